/*
 * Reloads config, enchanting recipes, Ancient Book transmutations and replication costs, then
 * pushes the Mending policy to online players and sends one summary line. Config is loaded before
 * any loader runs. Every reload finishes before the per-player sends and the open-container
 * resync, so what goes to clients follows the full reload.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.network.ImmersiveEnchantingNetwork;
import com.dordano.immersiveenchanting.recipe.RecipeLoadStats;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookOperationSnapshotService;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookReplicationCostLoader;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookTransmutationLoader;
import com.dordano.immersiveenchanting.recipe.transmutation.TransmutationLoadStats;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;

public class CommandReloadRecipes extends CommandBase {
    @Override
    public String func_71517_b() {
        return "ie_reload_recipes";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_reload_recipes";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        ImmersiveEnchantingBackportConfig.load();
        // The returned stats objects supply the counts in the summary; the replication cost reload
        // returns nothing that is used here.
        RecipeLoadStats stats = RecipeLoader.reload();
        TransmutationLoadStats transmutationStats = AncientBookTransmutationLoader.reload();
        AncientBookReplicationCostLoader.reload();

        // Every player on the server's player list is sent the Mending policy again, with one send
        // call per player.
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            ImmersiveEnchantingNetwork.sendMendingPolicyTo(player);
        }
        AncientBookOperationSnapshotService.resyncOpenContainers();

        // Only recipes and transmutations get loaded and override counts in the summary. Config,
        // Mending policy and replication cost are confirmed by text alone.
        sender.func_145747_a(new TextComponentString("Reloaded Immersive Enchanting recipes: "
            + stats.getFinalLoadedRecipeCount() + " loaded, "
            + stats.getUserOverrideCount() + " user overrides; Ancient Book transmutations: "
            + transmutationStats.finalLoadedCount + " loaded, "
            + transmutationStats.userOverrideCount + " user overrides; config, Mending policy, and replication cost reloaded."));
    }
}
