// Stand-in for Minecraft 1.12.2 (not the game's code): a piece of armour worn in one slot.
package net.minecraft.item;

import net.minecraft.entity.Entity;
import net.minecraft.inventory.EntityEquipmentSlot;

public class ItemArmor extends Item {
    /** Background sprites of empty armour slots, boots first. */
    public static final String[] field_94603_a = new String[] {
            "minecraft:items/empty_armor_slot_boots", "minecraft:items/empty_armor_slot_leggings",
            "minecraft:items/empty_armor_slot_chestplate", "minecraft:items/empty_armor_slot_helmet"};
    public final EntityEquipmentSlot field_77881_a;

    public ItemArmor(EntityEquipmentSlot slot) {
        this.field_77881_a = slot;
        this.field_77777_bU = 1;
    }

    @Override
    public boolean isValidArmor(ItemStack stack, EntityEquipmentSlot armorType, Entity entity) {
        return armorType == field_77881_a;
    }
}
