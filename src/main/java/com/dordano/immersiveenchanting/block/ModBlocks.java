/*
 * Holds the single ancient bookshelf block and registers it in two steps under the name
 * "ancient_bookshelf" in the mod id namespace. The tile entity class is registered from preInit,
 * which the mod entry point calls directly. The block itself is named and registered when Forge
 * fires the block registry event that the class-level subscriber annotation hooks up.
 */
package com.dordano.immersiveenchanting.block;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.tile.TileEntityAncientBookshelf;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.GameRegistry;

@Mod.EventBusSubscriber(modid = ImmersiveEnchanting.MODID)
public final class ModBlocks {

    /**
     * This instance is created when the class loads and is reused, so the registry event only
     * names and registers it.
     */
    public static final BlockAncientBookshelf ANCIENT_BOOKSHELF = new BlockAncientBookshelf();

    private ModBlocks() {
    }

    public static void preInit(FMLPreInitializationEvent event) {
        GameRegistry.registerTileEntity(
                TileEntityAncientBookshelf.class,
                new ResourceLocation(ImmersiveEnchanting.MODID, "ancient_bookshelf")
        );
    }

    @SubscribeEvent
    public static void registerBlocks(RegistryEvent.Register<Block> event) {
        ResourceLocation registryName = new ResourceLocation(ImmersiveEnchanting.MODID, "ancient_bookshelf");
        ANCIENT_BOOKSHELF.setRegistryName(registryName);
        ANCIENT_BOOKSHELF.func_149663_c(ImmersiveEnchanting.MODID + ".ancient_bookshelf");
        event.getRegistry().register(ANCIENT_BOOKSHELF);
    }
}
