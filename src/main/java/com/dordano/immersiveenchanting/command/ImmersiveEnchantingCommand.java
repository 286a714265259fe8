package com.dordano.immersiveenchanting.command;

import java.util.Arrays;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;

/**
 * {@code /immersiveenchanting <subcommand>} – a single root command dispatching to its
 * subcommands.  Each subcommand gets its own permission level.
 */
public final class ImmersiveEnchantingCommand extends CommandBase {

    /** Root command name: the namespace of {@code /immersiveenchanting <subcommand>}. */
    static final String NAME = "immersiveenchanting";

    /** Subcommands, matched by name against the first argument. */
    private static final List<SubCommand> SUBCOMMANDS = Arrays.asList(
            new EnabledEnchantments(),
            new DisabledEnchantments(),
            new GiveRandomAncientBook(),
            new GenerateEmptyDatapack(),
            new PlaceLibrary(),
            new ListLibraries()
    );

    @Override
    public String func_71517_b() {
        return NAME;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/" + NAME + " <subcommand>";
    }

    /**
     * Level needed for the root command; each subcommand's own level is checked again
     * in {@link #func_184881_a}.
     */
    @Override
    public int func_82362_a() {
        // A sender below this level never reaches dispatch, so a subcommand level under ADMIN has
        // no effect.
        return CommandPermissions.ADMIN;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // A missing first argument becomes "", which matches no subcommand and yields the usage
        // message.
        SubCommand subcommand = find(args.length > 0 ? args[0] : "");
        if (subcommand == null) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        // Second check needed for subcommands above the root level, such as OWNER.
        if (!CommandPermissions.has(sender, subcommand.permissionLevel())) {
            throw new CommandException("commands.generic.permission");
        }
        // Drops the subcommand name. A lone subcommand argument leaves an empty array.
        subcommand.execute(server, sender, Arrays.copyOfRange(args, 1, args.length));
    }

    private static SubCommand find(String name) {
        // The first name match wins, so subcommand names must be unique.
        for (SubCommand subcommand : SUBCOMMANDS) {
            if (subcommand.name().equals(name)) return subcommand;
        }
        return null;
    }

    /** Joins {@code ids} into one coloured message under a translation key. */
    static void reply(ICommandSender sender, String key, List<String> ids, TextFormatting colour) {
        // An empty id list yields an empty string, not an error.
        TextComponentString list = new TextComponentString(String.join(", ", ids));
        list.func_150255_a(new Style().func_150238_a(colour));
        TextComponentTranslation message = new TextComponentTranslation(key, list);
        // White base style, so only the joined list carries the given colour.
        message.func_150255_a(new Style().func_150238_a(TextFormatting.WHITE));
        sender.func_145747_a(message);
    }
}
