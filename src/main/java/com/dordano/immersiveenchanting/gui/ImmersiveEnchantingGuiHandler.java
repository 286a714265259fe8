/*
 * Turns a GUI id and a block position into the server-side container for that screen, and passes
 * the same arguments to the proxy for the client side. Four ids are handled on the server, and any
 * other id gets no container.
 */
package com.dordano.immersiveenchanting.gui;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.container.ContainerAncientBookOperations;
import com.dordano.immersiveenchanting.container.ContainerAncientBookshelf;
import com.dordano.immersiveenchanting.container.ContainerAnvilRework;
import com.dordano.immersiveenchanting.container.ContainerImmersiveEnchanting;
import com.dordano.immersiveenchanting.tile.TileEntityAncientBookshelf;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.IGuiHandler;

/**
 * Server side builds the container for each GUI id; the client side comes from the proxy.
 */
public class ImmersiveEnchantingGuiHandler implements IGuiHandler {

    @Override
    public Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        switch (ID) {
            case ImmersiveEnchantingGuiIds.ENCHANTING_TABLE:
                return new ContainerImmersiveEnchanting(player.field_71071_by, world, pos);
            case ImmersiveEnchantingGuiIds.ANCIENT_BOOKSHELF:
                // Only the bookshelf case checks the block. With no bookshelf tile at the position
                // it returns null and no container is built.
                TileEntity tileEntity = world.func_175625_s(pos);
                return tileEntity instanceof TileEntityAncientBookshelf
                        ? new ContainerAncientBookshelf(player.field_71071_by, (TileEntityAncientBookshelf) tileEntity)
                        : null;
            // The anvil, and the table and operations cases around it, receive the world and
            // position directly, with no tile check here.
            case ImmersiveEnchantingGuiIds.ANVIL:
                return new ContainerAnvilRework(player.field_71071_by, world, pos);
            case ImmersiveEnchantingGuiIds.ANCIENT_BOOK_OPERATIONS:
                return new ContainerAncientBookOperations(player.field_71071_by, world, pos);
            default:
                return null;
        }
    }

    @Override
    public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        // Both sides receive the same id and coordinates, so the id constants must match on server
        // and client.
        return ImmersiveEnchanting.proxy.getClientGuiElement(ID, player, world, x, y, z);
    }
}
