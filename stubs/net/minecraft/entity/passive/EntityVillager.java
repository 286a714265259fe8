// Stand-in for Minecraft 1.12.2 and Forge (not their code): a villager; its offers pass through
// MerchantTradeOffersEvent each time a player is shown them, as Forge does.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.IMerchant;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.village.MerchantRecipeList;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.village.MerchantTradeOffersEvent;

public class EntityVillager extends EntityLiving implements IMerchant {
    public MerchantRecipeList field_70963_i = new MerchantRecipeList();

    public EntityVillager(World world) {
        super(world);
    }

    public MerchantRecipeList func_70934_b(EntityPlayer player) {
        MerchantTradeOffersEvent event = new MerchantTradeOffersEvent(this, player, field_70963_i);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getList();
    }

    public World func_190670_t_() {
        return field_70170_p;
    }
}
