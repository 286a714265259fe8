/*
 * Keeps six item slots in memory behind the standard inventory interface, with no block or tile
 * entity of its own. An optional owner is only told about changes, so the owner's own save picks
 * them up. The owner persists the slots by calling writeToNBT and readFromNBT with its own
 * compound. Every slot accepts any item, every player may use it, stacks are capped at 64, and the
 * slot-data methods always report zero.
 */
package com.dordano.immersiveenchanting.tile;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;

public class AncientBookOperationsStorage implements IInventory {
    public static final int SLOT_COUNT = 6;

    private static final String ITEMS_TAG = "AncientBookOperationsItems";
    private static final String SLOT_TAG = "Slot";

    /**
     * May be null when the storage is used without a tile entity, in which case change
     * notifications are simply dropped.
     */
    @Nullable
    private final TileEntity owner;
    /**
     * Clearing and loading replace this list with a new one, so never hold a reference to it
     * across those calls; empty slots hold the shared empty stack, never null.
     */
    private NonNullList<ItemStack> items = NonNullList.func_191197_a(SLOT_COUNT, ItemStack.field_190927_a);

    public AncientBookOperationsStorage(@Nullable TileEntity owner) {
        this.owner = owner;
    }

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
        // An out-of-range index gives the empty stack instead of throwing.
        return isValidSlot(index) ? items.get(index) : ItemStack.field_190927_a;
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        // Empty slots, bad indexes and non-positive counts return the empty stack and do not mark
        // the owner dirty.
        if (!isValidSlot(index) || items.get(index).func_190926_b() || count <= 0) {
            return ItemStack.field_190927_a;
        }

        // Splits up to count items off the stored stack; with 10 stored and count 3, the slot
        // keeps 7 and 3 are returned, while count 12 returns all 10.
        ItemStack result = items.get(index).func_77979_a(count);
        // A split that empties the stack resets the slot to the shared empty stack, so emptiness
        // checks see a plain empty slot.
        if (items.get(index).func_190926_b()) {
            items.set(index, ItemStack.field_190927_a);
        }
        func_70296_d();
        return result;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        if (!isValidSlot(index)) {
            return ItemStack.field_190927_a;
        }

        // Hands back the stored stack object itself and empties the slot; nothing is dropped into
        // the world.
        ItemStack stack = items.get(index);
        items.set(index, ItemStack.field_190927_a);
        func_70296_d();
        return stack;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        if (!isValidSlot(index)) {
            return;
        }

        // An oversized stack is trimmed in place, so passing a 100-item stack stores 64 and also
        // changes the caller's object.
        if (!stack.func_190926_b() && stack.func_190916_E() > func_70297_j_()) {
            stack.func_190920_e(func_70297_j_());
        }

        items.set(index, stack);
        func_70296_d();
    }

    @Override
    public String func_70005_c_() {
        return "Ancient Book Operations";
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
        return 64;
    }

    @Override
    public void func_70296_d() {
        // Dirtiness is forwarded to the owner; this class keeps no dirty flag of its own.
        if (owner != null) {
            owner.func_70296_d();
        }
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return true;
    }

    @Override
    public void func_174889_b(EntityPlayer player) {
    }

    @Override
    public void func_174886_c(EntityPlayer player) {
    }

    @Override
    public boolean func_94041_b(int index, ItemStack stack) {
        // No filtering: any item may go into any slot.
        return true;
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
        func_70296_d();
    }

    /**
     * Writes only non-empty slots, each tagged with its index as a byte, under a key unique to
     * this storage, so it can share a compound with the owner's data. Returns the same compound it
     * was given.
     */
    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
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
        compound.func_74782_a(ITEMS_TAG, list);
        return compound;
    }

    public void readFromNBT(NBTTagCompound compound) {
        // The list is reset first, so slots with no saved entry load as empty.
        items = NonNullList.func_191197_a(SLOT_COUNT, ItemStack.field_190927_a);
        // Type 10 asks for compound entries; a missing or differently typed key yields an empty
        // list.
        NBTTagList list = compound.func_150295_c(ITEMS_TAG, 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound stackTag = list.func_150305_b(i);
            // Masking turns the signed byte back into 0–255, so a stored -1 reads as 255 and is
            // then skipped by the range check.
            int slot = stackTag.func_74771_c(SLOT_TAG) & 255;
            if (isValidSlot(slot)) {
                items.set(slot, new ItemStack(stackTag));
            }
        }
    }

    private boolean isValidSlot(int slot) {
        return slot >= 0 && slot < SLOT_COUNT;
    }
}
