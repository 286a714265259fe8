/*
 * Entry point that FML calls in three phases, in this order. Pre-initialization sets the logger
 * and registers the bookshelf tile entity, the network messages, two storage capabilities and
 * their attach handlers. Initialization loads the config and registers the GUI handler and the
 * gameplay event handlers. Server start loads recipe data, optionally regenerating it first, and
 * then registers the server commands. The static instance, proxy and logger fields are shared with
 * the rest of the mod, and logger stays null until preInit has run.
 */
package com.dordano.immersiveenchanting;

import com.dordano.immersiveenchanting.block.ModBlocks;
import com.dordano.immersiveenchanting.capability.AncientBookOperationsStorageCapability;
import com.dordano.immersiveenchanting.capability.EnchantingTableStorageCapability;
import com.dordano.immersiveenchanting.command.CommandApplyRecipe;
import com.dordano.immersiveenchanting.command.CommandBookshelfScan;
import com.dordano.immersiveenchanting.command.CommandCompatibilityCheck;
import com.dordano.immersiveenchanting.command.CommandDebugBookConversion;
import com.dordano.immersiveenchanting.command.CommandEnchantmentsDump;
import com.dordano.immersiveenchanting.command.CommandFamilyCheck;
import com.dordano.immersiveenchanting.command.CommandGenerateRecipes;
import com.dordano.immersiveenchanting.command.CommandGiveAllAncientBook;
import com.dordano.immersiveenchanting.command.CommandGiveAncientBook;
import com.dordano.immersiveenchanting.command.CommandGiveRandomAncientBook;
import com.dordano.immersiveenchanting.command.CommandLootMode;
import com.dordano.immersiveenchanting.command.CommandModCompatReport;
import com.dordano.immersiveenchanting.command.CommandRecipeInfo;
import com.dordano.immersiveenchanting.command.CommandRecipeStats;
import com.dordano.immersiveenchanting.command.CommandRecipeSyncReport;
import com.dordano.immersiveenchanting.command.CommandReloadRecipes;
import com.dordano.immersiveenchanting.command.CommandSmeProgressionReport;
import com.dordano.immersiveenchanting.command.CommandSoundTest;
import com.dordano.immersiveenchanting.command.CommandValidateHeld;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.event.AncientBookOperationsStorageAttachHandler;
import com.dordano.immersiveenchanting.event.AncientBookOperationsStorageBreakHandler;
import com.dordano.immersiveenchanting.event.AnvilOpenHandler;
import com.dordano.immersiveenchanting.event.EnchantingTableInteractionHandler;
import com.dordano.immersiveenchanting.event.EnchantingTableStorageAttachHandler;
import com.dordano.immersiveenchanting.event.EnchantingTableStorageBreakHandler;
import com.dordano.immersiveenchanting.event.MendingPolicyLifecycleHandler;
import com.dordano.immersiveenchanting.gui.ImmersiveEnchantingGuiHandler;
import com.dordano.immersiveenchanting.network.ImmersiveEnchantingNetwork;
import com.dordano.immersiveenchanting.proxy.CommonProxy;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookReplicationCostLoader;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookTransmutationGenerator;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookTransmutationLoader;

import java.io.IOException;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;

import org.apache.logging.log4j.Logger;

/**
 * acceptedMinecraftVersions limits loading to exactly 1.12.2, and guiFactory names, as a string,
 * the class that supplies the config screen.
 */
@Mod(
        modid = ImmersiveEnchanting.MODID,
        name = ImmersiveEnchanting.NAME,
        version = ImmersiveEnchanting.VERSION,
        acceptedMinecraftVersions = "[1.12.2]",
        guiFactory = "com.dordano.immersiveenchanting.client.gui.config.ImmersiveEnchantingConfigGuiFactory"
)
public class ImmersiveEnchanting {

    /**
     * MODID is also the namespace of the registry names built in ModBlocks and the key under which
     * FML injects instance below.
     */
    public static final String MODID = "immersiveenchanting";
    public static final String NAME = "Immersive Enchanting";
    public static final String VERSION = "1.0.0";

    /**
     * The proxy classes are given as strings so that the SidedProxy annotation can choose one per
     * side without loading the other.
     */
    private static final String CLIENT_PROXY = "com.dordano.immersiveenchanting.proxy.ClientProxy";
    private static final String COMMON_PROXY = "com.dordano.immersiveenchanting.proxy.CommonProxy";

    /**
     * FML fills this with the loaded mod object, and registerGuiHandler in init passes it on.
     */
    @Mod.Instance(MODID)
    public static ImmersiveEnchanting instance;

    /**
     * FML assigns the client proxy on the client and the common proxy on a dedicated server, so
     * proxy.preInit and proxy.init run side-specific setup.
     */
    @SidedProxy(clientSide = CLIENT_PROXY, serverSide = COMMON_PROXY)
    public static CommonProxy proxy;

    public static Logger logger;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // This is set first so that every later step and every other class can log.
        logger = event.getModLog();
        ModBlocks.preInit(event);
        ImmersiveEnchantingNetwork.registerMessages();
        // The two capability types are registered before their attach handlers are put on the
        // event bus.
        EnchantingTableStorageCapability.register();
        AncientBookOperationsStorageCapability.register();
        MinecraftForge.EVENT_BUS.register(new EnchantingTableStorageAttachHandler());
        MinecraftForge.EVENT_BUS.register(new AncientBookOperationsStorageAttachHandler());
        // The proxy runs after the common registrations above.
        proxy.preInit(event);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // The config is read again in serverStarting, so each server start picks up the current
        // values rather than only those read here.
        ImmersiveEnchantingBackportConfig.load();
        proxy.init(event);

        NetworkRegistry.INSTANCE.registerGuiHandler(instance, new ImmersiveEnchantingGuiHandler());
        MinecraftForge.EVENT_BUS.register(new EnchantingTableInteractionHandler());
        MinecraftForge.EVENT_BUS.register(new AnvilOpenHandler());
        MinecraftForge.EVENT_BUS.register(new EnchantingTableStorageBreakHandler());
        MinecraftForge.EVENT_BUS.register(new AncientBookOperationsStorageBreakHandler());
        // This handler goes on the FML bus instead of the Forge event bus, so it receives the
        // events posted on that bus.
        FMLCommonHandler.instance().bus().register(new MendingPolicyLifecycleHandler());

        logger.info("{} initialized for Minecraft 1.12.2", NAME);
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        ImmersiveEnchantingBackportConfig.load();
        // With auto-sync on, each generator runs before its loader reloads, so the loaders see the
        // synced files. The statistics are logged after RecipeLoader.reload, so the final loaded
        // count includes the newly added recipes.
        if (ImmersiveEnchantingBackportConfig.autoSyncRecipesOnStartup()) {
            try {
                CommandGenerateRecipes.GenerationResult syncResult = CommandGenerateRecipes.syncGeneratedRecipes();
                RecipeLoader.reload();
                AncientBookTransmutationGenerator.GenerationResult transmutationSyncResult = AncientBookTransmutationGenerator.syncGeneratedTransmutationRecipes();
                AncientBookTransmutationLoader.reload();
                AncientBookReplicationCostLoader.reload();
                logger.info(
                    "Recipe auto-sync complete: added {}, preserved {}, marked missing {}, transmutation added {}, transmutation suppressed {}, final loaded {}.",
                    syncResult.addedRecipeCount,
                    syncResult.preservedRecipeCount,
                    syncResult.markedMissingRecipeCount,
                    transmutationSyncResult.addedRecipeCount,
                    transmutationSyncResult.suppressedRecipeCount,
                    RecipeLoader.getStats().getFinalLoadedRecipeCount()
                );
            } catch (IOException e) {
                // Any IOException in the sync lands here, and the server falls back to reloading
                // all three loaders from whatever data already exists, so it still starts with
                // recipes. RecipeLoader may therefore reload twice if the first sync succeeded.
                logger.warn("Recipe auto-sync failed; loading existing recipes only: {}", e.getMessage());
                RecipeLoader.reload();
                AncientBookTransmutationLoader.reload();
                AncientBookReplicationCostLoader.reload();
            }
        } else {
            // With auto-sync off, the same three loaders run in the same order without any
            // generation.
            RecipeLoader.reload();
            AncientBookTransmutationLoader.reload();
            AncientBookReplicationCostLoader.reload();
        }
        // The commands are registered on every path, whether the sync succeeded, failed or was
        // skipped.
        event.registerServerCommand(new CommandEnchantmentsDump());
        event.registerServerCommand(new CommandGenerateRecipes());
        event.registerServerCommand(new CommandReloadRecipes());
        event.registerServerCommand(new CommandRecipeStats());
        event.registerServerCommand(new CommandRecipeSyncReport());
        event.registerServerCommand(new CommandRecipeInfo());
        event.registerServerCommand(new CommandValidateHeld());
        event.registerServerCommand(new CommandDebugBookConversion());
        event.registerServerCommand(new CommandApplyRecipe());
        event.registerServerCommand(new CommandCompatibilityCheck());
        event.registerServerCommand(new CommandFamilyCheck());
        event.registerServerCommand(new CommandModCompatReport());
        event.registerServerCommand(new CommandSmeProgressionReport());
        event.registerServerCommand(new CommandGiveAncientBook());
        event.registerServerCommand(new CommandGiveRandomAncientBook());
        event.registerServerCommand(new CommandGiveAllAncientBook());
        event.registerServerCommand(new CommandBookshelfScan());
        event.registerServerCommand(new CommandLootMode());
        event.registerServerCommand(new CommandSoundTest());
    }
}
