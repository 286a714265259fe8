/*
 * Serves as both the tile entity and the six-slot inventory of a bookshelf block that takes only
 * ancient books and plain books, at most 16 per slot. Every content change goes through
 * markDirtyAndSync, which marks the tile for saving and, on the server, sends a block update so
 * clients get the contents. The update tag and the data packet reuse the same NBT write and read
 * used for saving. Loading, whether from disk or from a packet, drops any stack that names a slot
 * outside 0–5 or fails the slot filter.
 */
package com.dordano.immersiveenchanting.tile;

import com.dordano.immersiveenchanting.item.AncientBookHelper;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;

public class TileEntityAncientBookshelf extends TileEntity implements IInventory {
    public static final int SLOT_COUNT = 6;

    private static final String ITEMS_TAG = "Items";
    private static final String SLOT_TAG = "Slot";

    /**
     * Clearing and loading swap in a new list, so outside code should read slots through the
     * inventory methods.
     */
    private NonNullList<ItemStack> items = NonNullList.func_191197_a(SLOT_COUNT, ItemStack.field_190927_a);

    @Override
    public int func_70302_i_() {
        return SLOT_COUNT;
    }

    @Override
    public boolean func_191420_l() {
        for (ItemStack stack : items) {
            if (!stack.func_190926_b()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return isValidSlot(index) ? items.get(index) : ItemStack.field_190927_a;
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        if (!isValidSlot(index) || items.get(index).func_190926_b() || count <= 0) {
            return ItemStack.field_190927_a;
        }

        // Splits up to count books off the slot; with 16 stored and count 4, the slot keeps 12 and
        // 4 are returned.
        ItemStack result = items.get(index).func_77979_a(count);
        // A drained stack is replaced by the shared empty stack so the slot reads as cleanly
        // empty.
        if (items.get(index).func_190926_b()) {
            items.set(index, ItemStack.field_190927_a);
        }
        markDirtyAndSync();
        return result;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        if (!isValidSlot(index)) {
            return ItemStack.field_190927_a;
        }

        // Returns the stored object itself; the removal is still synced to clients.
        ItemStack stack = items.get(index);
        items.set(index, ItemStack.field_190927_a);
        markDirtyAndSync();
        return stack;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        if (!isValidSlot(index)) {
            return;
        }

        // With the 16-book cap, a 40-item stack is trimmed in place to 16 before it is stored.
        // This path does not run the slot filter.
        if (!stack.func_190926_b() && stack.func_190916_E() > func_70297_j_()) {
            stack.func_190920_e(func_70297_j_());
        }

        items.set(index, stack);
        markDirtyAndSync();
    }

    @Override
    public String func_70005_c_() {
        return "Ancient Bookshelf";
    }

    @Override
    public boolean func_145818_k_() {
        return false;
    }

    @Override
    public ITextComponent func_145748_c_() {
        return new TextComponentString(func_70005_c_());
    }

    @Override
    public int func_70297_j_() {
        // Each slot holds at most 16 items, lower than the usual 64.
        return 16;
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        // Usable only while this tile is still the one at its position and the player is within
        // squared distance 64 of the block centre, that is 8 blocks. A player 7 blocks away along
        // one axis gives 49 and passes; at 9 blocks it gives 81 and fails.
        return field_145850_b != null
                && field_145850_b.func_175625_s(field_174879_c) == this
                && player.func_70092_e(field_174879_c.func_177958_n() + 0.5D, field_174879_c.func_177956_o() + 0.5D,
                field_174879_c.func_177952_p() + 0.5D) <= 64.0D;
    }

    @Override
    public void func_174889_b(EntityPlayer player) {
    }

    @Override
    public void func_174886_c(EntityPlayer player) {
    }

    @Override
    public boolean func_94041_b(int index, ItemStack stack) {
        // Accepts what AncientBookHelper reports as an ancient book, or a non-empty stack of the
        // plain vanilla book item; everything else, including the empty stack, is refused.
        return AncientBookHelper.isAncientBook(stack)
                || (!stack.func_190926_b() && stack.func_77973_b() == Items.field_151122_aG);
    }

    @Override
    public int func_174887_a_(int id) {
        return 0;
    }

    @Override
    public void func_174885_b(int id, int value) {
    }

    @Override
    public int func_174890_g() {
        return 0;
    }

    @Override
    public void func_174888_l() {
        items = NonNullList.func_191197_a(SLOT_COUNT, ItemStack.field_190927_a);
        markDirtyAndSync();
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        // The base class writes its own data first, and the item list is added to the same
        // compound.
        super.func_189515_b(compound);

        NBTTagList list = new NBTTagList();
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.func_190926_b()) {
                NBTTagCompound stackTag = new NBTTagCompound();
                stackTag.func_74774_a(SLOT_TAG, (byte) slot);
                stack.func_77955_b(stackTag);
                list.func_74742_a(stackTag);
            }
        }
        // The list is written even when empty, and reading resets every slot first, so a sync with
        // no entries empties the shelf on the client.
        compound.func_74782_a(ITEMS_TAG, list);

        return compound;
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);

        // Every load starts from six empty slots, so books missing from the data disappear instead
        // of lingering.
        items = NonNullList.func_191197_a(SLOT_COUNT, ItemStack.field_190927_a);
        NBTTagList list = compound.func_150295_c(ITEMS_TAG, 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound stackTag = list.func_150305_b(i);
            int slot = stackTag.func_74771_c(SLOT_TAG) & 255;
            if (isValidSlot(slot)) {
                ItemStack stack = new ItemStack(stackTag);
                // Stacks that fail the book filter are dropped on load instead of being stored.
                if (func_94041_b(slot, stack)) {
                    items.set(slot, stack);
                }
            }
        }
    }

    @Nullable
    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        // The packet carries the full update tag, so clients get the same item list the save uses.
        return new SPacketUpdateTileEntity(field_174879_c, 0, func_189517_E_());
    }

    @Override
    public NBTTagCompound func_189517_E_() {
        // Building on the base update tag lets one write path serve both saving and client sync.
        return func_189515_b(super.func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity packet) {
        // Received data goes through the normal read path, so the range and book checks apply on
        // the client as well.
        func_145839_a(packet.func_148857_g());
    }

    // Saves the change and, on the server, pushes the new contents to clients.
    private void markDirtyAndSync() {
        func_70296_d();
        // Only the server sends the update; on the client the change is just marked. Passing the
        // current block state as both old and new asks the world to resend the block without
        // changing it.
        if (field_145850_b != null && !field_145850_b.field_72995_K) {
            field_145850_b.func_184138_a(field_174879_c, field_145850_b.func_180495_p(field_174879_c),
                    field_145850_b.func_180495_p(field_174879_c), 3);
        }
    }

    private boolean isValidSlot(int slot) {
        return slot >= 0 && slot < SLOT_COUNT;
    }
}
