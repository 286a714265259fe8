/*
 * Places one TileEntityAncientBookshelf per block through the Forge tile entity hooks. Use on the
 * server is routed to the mod's GUI handler with this block's coordinates. When the block goes,
 * its tile entity is handed to InventoryHelper before the superclass handling runs.
 */
package com.dordano.immersiveenchanting.block;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.gui.ImmersiveEnchantingGuiIds;
import com.dordano.immersiveenchanting.tile.TileEntityAncientBookshelf;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Holds a TileEntityAncientBookshelf, opens its screen on right-click and spills its books when
 * broken.
 */
public class BlockAncientBookshelf extends Block {

    public BlockAncientBookshelf() {
        super(Material.field_151575_d);
        this.func_149711_c(1.5F);
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        // Returning true makes Forge call createTileEntity for each block of this type.
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileEntityAncientBookshelf();
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        // The screen is opened from the server only; the client follows through the GUI handler.
        if (!world.field_72995_K) {
            // openGui passes the mod instance, the GUI id and the position as three ints, which
            // the mod's GUI handler receives to build both sides.
            player.openGui(ImmersiveEnchanting.instance, ImmersiveEnchantingGuiIds.ANCIENT_BOOKSHELF,
                    world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        }
        // true is returned on client and server alike; only the openGui call is limited to the
        // server.
        return true;
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        TileEntity tileEntity = world.func_175625_s(pos);
        // The test skips the hand-off when func_175625_s gives null or another class; super runs
        // either way.
        if (tileEntity instanceof TileEntityAncientBookshelf) {
            InventoryHelper.func_180175_a(world, pos, (TileEntityAncientBookshelf) tileEntity);
        }
        super.func_180663_b(world, pos, state);
    }
}
