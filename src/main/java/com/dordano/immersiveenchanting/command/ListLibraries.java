/*
 * Lists every library record stored for the sender's world, one translated line each, using a
 * built or pending key by the record's state. Any argument is a usage error, and an empty record
 * list yields a single empty-list message instead.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.structure.LibraryRecord;
import com.dordano.immersiveenchanting.structure.LibraryRecords;
import com.dordano.immersiveenchanting.structure.LibrarySite;

import java.util.List;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;

/**
 * {@code /immersiveenchanting list} — lists all tracked library structures and their build state.
 * Does not require a sender to be a player, so it works from the console and from command blocks.
 */
final class ListLibraries implements SubCommand {

    private static final String USAGE = "/immersiveenchanting list";

    @Override
    public String name() {
        return "list";
    }

    @Override
    public int permissionLevel() {
        return CommandPermissions.ADMIN;
    }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        if (args.length != 0) throw new WrongUsageException(USAGE);
        // Records come from the world object the sender reports, not a fixed world.
        List<LibraryRecord> records = LibraryRecords.of(sender.func_130014_f_()).all();
        if (records.isEmpty()) {
            sender.func_145747_a(new TextComponentTranslation("immersiveenchanting.command.list_empty"));
            return;
        }
        for (LibraryRecord record : records) {
            BlockPos origin = record.origin();
            // Any state other than BUILT, not just one pending state, takes the pending key.
            String key = record.state() == LibraryRecord.State.BUILT
                    ? "immersiveenchanting.command.list_built"
                    : "immersiveenchanting.command.list_pending";
            // Arguments fill the key's placeholders in this order: type id, origin x, y, z, then
            // rotation in degrees.
            sender.func_145747_a(new TextComponentTranslation(key,
                    record.type().id(),
                    origin.func_177958_n(), origin.func_177956_o(), origin.func_177952_p(),
                    LibrarySite.degreesOf(record.rotation())));
        }
    }
}
