/*
 * Client-side setup. On init it swaps in a custom renderer for enchanting-table tile entities,
 * registers a factory class and internal tooltip descriptions, and loads node sounds and pack
 * icons from the current resource manager. On post-init it fires the tooltip-description
 * registration event. Each of the two loaders runs once at once and, when the manager can reload,
 * is also added as a reload listener so it runs again on each reload.
 */
package com.dordano.immersiveenchanting.client;

import com.dordano.immersiveenchanting.CommonProxy;
import com.dordano.immersiveenchanting.api.ApiPostEvents;
import com.dordano.immersiveenchanting.api.description.TooltipDescriptionExtensions;
import com.dordano.immersiveenchanting.datapack.pack_icons.PackIcons;
import com.dordano.immersiveenchanting.gui.tab.enchanting.node.BranchFactory;
import com.dordano.immersiveenchanting.util.FxHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.tileentity.TileEntityEnchantmentTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public final class ClientProxy extends CommonProxy {

    @Override
    public void init() {
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityEnchantmentTable.class, new EnchantingTableItemRenderer());
        // Registering the class rather than an instance means only its static handlers receive
        // events.
        MinecraftForge.EVENT_BUS.register(BranchFactory.class);
        TooltipDescriptionExtensions.subscribeInternalTooltipDescriptions();
        // load node sounds and pack icons now, and again on every resource reload
        registerNodeSounds(Minecraft.func_71410_x().func_110442_L());
        registerPackIcons(Minecraft.func_71410_x().func_110442_L());
    }

    @Override
    public void postInit(FMLPostInitializationEvent event) {
        ApiPostEvents.postRegisterTooltipDescriptionsEvent(event);
    }

    private static void registerNodeSounds(IResourceManager resources) {
        FxHelper.reloadNodeSounds(resources);
        // A manager that cannot reload gets only the immediate load, and nothing refreshes these
        // sounds later; pack icons below follow the same rule.
        if (resources instanceof IReloadableResourceManager) {
            ((IReloadableResourceManager) resources).func_110542_a(FxHelper::reloadNodeSounds);
        }
    }

    private static void registerPackIcons(IResourceManager resources) {
        PackIcons.reload(resources);
        if (resources instanceof IReloadableResourceManager) {
            ((IReloadableResourceManager) resources).func_110542_a(PackIcons::reload);
        }
    }
}
