// Stand-in for Minecraft 1.12.2 (not the game's code): the anvil, which opens the vanilla repair container (the host has no screen for it).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ContainerRepair;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockAnvil extends Block {
    public BlockAnvil() {
        super(Material.field_151576_e);
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        if (player instanceof EntityPlayerMP) {
            ((EntityPlayerMP) player).showContainer(new ContainerRepair(player.field_71071_by, world, pos, player), null);
        }
        return true;
    }
}
