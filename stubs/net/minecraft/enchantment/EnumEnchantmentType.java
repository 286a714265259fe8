// Stand-in for Minecraft 1.12.2 (not the game's code): which items an enchantment type takes.
package net.minecraft.enchantment;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;

public enum EnumEnchantmentType {
    ALL, ARMOR, ARMOR_FEET, ARMOR_LEGS, ARMOR_CHEST, ARMOR_HEAD, WEAPON, DIGGER, FISHING_ROD, BREAKABLE, BOW, WEARABLE;

    /**
     * BREAKABLE here also accepts damageable armour, swords, axes and other tools; the game
     * accepts those only under their armour, WEAPON or DIGGER types.
     */
    public boolean func_77557_a(Item item) {
        if (this == ALL) {
            return item.func_77645_m() || item.kind.length() > 0 || item instanceof ItemArmor;
        }
        if (item instanceof ItemArmor) {
            EntityEquipmentSlot slot = ((ItemArmor) item).field_77881_a;
            switch (this) {
                case ARMOR:
                case WEARABLE:
                    return true;
                case ARMOR_FEET:
                    return slot == EntityEquipmentSlot.FEET;
                case ARMOR_LEGS:
                    return slot == EntityEquipmentSlot.LEGS;
                case ARMOR_CHEST:
                    return slot == EntityEquipmentSlot.CHEST;
                case ARMOR_HEAD:
                    return slot == EntityEquipmentSlot.HEAD;
                default:
                    return this == BREAKABLE && item.func_77645_m();
            }
        }
        switch (this) {
            case WEAPON:
                return item.kind.equals("sword");
            case DIGGER:
                return item.kind.equals("tool") || item.kind.equals("axe");
            case FISHING_ROD:
                return item.kind.equals("fishing_rod");
            case BOW:
                return item.kind.equals("bow");
            case BREAKABLE:
                return item.func_77645_m();
            case WEARABLE:
                return item.kind.equals("wearable");
            default:
                return false;
        }
    }
}
