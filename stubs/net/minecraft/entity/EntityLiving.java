// Stand-in for Minecraft 1.12.2 (not the game's code): a mob, holding its equipment.
package net.minecraft.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class EntityLiving extends EntityLivingBase {
    private final Map<EntityEquipmentSlot, ItemStack> equipment = new EnumMap<>(EntityEquipmentSlot.class);

    public EntityLiving(World world) {
        super(world);
    }

    @Override
    public ItemStack func_184582_a(EntityEquipmentSlot slot) {
        // Slots always read empty here; a game mob keeps set equipment.
        ItemStack stack = equipment.get(slot);
        return stack == null ? ItemStack.field_190927_a : stack;
    }
}
