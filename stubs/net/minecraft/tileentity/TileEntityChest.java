// Stand-in for Minecraft 1.12.2 (not the game's code): a chest's 27 slots, filled once from its loot
// table (if it has one) when a player first opens it.
package net.minecraft.tileentity;

import java.util.Random;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.loot.LootContext;

public class TileEntityChest extends TileEntity implements IInventory {
    private final InventoryBasic items = new InventoryBasic("container.chest", false, 27);
    private ResourceLocation field_184284_m;
    private long field_184285_n;

    public void func_189404_a(ResourceLocation lootTable, long seed) {
        this.field_184284_m = lootTable;
        this.field_184285_n = seed;
    }

    /** Fills the chest from its loot table, which is then used up. */
    public void func_184281_d(EntityPlayer player) {
        if (field_184284_m != null && field_145850_b instanceof WorldServer) {
            WorldServer world = (WorldServer) field_145850_b;
            ResourceLocation name = field_184284_m;
            field_184284_m = null;
            Random random = field_184285_n == 0L ? new Random() : new Random(field_184285_n);
            // Unlike the game, the player is ignored, so their luck does not affect the loot.
            world.func_184146_ak().func_186521_a(name).func_186460_a(this, random, new LootContext());
        }
    }

    @Override
    public int func_70302_i_() {
        return items.func_70302_i_();
    }

    @Override
    public boolean func_191420_l() {
        return items.func_191420_l();
    }

    @Override
    public ItemStack func_70301_a(int index) {
        // The game fills from the loot table first here and in the other slot methods; this stub
        // does not.
        return items.func_70301_a(index);
    }

    @Override
    public ItemStack func_70298_a(int index, int count) {
        return items.func_70298_a(index, count);
    }

    @Override
    public ItemStack func_70304_b(int index) {
        return items.func_70304_b(index);
    }

    @Override
    public void func_70299_a(int index, ItemStack stack) {
        items.func_70299_a(index, stack);
    }

    @Override
    public int func_70297_j_() {
        return 64;
    }

    @Override
    public boolean func_70300_a(EntityPlayer player) {
        // Always true here; the game requires the player within 8 blocks of the chest still in
        // place.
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
        items.func_174888_l();
    }

    @Override
    public String func_70005_c_() {
        return items.func_70005_c_();
    }

    @Override
    public boolean func_145818_k_() {
        return false;
    }

    @Override
    public ITextComponent func_145748_c_() {
        return items.func_145748_c_();
    }
}
