// Stand-in for Forge 1.12.2 (not Forge's code): a dead mob's drops, before they reach the world.
package net.minecraftforge.event.entity.living;

import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

@Cancelable
public class LivingDropsEvent extends LivingEvent {
    private final List<EntityItem> drops;

    public LivingDropsEvent(EntityLivingBase entity, List<EntityItem> drops) {
        super(entity);
        this.drops = drops;
    }

    public List<EntityItem> getDrops() {
        return drops;
    }
}
