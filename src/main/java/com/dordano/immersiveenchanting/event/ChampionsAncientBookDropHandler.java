/*
 * Adds ancient book drops to kills of mobs that ChampionsCompat reports as champions. The
 * lowest-priority drop listener checks, in order: the feature switch, ChampionsCompat being
 * loaded, a tier from 1 to 5 that also lies in the configured min/max, and a configured chance. It
 * then takes the enabled recipe target enchantments, filtered by AncientBookEligibility, as
 * candidates. Mode CONSOLIDATED_BOOK yields one book; any other mode yields one book per tier
 * level. Each reward that passes isValidReward is spawned as an EntityItem at the mob's position.
 * Skipped cases are logged only when debug logging is on.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.compat.ChampionsCompat;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.item.AncientBookEligibility;
import com.dordano.immersiveenchanting.item.AncientBookHelper;
import com.dordano.immersiveenchanting.item.ModItems;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class ChampionsAncientBookDropHandler {
    /**
     * The configured mode is matched with String.equals, so case matters, and any other value,
     * including null, falls through to multiple books.
     */
    private static final String MODE_CONSOLIDATED_BOOK = "CONSOLIDATED_BOOK";

    private ChampionsAncientBookDropHandler() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event == null) {
            return;
        }

        if (!ImmersiveEnchantingBackportConfig.championsAncientBookDropsEnabled()) {
            return;
        }

        if (!ChampionsCompat.isChampionsLoaded() || event.getDrops() == null) {
            return;
        }

        EntityLivingBase living = event.getEntityLiving();
        if (!(living instanceof EntityLiving) || living.field_70170_p == null || living.field_70170_p.field_72995_K) {
            return;
        }

        EntityLiving entity = (EntityLiving) living;
        int tier = ChampionsCompat.getChampionTier(entity);
        // Tiers outside 1..5 stop here before the config range is read, so a configured max above
        // 5 still cannot admit tier 6.
        if (tier < 1 || tier > 5) {
            return;
        }
        if (tier < ImmersiveEnchantingBackportConfig.championsAncientBookMinTier()
                || tier > ImmersiveEnchantingBackportConfig.championsAncientBookMaxTier()) {
            return;
        }

        Random rand = entity.field_70170_p.field_73012_v;
        double chance = ImmersiveEnchantingBackportConfig.championsAncientBookDropChance();
        // A chance of 1.0 or more always drops without drawing a random number, and a chance of 0
        // or less never drops. For example, with chance 0.25, a draw of 0.1 passes and a draw of
        // 0.3 returns.
        if (chance <= 0.0D || (chance < 1.0D && rand.nextDouble() >= chance)) {
            return;
        }

        List<ResourceLocation> candidates = AncientBookEligibility.filterAllowedForNewAncientBook(
                RecipeLoader.getEnabledRegisteredRecipeTargetEnchantments());
        if (candidates.isEmpty()) {
            debug("no_supported_candidates");
            return;
        }

        List<ItemStack> rewards;
        if (MODE_CONSOLIDATED_BOOK.equals(ImmersiveEnchantingBackportConfig.championsAncientBookDropMode())) {
            // The tier is passed as the count. Tier 3 gives three books in multiple mode, but only
            // one book in consolidated mode, where count only has to be positive.
            rewards = createConsolidatedBook(candidates, tier, rand);
        } else {
            rewards = createMultipleBooks(candidates, tier, rand);
        }

        for (ItemStack reward : rewards) {
            // Rewards are checked again here, so any list returned by either creator is filtered
            // before it is spawned.
            if (isValidReward(reward)) {
                event.getDrops().add(createDrop(entity.field_70170_p, entity, reward));
            }
        }
    }

    /**
     * Enchantments are picked with replacement, so several books may share one enchantment.
     * Invalid books are skipped and logged, so the list can be shorter than count.
     */
    private static List<ItemStack> createMultipleBooks(List<ResourceLocation> candidates, int count, Random rand) {
        List<ItemStack> rewards = new ArrayList<ItemStack>();
        for (int i = 0; i < count; i++) {
            ResourceLocation enchantmentId = candidates.get(rand.nextInt(candidates.size()));
            ItemStack ancientBook = new ItemStack(ModItems.ANCIENT_BOOK);
            AncientBookHelper.setTomeEnchantment(ancientBook, enchantmentId);
            if (isValidReward(ancientBook)) {
                rewards.add(ancientBook);
            } else {
                debug("invalid_reward_stack");
            }
        }
        return rewards;
    }

    private static List<ItemStack> createConsolidatedBook(List<ResourceLocation> candidates, int count, Random rand) {
        // Here count only gates the result; it does not change the single book that is produced.
        if (count <= 0 || candidates.isEmpty()) {
            return Collections.emptyList();
        }
        ResourceLocation selected = candidates.get(rand.nextInt(candidates.size()));
        ItemStack ancientBook = new ItemStack(ModItems.ANCIENT_BOOK);
        AncientBookHelper.setTomeEnchantment(ancientBook, selected);
        if (!isValidReward(ancientBook)) {
            debug("invalid_reward_stack");
            return Collections.emptyList();
        }
        List<ItemStack> rewards = new ArrayList<ItemStack>();
        rewards.add(ancientBook);
        return rewards;
    }

    private static EntityItem createDrop(World world, EntityLiving entity, ItemStack stack) {
        // The item entity is created in the given world at the mob's position fields, carrying the
        // reward stack.
        return new EntityItem(world, entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, stack);
    }

    private static boolean isValidReward(ItemStack stack) {
        return stack != null && !stack.func_190926_b() && AncientBookHelper.isValidAncientBook(stack);
    }

    /**
     * The reason string is logged only when debug logging is enabled, so skipped rewards are
     * silent by default.
     */
    private static void debug(String reason) {
        if (ImmersiveEnchantingBackportConfig.debugLoggingEnabled()) {
            ImmersiveEnchanting.logger.info("Champions Ancient Book reward skipped: reason={}.", reason);
        }
    }
}
