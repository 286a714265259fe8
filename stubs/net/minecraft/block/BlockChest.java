// Stand-in for Minecraft 1.12.2 (not the game's code): a chest; opened on the server, it is filled
// from its loot table, then its container is shown.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Opens just this one chest on the server, after filling it from its loot table; unlike the game,
 * no neighbouring chest joins it and nothing above it blocks it.
 */
public class BlockChest extends Block {
    public BlockChest() {
        super(Material.field_151575_d);
        this.tileEntity = TileEntityChest::new;
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        TileEntity chest = world.func_175625_s(pos);
        if (!world.field_72995_K && chest instanceof TileEntityChest && player instanceof EntityPlayerMP) {
            ((TileEntityChest) chest).func_184281_d(player);
            ((EntityPlayerMP) player).showContainer(new ContainerChest(player.field_71071_by, (TileEntityChest) chest, player), null);
        }
        return true;
    }
}
