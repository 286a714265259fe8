/*
 * Client-side proxy that adds screen creation and server-sync handling on top of CommonProxy. init
 * runs the common setup and then registers an AncientBookTooltipHandler on the Forge event bus.
 * getClientGuiElement maps each ImmersiveEnchantingGuiIds value to a screen built from the
 * player's field_71071_by, the world and the block position, and returns null for any id it does
 * not recognise. The mending-policy, transmutation and replication handlers first store the
 * incoming value in shared client state and only then, if the matching screen is currently open,
 * ask that screen to refresh.
 */
package com.dordano.immersiveenchanting.proxy;

import com.dordano.immersiveenchanting.client.gui.AncientBookOperationsClientState;
import com.dordano.immersiveenchanting.client.gui.GuiAncientBookOperations;
import com.dordano.immersiveenchanting.client.gui.GuiAncientBookshelf;
import com.dordano.immersiveenchanting.client.gui.GuiAnvilRework;
import com.dordano.immersiveenchanting.client.gui.GuiImmersiveEnchanting;
import com.dordano.immersiveenchanting.client.tooltip.AncientBookTooltipHandler;
import com.dordano.immersiveenchanting.gui.ImmersiveEnchantingGuiIds;
import com.dordano.immersiveenchanting.network.ReplicationCostSnapshotMessage;
import com.dordano.immersiveenchanting.network.TransmutationRouteSnapshotMessage;
import com.dordano.immersiveenchanting.recipe.MendingPolicy;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;
import com.dordano.immersiveenchanting.tile.TileEntityAncientBookshelf;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;

public class ClientProxy extends CommonProxy {

    @Override
    public void init(FMLInitializationEvent event) {
        super.init(event);
        MinecraftForge.EVENT_BUS.register(new AncientBookTooltipHandler());
    }

    @Override
    public Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z) {
        if (ID == ImmersiveEnchantingGuiIds.ENCHANTING_TABLE) {
            // Recipes are reloaded each time the enchanting screen opens.
            RecipeLoader.reload();
            return new GuiImmersiveEnchanting(player.field_71071_by, world, new BlockPos(x, y, z));
        }

        if (ID == ImmersiveEnchantingGuiIds.ANCIENT_BOOKSHELF) {
            // The bookshelf screen needs the tile entity at the position. If that tile is missing
            // or of another type, control falls through the remaining id checks and the method
            // returns null.
            TileEntity tileEntity = world.func_175625_s(new BlockPos(x, y, z));
            if (tileEntity instanceof TileEntityAncientBookshelf) {
                return new GuiAncientBookshelf(player.field_71071_by, (TileEntityAncientBookshelf) tileEntity);
            }
        }

        if (ID == ImmersiveEnchantingGuiIds.ANVIL) {
            return new GuiAnvilRework(player.field_71071_by, world, new BlockPos(x, y, z));
        }

        if (ID == ImmersiveEnchantingGuiIds.ANCIENT_BOOK_OPERATIONS) {
            return new GuiAncientBookOperations(player.field_71071_by, world, new BlockPos(x, y, z));
        }

        return null;
    }

    @Override
    public void handleMendingPolicySync(boolean enableMending) {
        // The value is stored before the screen check, so it is already in place when the open
        // screen is told to refresh.
        MendingPolicy.setClientSyncedValue(enableMending);

        GuiScreen openScreen = Minecraft.func_71410_x().field_71462_r;
        // Only a GuiImmersiveEnchanting screen is refreshed. With any other screen open, or none
        // at all, the synced value simply stays in MendingPolicy.
        if (openScreen instanceof GuiImmersiveEnchanting) {
            ((GuiImmersiveEnchanting) openScreen).refreshMendingPolicyFromServer();
        }
    }

    @Override
    public void clearAncientBookOperationSnapshots() {
        // Delegates entirely to AncientBookOperationsClientState.clear. Unlike the two snapshot
        // handlers, it does not refresh an open screen.
        AncientBookOperationsClientState.clear();
    }

    @Override
    public void handleTransmutationSnapshot(TransmutationRouteSnapshotMessage message) {
        // Transmutation and replication snapshots are stored through separate setters, but both
        // trigger the same refreshSnapshots call on an open GuiAncientBookOperations.
        AncientBookOperationsClientState.setTransmutationSnapshot(message);

        GuiScreen openScreen = Minecraft.func_71410_x().field_71462_r;
        if (openScreen instanceof GuiAncientBookOperations) {
            ((GuiAncientBookOperations) openScreen).refreshSnapshots();
        }
    }

    @Override
    public void handleReplicationSnapshot(ReplicationCostSnapshotMessage message) {
        AncientBookOperationsClientState.setReplicationSnapshot(message);

        GuiScreen openScreen = Minecraft.func_71410_x().field_71462_r;
        if (openScreen instanceof GuiAncientBookOperations) {
            ((GuiAncientBookOperations) openScreen).refreshSnapshots();
        }
    }
}
