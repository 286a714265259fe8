/*
 * Decides which enchantment ids count as known at an enchanting table. When the config does not
 * require ancient books, every enabled recipe's target enchantment is known and the position is
 * ignored. Otherwise the set comes from an AncientBookshelfScanner scan around the table. Both
 * paths drop mending ids while MendingPolicy reports mending disabled. The Near variants first
 * find the closest table within a cube around any position, then apply the same rules.
 */
package com.dordano.immersiveenchanting.bookshelf;

import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.recipe.EnchantingRecipe;
import com.dordano.immersiveenchanting.recipe.MendingPolicy;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.init.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public final class AncientKnowledgeService {

    public static final String MISSING_KNOWLEDGE_ERROR = "Ancient knowledge has not been discovered.";
    public static final String LOCKED_TOOLTIP = "Requires Ancient Book knowledge.";
    /**
     * This is the half-width of the search cube, so a radius of 8 checks 17 by 17 by 17, or 4913,
     * positions per call.
     */
    public static final int NEAREST_TABLE_RADIUS = 8;

    private AncientKnowledgeService() {
    }

    /**
     * A new set is built on every call, by rescanning the bookshelves or reading the recipe list,
     * so the result reflects the world at call time.
     */
    public static Set<ResourceLocation> getAvailableKnowledge(World world, BlockPos enchantingTablePos) {
        if (!ImmersiveEnchantingBackportConfig.requireAncientBooks()) {
            return getAllEnabledRecipeEnchantments();
        }

        // This also catches a null table from findNearestEnchantingTable, so with books required
        // and no table nearby, nothing is known.
        if (world == null || enchantingTablePos == null) {
            return new LinkedHashSet<ResourceLocation>();
        }

        return filterEffectiveKnowledge(AncientBookshelfScanner.scan(world, enchantingTablePos).getKnowledges());
    }

    public static boolean hasKnowledge(World world, BlockPos enchantingTablePos, ResourceLocation enchantmentId) {
        if (enchantmentId == null) {
            return false;
        }

        return getAvailableKnowledge(world, enchantingTablePos).contains(enchantmentId);
    }

    /**
     * Unlike hasKnowledge, which with books not required still checks membership in the recipe
     * target set, this returns true for any id in that mode, including null.
     */
    public static boolean hasTransmutationSourceKnowledge(World world, BlockPos enchantingTablePos, ResourceLocation enchantmentId) {
        if (!ImmersiveEnchantingBackportConfig.requireAncientBooks()) {
            return true;
        }

        return hasKnowledge(world, enchantingTablePos, enchantmentId);
    }

    public static Set<ResourceLocation> getAvailableKnowledgeNear(World world, BlockPos origin) {
        return getAvailableKnowledge(world, findNearestEnchantingTable(world, origin, NEAREST_TABLE_RADIUS));
    }

    public static boolean hasKnowledgeNear(World world, BlockPos origin, ResourceLocation enchantmentId) {
        return hasKnowledge(world, findNearestEnchantingTable(world, origin, NEAREST_TABLE_RADIUS), enchantmentId);
    }

    /**
     * Positions are compared by squared distance to the center. The strict less-than keeps the
     * first-visited position when two tables are equally close, and null is returned if none is
     * found.
     */
    public static BlockPos findNearestEnchantingTable(World world, BlockPos center, int radius) {
        if (world == null || center == null) {
            return null;
        }

        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;

        BlockPos min = center.func_177982_a(-radius, -radius, -radius);
        BlockPos max = center.func_177982_a(radius, radius, radius);

        for (BlockPos pos : BlockPos.func_177980_a(min, max)) {
            if (world.func_180495_p(pos).func_177230_c() != Blocks.field_150381_bn) {
                continue;
            }

            double distance = pos.func_177951_i(center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = pos.func_185334_h();
            }
        }

        return best;
    }

    private static Set<ResourceLocation> getAllEnabledRecipeEnchantments() {
        Set<ResourceLocation> result = new LinkedHashSet<ResourceLocation>();
        // The order follows RecipeLoader.getAllRecipes, and recipes sharing a target add it once.
        for (EnchantingRecipe recipe : RecipeLoader.getAllRecipes()) {
            if (recipe == null || !recipe.enabled || recipe.target == null || recipe.target.enchantment == null) {
                continue;
            }

            // Any RuntimeException while building or checking the id skips just that recipe
            // instead of failing the whole set.
            try {
                ResourceLocation id = new ResourceLocation(recipe.target.enchantment);
                if (MendingPolicy.isMending(id) && !MendingPolicy.isMendingEnabled()) {
                    continue;
                }
                result.add(id);
            } catch (RuntimeException ignored) {
            }
        }
        return result;
    }

    private static Set<ResourceLocation> filterEffectiveKnowledge(Set<ResourceLocation> knowledges) {
        Set<ResourceLocation> result = new LinkedHashSet<ResourceLocation>();
        // A null input yields an empty set.
        if (knowledges == null) {
            return result;
        }

        for (ResourceLocation knowledge : knowledges) {
            if (MendingPolicy.isMending(knowledge) && !MendingPolicy.isMendingEnabled()) {
                continue;
            }
            result.add(knowledge);
        }

        return result;
    }
}
