// Stand-in for Minecraft 1.12.2 (not the game's code): a living entity with equipment.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity {
    public EntityLivingBase(World world) {
        super(world);
    }

    public abstract ItemStack func_184582_a(EntityEquipmentSlot slot);

    public ItemStack func_184614_ca() {
        return func_184582_a(EntityEquipmentSlot.MAINHAND);
    }

    public ItemStack func_184592_cb() {
        return func_184582_a(EntityEquipmentSlot.OFFHAND);
    }

    /**
     * The game leaves this list abstract for each subclass; this stub builds it from func_184582_a
     * over the armor slots, in enum order, feet first.
     */
    public Iterable<ItemStack> func_184193_aE() {
        List<ItemStack> armor = new ArrayList<>();
        for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
            if (slot.func_188453_a() == EntityEquipmentSlot.Type.ARMOR) {
                armor.add(func_184582_a(slot));
            }
        }
        return armor;
    }

    public Iterable<ItemStack> func_184214_aD() {
        List<ItemStack> held = new ArrayList<>();
        held.add(func_184582_a(EntityEquipmentSlot.MAINHAND));
        held.add(func_184582_a(EntityEquipmentSlot.OFFHAND));
        return held;
    }
}
