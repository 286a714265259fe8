// Stand-in for Minecraft 1.12.2 (not the game's code): the slots of an open screen, kept in step
// with its listeners, and the plain click rules (pick up / place / split, shift-click, throw).
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public abstract class Container {
    public NonNullList<ItemStack> field_75153_a = NonNullList.func_191196_a();
    public List<Slot> field_75151_b = new ArrayList<>();
    public int field_75152_c;
    protected List<IContainerListener> field_75149_d = new ArrayList<>();

    protected Slot func_75146_a(Slot slot) {
        slot.field_75222_d = field_75151_b.size();
        field_75151_b.add(slot);
        field_75153_a.add(ItemStack.field_190927_a);
        return slot;
    }

    public void func_75132_a(IContainerListener listener) {
        // The game throws IllegalArgumentException for a listener that is already added; this stub
        // silently ignores it.
        if (field_75149_d.contains(listener)) {
            return;
        }
        field_75149_d.add(listener);
        listener.func_71110_a(this, func_75138_a());
        func_75142_b();
    }

    public void func_82847_b(IContainerListener listener) {
        field_75149_d.remove(listener);
    }

    public NonNullList<ItemStack> func_75138_a() {
        NonNullList<ItemStack> items = NonNullList.func_191196_a();
        for (Slot slot : field_75151_b) {
            items.add(slot.func_75211_c());
        }
        return items;
    }

    public void func_75142_b() {
        for (int i = 0; i < field_75151_b.size(); i++) {
            ItemStack current = field_75151_b.get(i).func_75211_c();
            if (!ItemStack.func_77989_b(field_75153_a.get(i), current)) {
                ItemStack copy = current.func_190926_b() ? ItemStack.field_190927_a : current.func_77946_l();
                field_75153_a.set(i, copy);
                for (IContainerListener listener : field_75149_d) {
                    listener.func_71111_a(this, i, copy);
                }
            }
        }
    }

    public Slot func_75139_a(int slotId) {
        return field_75151_b.get(slotId);
    }

    public ItemStack func_82846_b(EntityPlayer player, int index) {
        Slot slot = func_75139_a(index);
        return slot != null ? slot.func_75211_c() : ItemStack.field_190927_a;
    }

    public void func_75141_a(int slotId, ItemStack stack) {
        func_75139_a(slotId).func_75215_d(stack);
    }

    public void func_75137_b(int id, int data) {
    }

    public abstract boolean func_75145_c(EntityPlayer player);

    public void func_75134_a(EntityPlayer player) {
        InventoryPlayer inventory = player.field_71071_by;
        if (!inventory.func_70445_o().func_190926_b()) {
            player.func_71019_a(inventory.func_70445_o(), false);
            inventory.func_70437_b(ItemStack.field_190927_a);
        }
    }

    /** Slot -999 is outside the window. Button 0 is a left click, 1 a right click. */
    public ItemStack func_184996_a(int slotId, int button, ClickType type, EntityPlayer player) {
        InventoryPlayer inventory = player.field_71071_by;
        ItemStack carried = inventory.func_70445_o();
        if (type == ClickType.QUICK_MOVE) {
            // In the game a shift-click outside the window (slot -999) drops the carried stack
            // like a plain click; here it does nothing.
            if (slotId < 0) {
                return ItemStack.field_190927_a;
            }
            Slot slot = func_75139_a(slotId);
            if (slot == null || !slot.func_82869_a(player)) {
                return ItemStack.field_190927_a;
            }
            ItemStack moved = func_82846_b(player, slotId);
            ItemStack result = moved.func_190926_b() ? ItemStack.field_190927_a : moved.func_77946_l();
            while (!moved.func_190926_b() && ItemStack.func_179545_c(slot.func_75211_c(), moved)) {
                moved = func_82846_b(player, slotId);
            }
            return result;
        }
        if (type == ClickType.THROW) {
            Slot slot = slotId < 0 ? null : func_75139_a(slotId);
            if (slot != null && slot.func_75216_d() && slot.func_82869_a(player) && carried.func_190926_b()) {
                ItemStack thrown = slot.func_75209_a(button == 0 ? 1 : slot.func_75211_c().func_190916_E());
                slot.func_190901_a(player, thrown);
                player.func_71019_a(thrown, true);
            }
            return ItemStack.field_190927_a;
        }
        // The game also handles swap, clone, drag and collect-all clicks; only these three click
        // types exist in this stub.
        if (type != ClickType.PICKUP) {
            return ItemStack.field_190927_a;
        }
        if (slotId == -999) {
            if (!carried.func_190926_b()) {
                player.func_71019_a(button == 0 ? carried : carried.func_77979_a(1), true);
                if (button == 0 || carried.func_190926_b()) {
                    inventory.func_70437_b(ItemStack.field_190927_a);
                }
            }
            return ItemStack.field_190927_a;
        }
        if (slotId < 0) {
            return ItemStack.field_190927_a;
        }
        Slot slot = func_75139_a(slotId);
        ItemStack inSlot = slot.func_75211_c();
        ItemStack result = inSlot.func_77946_l();
        if (inSlot.func_190926_b()) {
            if (!carried.func_190926_b() && slot.func_75214_a(carried)) {
                int amount = Math.min(button == 0 ? carried.func_190916_E() : 1, slot.func_178170_b(carried));
                slot.func_75215_d(carried.func_77979_a(amount));
            }
        } else if (slot.func_82869_a(player)) {
            if (carried.func_190926_b()) {
                int amount = button == 0 ? inSlot.func_190916_E() : (inSlot.func_190916_E() + 1) / 2;
                ItemStack taken = slot.func_75209_a(amount);
                inventory.func_70437_b(taken);
                slot.func_190901_a(player, taken);
            } else if (slot.func_75214_a(carried)) {
                if (ItemStack.func_179545_c(inSlot, carried) && ItemStack.func_77970_a(inSlot, carried)) {
                    int amount = Math.min(button == 0 ? carried.func_190916_E() : 1,
                            slot.func_178170_b(carried) - inSlot.func_190916_E());
                    if (amount > 0) {
                        carried.func_190918_g(amount);
                        inSlot.func_190917_f(amount);
                        slot.func_75218_e();
                    }
                } else if (carried.func_190916_E() <= slot.func_178170_b(carried)) {
                    slot.func_75215_d(carried);
                    inventory.func_70437_b(inSlot);
                }
            } else if (ItemStack.func_179545_c(inSlot, carried) && ItemStack.func_77970_a(inSlot, carried)
                    && carried.func_190916_E() + inSlot.func_190916_E() <= carried.func_77976_d()) {
                ItemStack taken = slot.func_75209_a(inSlot.func_190916_E());
                carried.func_190917_f(taken.func_190916_E());
                slot.func_190901_a(player, taken);
            }
        }
        if (inventory.func_70445_o().func_190926_b()) {
            inventory.func_70437_b(ItemStack.field_190927_a);
        }
        return result;
    }

    /** Moves as much of the stack as fits into slots start (inclusive) to end (exclusive). */
    protected boolean func_75135_a(ItemStack stack, int start, int end, boolean reverse) {
        boolean changed = false;
        if (stack.func_77985_e()) {
            for (int n = 0; n < end - start && !stack.func_190926_b(); n++) {
                Slot slot = field_75151_b.get(reverse ? end - 1 - n : start + n);
                ItemStack inSlot = slot.func_75211_c();
                if (!inSlot.func_190926_b() && ItemStack.func_179545_c(stack, inSlot) && ItemStack.func_77970_a(stack, inSlot)) {
                    int limit = Math.min(slot.func_75219_a(), stack.func_77976_d());
                    int moved = Math.min(stack.func_190916_E(), limit - inSlot.func_190916_E());
                    if (moved > 0) {
                        stack.func_190918_g(moved);
                        inSlot.func_190917_f(moved);
                        slot.func_75218_e();
                        changed = true;
                    }
                }
            }
        }
        // The game stops after the first empty slot it fills and caps that fill by the slot limit
        // alone; this loop goes on filling further empty slots with whatever remains.
        for (int n = 0; n < end - start && !stack.func_190926_b(); n++) {
            Slot slot = field_75151_b.get(reverse ? end - 1 - n : start + n);
            if (!slot.func_75216_d() && slot.func_75214_a(stack)) {
                int moved = Math.min(stack.func_190916_E(), slot.func_178170_b(stack));
                slot.func_75215_d(stack.func_77979_a(moved));
                changed = true;
            }
        }
        return changed;
    }
}
