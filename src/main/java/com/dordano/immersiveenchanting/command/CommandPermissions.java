package com.dordano.immersiveenchanting.command;

import net.minecraft.command.ICommandSender;

/** Permission checks for the {@code /immersiveenchanting} subcommands. */
final class CommandPermissions {

    /** Ordinary admin subcommands. */
    static final int ADMIN = 2;

    /** Workspace generation: writes {@code generated/immersiveenchanting_GENERATED_DATAPACK}. */
    static final int OWNER = 4;

    private CommandPermissions() {}

    /** Whether {@code sender} holds permission {@code level} for the root command. */
    static boolean has(ICommandSender sender, int level) {
        // Checked against the root command name, not the subcommand's.
        return sender.func_70003_b(level, ImmersiveEnchantingCommand.NAME);
    }
}
