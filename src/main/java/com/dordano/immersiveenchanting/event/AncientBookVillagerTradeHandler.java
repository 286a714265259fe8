/*
 * Rewrites villager trade offer lists after other listeners have run, driven by two config
 * switches and the mending policy. When book trades are enabled, not replaced, and mending is
 * enabled, the list is left alone. When book trades are disabled, offers whose sold stack is an
 * Items.field_151134_bR item or an ancient book are removed in place. Otherwise each offer goes to
 * AncientBookVillagerTradeReplacer.replaceIfConvertible along with the world's Random, and the
 * returned Result decides whether the offer is kept, removed, or the scan stops.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.item.AncientBookHelper;
import com.dordano.immersiveenchanting.recipe.MendingPolicy;
import com.dordano.immersiveenchanting.trade.AncientBookVillagerTradeReplacer;

import java.util.Iterator;

import net.minecraft.entity.IMerchant;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraft.world.World;
import net.minecraftforge.event.village.MerchantTradeOffersEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class AncientBookVillagerTradeHandler {
    private AncientBookVillagerTradeHandler() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMerchantTradeOffers(MerchantTradeOffersEvent event) {
        boolean villagerBookTradesEnabled = ImmersiveEnchantingBackportConfig.enableVillagerBookTrades();
        boolean replaceWithAncientBook = ImmersiveEnchantingBackportConfig.replaceVillagerEnchantedBookTrades();

        // Only this combination needs no change. For example, enabled=true, replace=false and
        // mending on returns here, while the same settings with mending off still run the replacer
        // loop below.
        if (villagerBookTradesEnabled && !replaceWithAncientBook && MendingPolicy.isMendingEnabled()) {
            return;
        }

        if (event == null) {
            return;
        }

        IMerchant merchant = event.getMerchant();
        if (!(merchant instanceof EntityVillager)) {
            return;
        }

        EntityVillager villager = (EntityVillager) merchant;
        World world = villager.func_190670_t_();
        // With no world, or with field_72995_K set, nothing is changed, so the list is only edited
        // where that flag is clear.
        if (world == null || world.field_72995_K) {
            return;
        }

        MerchantRecipeList recipes = event.getList();
        if (recipes == null || recipes.isEmpty()) {
            return;
        }

        // Removal goes through iterator.remove, because removing from the list itself during the
        // loop would throw ConcurrentModificationException. Null offers and empty sold stacks are
        // kept.
        if (!villagerBookTradesEnabled) {
            Iterator<MerchantRecipe> iterator = recipes.iterator();
            while (iterator.hasNext()) {
                MerchantRecipe recipe = iterator.next();
                if (recipe == null) {
                    continue;
                }
                ItemStack sellStack = recipe.func_77397_d();
                if (sellStack == null || sellStack.func_190926_b()) {
                    continue;
                }
                if (sellStack.func_77973_b() == Items.field_151134_bR || AncientBookHelper.isAncientBook(sellStack)) {
                    iterator.remove();
                }
            }
            return;
        }

        Iterator<MerchantRecipe> iterator = recipes.iterator();
        while (iterator.hasNext()) {
            MerchantRecipe recipe = iterator.next();
            AncientBookVillagerTradeReplacer.Result result = AncientBookVillagerTradeReplacer.replaceIfConvertible(
                    recipe,
                    replaceWithAncientBook,
                    world.field_73012_v);
            // DISABLED ends the whole scan at once: later offers are neither checked nor removed,
            // and removals already made stay.
            if (result == AncientBookVillagerTradeReplacer.Result.DISABLED) {
                return;
            }
            // Any other result leaves the offer in the list unchanged.
            if (result == AncientBookVillagerTradeReplacer.Result.REMOVE) {
                iterator.remove();
            }
        }
    }
}
