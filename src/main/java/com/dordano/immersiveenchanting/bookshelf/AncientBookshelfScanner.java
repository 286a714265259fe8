/*
 * Collects the enchantment ids taught by ancient books stored in bookshelves around an enchanting
 * table. scan checks two layers of positions on a ring around the table. For each ancient
 * bookshelf tile entity it finds, it counts the shelf and every slot that holds an ancient book,
 * and adds each book's known enchantment ids to an ordered set. Result returns the two counts
 * along with a copy of that set.
 */
package com.dordano.immersiveenchanting.bookshelf;

import com.dordano.immersiveenchanting.item.AncientBookHelper;
import com.dordano.immersiveenchanting.tile.TileEntityAncientBookshelf;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public final class AncientBookshelfScanner {

    private AncientBookshelfScanner() {
    }

    /**
     * A null world or position returns zero counts and an empty set without touching the world.
     */
    public static Result scan(World world, BlockPos enchantingTablePos) {
        Set<ResourceLocation> knowledges = new LinkedHashSet<ResourceLocation>();
        int bookshelfCount = 0;
        int ancientBookCount = 0;

        if (world == null || enchantingTablePos == null) {
            return new Result(0, 0, knowledges);
        }

        // These loops cover the table's level and the level above, within a 5 by 5 square. A cell
        // is kept only if its larger offset is exactly 2 and its smaller offset is at most 1. So
        // (2,1) is kept, the corner (2,2) is skipped because its smaller offset is 2, and (1,1) is
        // skipped because its larger offset is 1. That leaves 12 cells per layer and 24 in total.
        for (int dy = 0; dy <= 1; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    int absDx = Math.abs(dx);
                    int absDz = Math.abs(dz);
                    int horizontalDistance = Math.max(absDx, absDz);

                    if (horizontalDistance != 2 || Math.min(absDx, absDz) > 1) {
                        continue;
                    }

                    BlockPos pos = enchantingTablePos.func_177982_a(dx, dy, dz);
                    TileEntity tileEntity = world.func_175625_s(pos);
                    if (!(tileEntity instanceof TileEntityAncientBookshelf)) {
                        continue;
                    }

                    bookshelfCount++;

                    TileEntityAncientBookshelf bookshelf = (TileEntityAncientBookshelf) tileEntity;
                    // ancientBookCount counts slots holding an ancient book, so a slot counts once
                    // whatever its stack size.
                    for (int slot = 0; slot < bookshelf.func_70302_i_(); slot++) {
                        ItemStack stack = bookshelf.func_70301_a(slot);
                        if (!AncientBookHelper.isAncientBook(stack)) {
                            continue;
                        }

                        ancientBookCount++;

                        for (ResourceLocation knowledge : AncientBookHelper.getTomeEnchantments(stack)) {
                            // Null ids and ids the enchantment registry lookup does not resolve
                            // are dropped. An id taught by several books is kept once, in the
                            // order it was first seen.
                            if (knowledge != null && Enchantment.field_185264_b.func_82594_a(knowledge) != null) {
                                knowledges.add(knowledge);
                            }
                        }
                    }
                }
            }
        }

        return new Result(bookshelfCount, ancientBookCount, knowledges);
    }

    public static final class Result {
        private final int bookshelfCount;
        private final int ancientBookCount;
        private final Set<ResourceLocation> knowledges;

        private Result(int bookshelfCount, int ancientBookCount, Set<ResourceLocation> knowledges) {
            this.bookshelfCount = bookshelfCount;
            this.ancientBookCount = ancientBookCount;
            // The constructor copies the set, so later changes to the caller's set do not reach
            // the result.
            this.knowledges = new LinkedHashSet<ResourceLocation>(knowledges);
        }

        public int getBookshelfCount() {
            return bookshelfCount;
        }

        public int getAncientBookCount() {
            return ancientBookCount;
        }

        /**
         * Callers get a read-only view, and adding to it throws.
         */
        public Set<ResourceLocation> getKnowledges() {
            return Collections.unmodifiableSet(knowledges);
        }
    }
}
