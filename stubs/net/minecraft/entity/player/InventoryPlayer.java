// Stand-in for Minecraft 1.12.2 (not the game's code): 36 main slots (0-8 the hotbar), 4 armour
// slots, the off hand, and the stack held on the mouse cursor.
package net.minecraft.entity.player;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;

public class InventoryPlayer implements IInventory {
    public final NonNullList<ItemStack> field_70462_a = NonNullList.func_191197_a(36, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_70460_b = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_184439_c = NonNullList.func_191197_a(1, ItemStack.field_190927_a);
    public int field_70461_c;
    public EntityPlayer field_70458_d;
    private ItemStack field_70457_g = ItemStack.field_190927_a;

    public InventoryPlayer(EntityPlayer player) {
        this.field_70458_d = player;
    }

    /**
     * No hotbar check: outside 0-8 the game gives the empty stack.
     */
    public ItemStack func_70448_g() {
        return field_70462_a.get(field_70461_c);
    }

    public ItemStack func_70445_o() {
        return field_70457_g;
    }

    public void func_70437_b(ItemStack stack) {
        this.field_70457_g = stack;
    }

    /** Merges into matching stacks first, then empty main slots; false if anything is left over. */
    public boolean func_70441_a(ItemStack stack) {
        if (stack.func_190926_b()) {
            return false;
        }
        // Fills main slots from 0 up; the game merges into the held slot and off hand first, and
        // in creative mode discards any rest and returns true.
        for (int pass = 0; pass < 2 && !stack.func_190926_b(); pass++) {
            for (int i = 0; i < field_70462_a.size() && !stack.func_190926_b(); i++) {
                ItemStack existing = field_70462_a.get(i);
                if (pass == 0 && !existing.func_190926_b() && existing.func_77985_e()
                        && ItemStack.func_179545_c(existing, stack) && ItemStack.func_77970_a(existing, stack)) {
                    int moved = Math.min(stack.func_190916_E(),
                            Math.min(existing.func_77976_d(), func_70297_j_()) - existing.func_190916_E());
                    if (moved > 0) {
                        existing.func_190917_f(moved);
                        stack.func_190918_g(moved);
                    }
                } else if (pass == 1 && existing.func_190926_b()) {
                    field_70462_a.set(i, stack.func_77946_l());
                    stack.func_190920_e(0);
                }
            }
        }
        return stack.func_190926_b();
    }

    private NonNullList<ItemStack> listFor(int index) {
        return index < 36 ? field_70462_a : (index < 40 ? field_70460_b : field_184439_c);
    }

    private int offset(int index) {
        return index < 36 ? index : (index < 40 ? index - 36 : index - 40);
    }

    @Override
    public int func_70302_i_() {
        return 41;
    }

    @Override
    public boolean func_191420_l() {
        for (int i = 0; i < func_70302_i_(); i++) {
            if (!func_70301_a(i).func_190926_b()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack func_70301_a(int index) {
        return index >= 0 && index < func_70302_i_() ? listFor(index).get(offset(index)) : ItemStack.field_190927_a;
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        ItemStack stack = func_70301_a(index);
        if (stack.func_190926_b() || count <= 0) {
            return ItemStack.field_190927_a;
        }
        ItemStack taken = stack.func_77979_a(count);
        if (stack.func_190926_b()) {
            func_70299_a(index, ItemStack.field_190927_a);
        }
        return taken;
    }

    @Override
    public ItemStack func_70304_b(int index) {
        ItemStack stack = func_70301_a(index);
        func_70299_a(index, ItemStack.field_190927_a);
        return stack;
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        if (index >= 0 && index < func_70302_i_()) {
            listFor(index).set(offset(index), stack);
        }
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    /**
     * Empty here; the game counts each change to this inventory.
     */
    @Override
    public void func_70296_d() {
    }

    /**
     * Owner only here; the game accepts any player within eight blocks of a living owner.
     */
    @Override
    public boolean func_70300_a(EntityPlayer player) {
        return player == field_70458_d;
    }

    @Override
    public void func_174889_b(EntityPlayer player) {
    }

    @Override
    public void func_174886_c(EntityPlayer player) {
    }

    @Override
    public boolean func_94041_b(int index, ItemStack stack) {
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
        for (int i = 0; i < func_70302_i_(); i++) {
            func_70299_a(i, ItemStack.field_190927_a);
        }
    }

    @Override
    public String func_70005_c_() {
        return "container.inventory";
    }

    @Override
    public boolean func_145818_k_() {
        return false;
    }

    /**
     * Gives the key as literal text; the game gives a translation component.
     */
    @Override
    public ITextComponent func_145748_c_() {
        return new TextComponentString(func_70005_c_());
    }
}
