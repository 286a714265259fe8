/*
 * Turns the recipes from RecipeLoader.getAllRecipes into TreeNodes grouped into one TreeBranch per
 * target enchantment id, then lays the branches out around the canvas center. Recipes are first
 * filtered and grouped, then each group is sorted by target level and converted node by node.
 * Angles are assigned only after every branch exists, because each branch's angle depends on the
 * total branch count. Branch order follows the first appearance of each enchantment id in the
 * loader's collection, since grouping uses a LinkedHashMap.
 */
package com.dordano.immersiveenchanting.client.gui.tree;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.recipe.EnchantingRecipe;
import com.dordano.immersiveenchanting.recipe.MendingPolicy;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;
import com.dordano.immersiveenchanting.recipe.RecipeVisibility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.I18n;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** Builds tree branches from all loaded recipes grouped by target enchantment. */
public final class BranchFactory112 {

    /**
     * Distance in canvas units between consecutive nodes along a branch; the first node sits one
     * step out from the center.
     */
    private static final float DEFAULT_NODE_STEP = 68.0F;

    private BranchFactory112() {
    }

    public static List<TreeBranch> buildBranches(Canvas112 canvas) {
        Map<ResourceLocation, List<EnchantingRecipe>> byEnchantment =
                groupRecipesByEnchantment(RecipeLoader.getAllRecipes());
        List<TreeBranch> branches = new ArrayList<TreeBranch>();

        for (Map.Entry<ResourceLocation, List<EnchantingRecipe>> entry : byEnchantment.entrySet()) {
            TreeBranch branch = new TreeBranch(entry.getKey());
            List<EnchantingRecipe> recipes = entry.getValue();
            // Sorts the grouped list in place by ascending target level, so the i-th lowest level
            // ends up i + 1 steps from the center; recipes with equal levels keep their grouping
            // order because Collections.sort is stable.
            Collections.sort(recipes, new Comparator<EnchantingRecipe>() {
                @Override
                public int compare(EnchantingRecipe left, EnchantingRecipe right) {
                    return left.target.level - right.target.level;
                }
            });

            for (EnchantingRecipe recipe : recipes) {
                branch.addNode(createNode(recipe));
            }
            warnIfBranchHasMixedTargets(branch);
            branches.add(branch);
        }

        assignAnglesAndPositions(branches, canvas);
        return branches;
    }

    private static Map<ResourceLocation, List<EnchantingRecipe>> groupRecipesByEnchantment(
            Collection<EnchantingRecipe> recipes) {
        Map<ResourceLocation, List<EnchantingRecipe>> byEnchantment =
                new LinkedHashMap<ResourceLocation, List<EnchantingRecipe>>();
        for (EnchantingRecipe recipe : recipes) {
            // Recipes without a target or target enchantment are dropped silently before any id
            // parsing, so the catch below never logs them.
            if (recipe == null || recipe.target == null || recipe.target.enchantment == null) {
                continue;
            }
            if (RecipeVisibility.isHidden(recipe)) {
                continue;
            }

            // Any RuntimeException from building the id or from the policy checks skips only this
            // recipe and is logged at debug level, so one bad recipe does not stop the rest from
            // being grouped.
            try {
                ResourceLocation enchantmentId = new ResourceLocation(recipe.target.enchantment);
                // Mending recipes are left out only while MendingPolicy reports mending as
                // disabled.
                if (!MendingPolicy.isMendingEnabled() && MendingPolicy.isMending(enchantmentId)) {
                    continue;
                }
                List<EnchantingRecipe> group = byEnchantment.get(enchantmentId);
                if (group == null) {
                    group = new ArrayList<EnchantingRecipe>();
                    byEnchantment.put(enchantmentId, group);
                }
                group.add(recipe);
            } catch (RuntimeException ignored) {
                ImmersiveEnchanting.logger.debug(
                        "Skipping recipe with invalid tree enchantment id: {}",
                        recipe.recipeId);
            }
        }
        return byEnchantment;
    }

    private static TreeNode createNode(EnchantingRecipe recipe) {
        ResourceLocation enchantmentId = new ResourceLocation(recipe.target.enchantment);
        int level = recipe.target.level;
        // A node becomes ELITE only when the registry knows the enchantment and the recipe level
        // is at least the value func_77325_b returns; for example, level 5 against a value of 5 is
        // ELITE and level 4 is BASIC, while unknown ids always stay BASIC.
        TreeNodeTier tier = TreeNodeTier.BASIC;
        Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(enchantmentId);
        if (enchantment != null && level >= enchantment.func_77325_b()) {
            tier = TreeNodeTier.ELITE;
        }
        // Disabled recipes still get a node, marked DISABLED instead of being filtered out.
        return new TreeNode(
                recipe.recipeId,
                enchantmentId,
                level,
                displayName(enchantmentId, enchantment, level),
                recipe.enabled ? TreeNodeState.AVAILABLE : TreeNodeState.DISABLED,
                tier,
                defaultIcon(enchantmentId, level));
    }

    /**
     * An unknown enchantment falls back to the raw id plus the level, e.g. "minecraft:sharpness
     * 3". If func_77316_c throws, the translated func_77320_a key is used with the level appended
     * as plain digits.
     */
    private static String displayName(ResourceLocation enchantmentId, Enchantment enchantment, int level) {
        if (enchantment == null) {
            return enchantmentId.toString() + " " + level;
        }
        try {
            return enchantment.func_77316_c(level);
        } catch (RuntimeException ignored) {
            return I18n.func_135052_a(enchantment.func_77320_a(), new Object[0]) + " " + level;
        }
    }

    private static TreeNodeIcon defaultIcon(ResourceLocation enchantmentId, int level) {
        return new ResourceLocationNodeIcon(RLEnchantedBooksIconResolver112.getTexture(enchantmentId, level));
    }

    /**
     * Only logs: a node whose target differs from the branch id stays in the branch. Null nodes
     * and a null branch id are skipped.
     */
    private static void warnIfBranchHasMixedTargets(TreeBranch branch) {
        if (branch == null) {
            return;
        }

        ResourceLocation branchEnchantment = branch.getId();
        for (TreeNode node : branch.getNodes()) {
            if (node == null || branchEnchantment == null) {
                continue;
            }
            if (!branchEnchantment.equals(node.getTargetEnchantment())) {
                ImmersiveEnchanting.logger.warn(
                        "Tree branch {} contains mismatched enchantment node {} from recipe {}.",
                        branchEnchantment,
                        node.getTargetEnchantment(),
                        node.getRecipeId());
            }
        }
    }

    /**
     * Spreads the branches evenly over the full circle in radians; with 4 branches, i = 0..3 gives
     * 0, π/2, π and 3π/2. A single branch gets a fixed -0.35 instead of 0, and an empty list
     * returns before the division by the count.
     */
    private static void assignAnglesAndPositions(List<TreeBranch> branches, Canvas112 canvas) {
        int branchCount = branches.size();
        if (branchCount == 0) {
            return;
        }

        for (int i = 0; i < branchCount; i++) {
            TreeBranch branch = branches.get(i);
            float angle = branchCount == 1 ? -0.35F : (float) (i * Math.PI * 2.0D / branchCount);
            branch.setAngle(angle);
            branch.placeNodes(canvas, DEFAULT_NODE_STEP);
        }
    }
}
