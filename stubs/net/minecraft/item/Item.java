// Stand-in for Minecraft 1.12.2 (not the game's code): an item type. The vanilla items are made in
// net.minecraft.init.Bootstrap; "kind" and "repairItem" stand in for the game's item subclasses.
package net.minecraft.item;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Item extends IForgeRegistryEntry.Impl<Item> {
    /** What an enchantment type sees in an item: "sword", "axe", "tool", "bow", "fishing_rod", "shears" or "". */
    public String kind = "";
    public Item repairItem;
    protected int field_77777_bU = 64;
    private int field_77699_b;
    private boolean field_77787_bX;
    private String field_77774_bZ = "";

    public static Item func_150898_a(Block block) {
        Item item = block == null ? null : ForgeRegistries.ITEMS.getValue(block.getRegistryName());
        return item == null ? Items.field_190931_a : item;
    }

    public Item func_77625_d(int maxStackSize) {
        this.field_77777_bU = maxStackSize;
        return this;
    }

    public Item func_77656_e(int maxDamage) {
        this.field_77699_b = maxDamage;
        if (maxDamage > 0) {
            // The game's setter leaves the stack size alone, which damageable item classes set
            // themselves, and adds the damaged and damage property overrides.
            this.field_77777_bU = 1;
        }
        return this;
    }

    public Item func_77637_a(CreativeTabs tab) {
        return this;
    }

    public Item func_77655_b(String name) {
        this.field_77774_bZ = name;
        return this;
    }

    public String func_77658_a() {
        return "item." + field_77774_bZ;
    }

    public String func_77667_c(ItemStack stack) {
        return func_77658_a();
    }

    /** Without a translation, the registry name's words stand for the item's name: "Diamond Sword". */
    public String func_77653_i(ItemStack stack) {
        String key = func_77667_c(stack) + ".name";
        if (I18n.func_94522_b(key) || getRegistryName() == null) {
            return I18n.func_74838_a(key).trim();
        }
        // The game has no such fallback and returns the untranslated key as given.
        StringBuilder name = new StringBuilder();
        for (String word : getRegistryName().func_110623_a().split("_")) {
            name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    public int func_77612_l() {
        return field_77699_b;
    }

    public boolean func_77645_m() {
        return field_77699_b > 0 && !field_77787_bX;
    }

    public int getItemStackLimit(ItemStack stack) {
        return field_77777_bU;
    }

    public boolean func_77636_d(ItemStack stack) {
        return !stack.func_77986_q().func_82582_d();
    }

    public boolean func_82789_a(ItemStack toRepair, ItemStack repair) {
        return repairItem != null && repair.func_77973_b() == repairItem;
    }

    public boolean isValidArmor(ItemStack stack, EntityEquipmentSlot armorType, Entity entity) {
        // Forge returns whether the item's equipment slot equals armorType; here it is always
        // false.
        return false;
    }

    public void func_77624_a(ItemStack stack, World world, List<String> tooltip, ITooltipFlag flag) {
    }

    @Override
    public String toString() {
        return String.valueOf(getRegistryName());
    }
}
