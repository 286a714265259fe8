/*
 * Finds the closest table block around the calling player and prints what
 * AncientBookshelfScanner.scan reports for it: bookshelf count, ancient book count and the
 * distinct knowledge ids. The search and the scan both use the player's world, and the scan runs
 * only once a table position has been found; without one the command replies and stops. Output is
 * capped at ten knowledge lines plus a remainder line.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.bookshelf.AncientBookshelfScanner;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;

public class CommandBookshelfScan extends CommandBase {
    /**
     * Half-width of the search cube on each axis, so a radius of 8 checks 17 × 17 × 17 = 4913
     * positions; the same value appears in the not-found message.
     */
    private static final int TABLE_SEARCH_RADIUS = 8;

    @Override
    public String func_71517_b() {
        return "ie_bookshelf_scan";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_bookshelf_scan";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length != 0) {
            throw new CommandException(func_71518_a(sender));
        }

        EntityPlayer player = func_71521_c(sender);
        BlockPos tablePos = findNearestEnchantingTable(player.field_70170_p, player.func_180425_c());
        if (tablePos == null) {
            sender.func_145747_a(new TextComponentString("No enchanting table found within " + TABLE_SEARCH_RADIUS + " blocks."));
            return;
        }

        AncientBookshelfScanner.Result result = AncientBookshelfScanner.scan(player.field_70170_p, tablePos);
        // Copied into a list so entries can be fetched by index for the capped listing below.
        List<ResourceLocation> knowledges = new ArrayList<>(result.getKnowledges());

        sender.func_145747_a(new TextComponentString("Enchanting table: " + tablePos.func_177958_n() + " " + tablePos.func_177956_o() + " " + tablePos.func_177952_p()));
        sender.func_145747_a(new TextComponentString("Ancient Bookshelves found: " + result.getBookshelfCount()));
        sender.func_145747_a(new TextComponentString("Ancient Books found: " + result.getAncientBookCount()));
        sender.func_145747_a(new TextComponentString("Unique knowledges: " + knowledges.size()));

        // At most ten ids are printed: with 13 knowledges, visible is 10, ten lines follow and
        // then "+3 more". With zero knowledges nothing is printed after the count line.
        int visible = Math.min(10, knowledges.size());
        for (int i = 0; i < visible; i++) {
            sender.func_145747_a(new TextComponentString("- " + knowledges.get(i)));
        }
        if (knowledges.size() > visible) {
            sender.func_145747_a(new TextComponentString("+" + (knowledges.size() - visible) + " more"));
        }
    }

    /**
     * Walks every position between the min and max corners and keeps the matching block with the
     * smallest distance value to center; returns null when nothing matches.
     */
    private static BlockPos findNearestEnchantingTable(World world, BlockPos center) {
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        BlockPos min = center.func_177982_a(-TABLE_SEARCH_RADIUS, -TABLE_SEARCH_RADIUS, -TABLE_SEARCH_RADIUS);
        BlockPos max = center.func_177982_a(TABLE_SEARCH_RADIUS, TABLE_SEARCH_RADIUS, TABLE_SEARCH_RADIUS);

        for (BlockPos pos : BlockPos.func_177980_a(min, max)) {
            if (world.func_180495_p(pos).func_177230_c() != Blocks.field_150381_bn) {
                continue;
            }
            double distance = pos.func_177951_i(center);
            // The strict comparison keeps the first match seen when two tables share the same
            // distance.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos.func_185334_h();
            }
        }

        return best;
    }
}
