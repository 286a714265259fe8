/*
 * Reacts to two anvil events for Ancient Books. When both anvil inputs are Ancient Books,
 * onAnvilUpdate either blocks the pair when the helper reports a differing replica status, or
 * offers the helper's merged book at a configured level cost. After a player takes such a result,
 * onAnvilRepair plays a merge sound on the server if sounds are enabled in config. Inputs that are
 * not both Ancient Books are returned from untouched, so the normal anvil handling still applies
 * to them.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.item.AncientBookHelper;
import com.dordano.immersiveenchanting.sound.ModSounds;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.SoundCategory;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class AncientBookAnvilHandler {
    private AncientBookAnvilHandler() {
    }

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();

        // Both slots must hold Ancient Books; a single Ancient Book paired with anything else is
        // left to the normal anvil logic.
        if (!AncientBookHelper.isAncientBook(left)
                || !AncientBookHelper.isAncientBook(right)) {
            return;
        }

        if (!AncientBookHelper.haveSameReplicaStatus(left, right)) {
            // Cancelling the event stops the normal anvil result for this pair. The output and
            // both costs are also cleared, so mixing books with different replica status always
            // shows no result.
            event.setCanceled(true);
            event.setOutput(ItemStack.field_190927_a);
            event.setCost(0);
            event.setMaterialCost(0);
            return;
        }

        ItemStack output = AncientBookHelper.mergeTomeEnchantments(left, right);

        // An empty merge result returns without setting an output. The event is then not
        // cancelled, so the anvil falls back to its own handling of the two books.
        if (output.func_190926_b()) {
            return;
        }

        event.setOutput(output);
        event.setCost(ImmersiveEnchantingBackportConfig.ancientBookCombineLevelCost());
        // A material cost of 1 consumes exactly one book from the right slot when the result is
        // taken.
        event.setMaterialCost(1);
    }

    @SubscribeEvent
    public static void onAnvilRepair(AnvilRepairEvent event) {
        if (!ImmersiveEnchantingBackportConfig.enableSounds()) {
            return;
        }

        // All three stacks must be Ancient Books, which limits the sound to results produced by
        // onAnvilUpdate's merge path.
        if (!AncientBookHelper.isAncientBook(event.getItemInput())
                || !AncientBookHelper.isAncientBook(event.getIngredientInput())
                || !AncientBookHelper.isAncientBook(event.getItemResult())) {
            return;
        }

        EntityPlayer player = event.getEntityPlayer();

        // The sound is played only from the server world; a missing player or a client-side world
        // returns without playing it.
        if (player == null || player.field_70170_p.field_72995_K) {
            return;
        }

        debugSound("Playing ancient book merge sound");

        // Passing null as the excluded player broadcasts the sound to everyone nearby, including
        // the anvil user, at the player's position with volume 0.65 and pitch 0.95.
        player.field_70170_p.func_184148_a(
                null,
                player.field_70165_t,
                player.field_70163_u,
                player.field_70161_v,
                ModSounds.ANCIENT_BOOK_MERGE_SUCCESS,
                SoundCategory.PLAYERS,
                0.65F,
                0.95F
        );
    }

    /**
     * Writes to the mod logger only when sound-hook messages are enabled in config.
     */
    private static void debugSound(String message) {
        if (ImmersiveEnchantingBackportConfig.soundHookMessagesEnabled()) {
            ImmersiveEnchanting.logger.info(message);
        }
    }
}
