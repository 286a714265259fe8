// Stand-in for Minecraft 1.12.2 (not the game's code): something that trades.
package net.minecraft.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.village.MerchantRecipeList;
import net.minecraft.world.World;

public interface IMerchant {
    MerchantRecipeList func_70934_b(EntityPlayer player);

    World func_190670_t_();
}
