/*
 * Links an ancient bookshelf tile to a player's screen as 42 slots. Container indexes 0-5 are the
 * shelf, 6-32 are the main inventory and 33-41 are the hotbar. The tile's own item check decides
 * what goes into each shelf slot, and shift-clicks move stacks across the boundary at index 6. The
 * tile is told when the container opens and closes, and its usability check decides whether the
 * container stays open.
 */
package com.dordano.immersiveenchanting.container;

import com.dordano.immersiveenchanting.tile.TileEntityAncientBookshelf;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/**
 * Six shelf slots, then the player's 27 inventory slots and 9 hotbar slots, where
 * GuiAncientBookshelf draws them. The shelf takes what the bookshelf accepts.
 */
public class ContainerAncientBookshelf extends Container {
    private static final int SHELF_SLOTS = TileEntityAncientBookshelf.SLOT_COUNT;

    private final TileEntityAncientBookshelf bookshelf;

    public ContainerAncientBookshelf(InventoryPlayer playerInventory, TileEntityAncientBookshelf bookshelf) {
        this.bookshelf = bookshelf;
        // Paired with the close call in the close handler, so the tile sees one open and one close
        // for each viewer.
        bookshelf.func_174889_b(playerInventory.field_70458_d);

        for (int slot = 0; slot < SHELF_SLOTS; slot++) {
            this.func_75146_a(new Slot(bookshelf, slot, 35 + slot * 18, 20) {
                @Override
                public boolean func_75214_a(ItemStack stack) {
                    // Defers to the bookshelf's per-slot check with the shelf index 0-5, so the
                    // shelf's acceptance rules live in the tile.
                    return this.field_75224_c.func_94041_b(this.getSlotIndex(), stack);
                }
            });
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player indexes 9-35 become container slots 6-32 in three rows at y 51, 69 and
                // 87; for example, index 9 lands at (8, 51).
                this.func_75146_a(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 51 + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            this.func_75146_a(new Slot(playerInventory, col, 8 + col * 18, 109));
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return this.bookshelf.func_70300_a(player);
    }

    /**
     * Shelf stacks go to the player's inventory; inventory stacks go to the shelf when it accepts
     * them.
     */
    @Override
    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = this.field_75151_b.get(index);
        if (slot == null || !slot.func_75216_d()) {
            return ItemStack.field_190927_a;
        }

        ItemStack stack = slot.func_75211_c();
        // The copy is taken before the merge because the merge shrinks the slot's stack in place.
        ItemStack original = stack.func_77946_l();
        // A stack from a shelf slot goes to 6-41, tried from the hotbar end. Any other stack goes
        // to shelf slots 0-5 from the front. Returning empty when nothing moved ends the repeated
        // quick-move.
        boolean moved = index < SHELF_SLOTS
                ? this.func_75135_a(stack, SHELF_SLOTS, this.field_75151_b.size(), true)
                : this.func_75135_a(stack, 0, SHELF_SLOTS, false);
        if (!moved) {
            return ItemStack.field_190927_a;
        }

        if (stack.func_190926_b()) {
            slot.func_75215_d(ItemStack.field_190927_a);
        } else {
            slot.func_75218_e();
        }
        return original;
    }

    @Override
    public void func_75134_a(EntityPlayer player) {
        super.func_75134_a(player);
        this.bookshelf.func_174886_c(player);
    }
}
