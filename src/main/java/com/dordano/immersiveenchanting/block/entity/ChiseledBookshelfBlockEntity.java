package com.dordano.immersiveenchanting.block.entity;

import com.dordano.immersiveenchanting.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Items;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.NonNullList;

/**
 * Inventory of a chiseled bookshelf: six book slots, synced to clients and reported to
 * comparators whenever it changes on the server.
 */
public final class ChiseledBookshelfBlockEntity extends TileEntity {

    public static final int SLOTS = 6;

    private static final String LAST_INTERACTED_SLOT = "last_interacted_slot";

    /**
     * Fixed length of SLOTS entries, each starting as the empty stack. Slots are always cleared to
     * the empty stack, never set to null.
     */
    private final NonNullList<ItemStack> items = NonNullList.func_191197_a(SLOTS, ItemStack.field_190927_a);

    /** Slot (0-5) most recently inserted into or taken from; -1 before any action. */
    private int lastInteractedSlot = -1;

    /** Whether this stack may be stocked: any vanilla book or the ancient book. */
    public static boolean acceptsBook(ItemStack stack) {
        return stack.func_77973_b() == Items.field_151122_aG
                || stack.func_77973_b() == Items.field_151164_bB
                || stack.func_77973_b() == Items.field_151134_bR
                || stack.func_77973_b() == Items.field_151099_bA
                || stack.func_77973_b() == Items.field_192397_db
                || stack.func_77973_b() == ModItems.ANCIENT_BOOK;
    }

    public ItemStack getStack(int slot) {
        // The slot must be 0 to SLOTS-1. Any other index throws from the list.
        return items.get(slot);
    }

    /** Whether any slot currently holds a book. */
    public boolean hasBooks() {
        for (ItemStack stack : items) {
            if (!stack.func_190926_b()) return true;
        }
        return false;
    }

    /** Slot (0-5) most recently inserted into or taken from, or -1 if no action has occurred. */
    public int getLastInteractedSlot() {
        return lastInteractedSlot;
    }

    /** Puts {@code book} into {@code slot}. Sends a block update. Records the slot as the last-interacted slot. */
    public void insert(int slot, ItemStack book) {
        // Overwrites whatever the slot held. The previous stack is not returned.
        items.set(slot, book);
        lastInteractedSlot = slot;
        changed();
    }

    /**
     * Refills {@code slot} with {@code book} without changing the last-interacted slot.
     * Sends a block update.
     */
    public void stock(int slot, ItemStack book) {
        items.set(slot, book);
        changed();
    }

    /** Removes and returns the book in {@code slot}, leaving it empty. Sends a block update. Records the slot as the last-interacted slot. */
    public ItemStack take(int slot) {
        // Read before clearing, because the slot is replaced by the empty stack on the next line.
        ItemStack book = items.get(slot);
        items.set(slot, ItemStack.field_190927_a);
        lastInteractedSlot = slot;
        changed();
        return book;
    }

    /**
     * Removes and returns all non-empty books, leaving every slot empty. Always sends a
     * block update.
     */
    public List<ItemStack> removeAll() {
        List<ItemStack> books = new ArrayList<>();
        for (int i = 0; i < SLOTS; i++) {
            // Empty slots are skipped, so the result may be empty. changed() still runs even then.
            if (!items.get(i).func_190926_b()) {
                books.add(items.get(i));
                items.set(i, ItemStack.field_190927_a);
            }
        }
        changed();
        return books;
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        ItemStackHelper.func_191282_a(compound, items);
        compound.func_74768_a(LAST_INTERACTED_SLOT, lastInteractedSlot);
        return compound;
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        for (int i = 0; i < SLOTS; i++) {
            // Clear every slot first, because the reader only fills slots present in the tag.
            // Without this, a slot emptied since the last sync would keep its old book on the
            // client.
            items.set(i, ItemStack.field_190927_a);
        }
        ItemStackHelper.func_191283_b(compound, items);
        // A tag without the key reads as -1, the same as "no action yet".
        lastInteractedSlot = compound.func_74764_b(LAST_INTERACTED_SLOT)
                ? compound.func_74762_e(LAST_INTERACTED_SLOT) : -1;
    }

    // Client sync: the full inventory travels in both the update tag and the update packet,
    // and the client re-renders the block after reading either.

    @Nullable
    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        // The packet carries the same full tag as the update tag, so both client paths read
        // identical data.
        return new SPacketUpdateTileEntity(field_174879_c, 0, func_189517_E_());
    }

    @Override
    public NBTTagCompound func_189517_E_() {
        return func_189515_b(new NBTTagCompound());
    }

    @Override
    public void handleUpdateTag(NBTTagCompound tag) {
        func_145839_a(tag);
        rerender();
    }

    @Override
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity packet) {
        func_145839_a(packet.func_148857_g());
        rerender();
    }

    /**
     * Marks the inventory dirty and, on the server, sends a block update to clients and
     * updates neighbouring comparators.
     */
    private void changed() {
        func_70296_d();
        // There is no world before the entity is placed. On the client nothing is sent, because
        // block updates go out from the server only.
        if (field_145850_b != null && !field_145850_b.field_72995_K) {
            IBlockState state = field_145850_b.func_180495_p(field_174879_c);
            // Flag 3 both notifies neighbours and sends the change to clients. Old and new state
            // are the same because only the inventory changed.
            field_145850_b.func_184138_a(field_174879_c, state, state, 3);
            // Lets adjacent comparators re-read the new book count.
            field_145850_b.func_175666_e(field_174879_c, state.func_177230_c());
        }
    }

    private void rerender() {
        // Re-renders just this one block position.
        if (field_145850_b != null) field_145850_b.func_175704_b(field_174879_c, field_174879_c);
    }
}
