// Stand-in for Minecraft 1.12.2 (not the game's code): finds and runs a typed command, and shows
// the sender its failure.
package net.minecraft.command;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;

public class CommandHandler {
    private final Map<String, ICommand> commands = new TreeMap<>();
    private final MinecraftServer server;

    public CommandHandler(MinecraftServer server) {
        this.server = server;
    }

    public ICommand func_71560_a(ICommand command) {
        commands.put(command.func_71517_b(), command);
        for (String alias : command.func_71514_a()) {
            commands.putIfAbsent(alias, command);
        }
        return command;
    }

    public Map<String, ICommand> func_71555_a() {
        return commands;
    }

    /** Returns 1 when the command ran, 0 when it failed or is unknown. */
    public int func_71556_a(ICommandSender sender, String line) {
        // The game also expands player selectors such as @a, running the command once per match,
        // and posts a Forge command event first; this stub runs it once.
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        ICommand command = commands.get(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            // The game sends translated text here; this stub sends fixed English.
            sender.func_145747_a(new TextComponentString(TextFormatting.RED + "Unknown command. Try /help for a list of commands"));
            return 0;
        }
        if (!command.func_184882_a(server, sender)) {
            sender.func_145747_a(new TextComponentString(TextFormatting.RED + "You do not have permission to use this command"));
            return 0;
        }
        try {
            command.func_184881_a(server, sender, args);
            return 1;
        } catch (CommandException e) {
            sender.func_145747_a(new TextComponentString(TextFormatting.RED
                    + new TextComponentTranslation(e.getMessage(), e.func_74844_a()).func_150260_c()));
        } catch (RuntimeException e) {
            sender.func_145747_a(new TextComponentString(TextFormatting.RED
                    + "An unknown error occurred while attempting to perform this command"));
            e.printStackTrace();
        }
        return 0;
    }
}
