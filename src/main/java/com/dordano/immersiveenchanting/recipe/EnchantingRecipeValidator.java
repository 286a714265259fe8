/*
 * Checks whether an enchanting recipe can be applied to a held item and collects every failure as
 * a message in a ValidationResult, stopping early only when a later check would need a value that
 * is absent. The three validate overloads fill in defaults and then hand off to the last one: the
 * first finds the enchanting table near the player, and the second reads the experience-level
 * policy. validateStructureOnly runs the checks that depend only on the item and recipe, leaving
 * out knowledge, mending policy, ingredients and experience. The ingredient helpers check and then
 * consume stacks from a shared list, changing those stacks in place.
 */
package com.dordano.immersiveenchanting.recipe;

import com.dordano.immersiveenchanting.bookshelf.AncientKnowledgeService;
import com.dordano.immersiveenchanting.item.AncientBookEligibility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class EnchantingRecipeValidator {

    private EnchantingRecipeValidator() {
    }

    /**
     * Uses the player's own world and a table found within NEAREST_TABLE_RADIUS of the player's
     * position. With a null player both world and table position become null, and the experience
     * check is skipped further down.
     */
    public static ValidationResult validate(ItemStack targetStack,
                                            EnchantingRecipe recipe,
                                            List<ItemStack> availableIngredients,
                                            EntityPlayer player) {
        BlockPos tablePos = player == null ? null
                : AncientKnowledgeService.findNearestEnchantingTable(player.field_70170_p, player.func_180425_c(), AncientKnowledgeService.NEAREST_TABLE_RADIUS);
        return validate(targetStack, recipe, availableIngredients, player,
                player == null ? null : player.field_70170_p, tablePos);
    }

    public static ValidationResult validate(ItemStack targetStack,
                                            EnchantingRecipe recipe,
                                            List<ItemStack> availableIngredients,
                                            EntityPlayer player,
                                            World world,
                                            BlockPos enchantingTablePos) {
        return validate(targetStack, recipe, availableIngredients, player, world, enchantingTablePos,
                EnchantingExperiencePolicy.isExperienceLevelRequirementEnabled());
    }

    /**
     * Returns early for a null recipe, an empty target stack, a missing target id, a failed
     * hidden-visibility check or an unregistered enchantment, because later steps need those
     * values. Every other problem is added and checking continues, so the caller gets all the
     * remaining errors together.
     */
    public static ValidationResult validate(ItemStack targetStack,
                                            EnchantingRecipe recipe,
                                            List<ItemStack> availableIngredients,
                                            EntityPlayer player,
                                            World world,
                                            BlockPos enchantingTablePos,
                                            boolean requireExperienceLevels) {
        ValidationResult result = new ValidationResult();

        if (recipe == null) {
            result.addError("Recipe does not exist.");
            return result;
        }
        // A disabled recipe does not return here, so the caller still sees the other problems
        // along with this one.
        if (!recipe.enabled) {
            result.addError("Recipe is disabled.");
        }
        if (MendingPolicy.isMendingRecipe(recipe) && !MendingPolicy.isMendingEnabled()) {
            result.addError("Mending is disabled by server policy.");
        }
        if (targetStack == null || targetStack.func_190926_b()) {
            result.addError("Held target item is empty.");
            return result;
        }
        if (recipe.target == null || isBlank(recipe.target.enchantment)) {
            result.addError("Recipe target enchantment is missing.");
            return result;
        }
        // Hidden checks run with effectivePolicy true, which selects the effective-prerequisite
        // variant. validateStructureOnly passes false instead.
        validateHiddenAvailability(targetStack, recipe, result, true);
        // Stops before the registry lookup and the knowledge check when the result is no longer
        // valid.
        if (!result.isValid()) {
            return result;
        }

        Enchantment targetEnchantment = getEnchantment(recipe.target.enchantment);
        if (targetEnchantment == null) {
            result.addError("Target enchantment is not registered: " + recipe.target.enchantment);
            return result;
        }
        if (!AncientKnowledgeService.hasKnowledge(world, enchantingTablePos, targetEnchantment.getRegistryName())) {
            result.addError("Ancient knowledge has not been discovered.");
        }

        int targetLevel = recipe.target.level;
        // The upper bound comes from effectiveTargetMaxLevel, not straight from the enchantment,
        // so one enchantment id can go above its live maximum.
        int targetMaxLevel = effectiveTargetMaxLevel(recipe.target.enchantment, targetEnchantment);
        if (targetLevel < 1 || targetLevel > targetMaxLevel) {
            result.addError("Target level " + targetLevel
                    + " is outside allowed range 1.." + targetMaxLevel + ".");
        }
        if (!canApplyTarget(targetStack, targetEnchantment)) {
            result.addError("Target enchantment cannot apply to the held item.");
        }
        // Rejects a target that is not an upgrade. If the item holds the enchantment at level 3, a
        // level-2 or level-3 target fails and a level-4 target passes.
        if (hasEnchantment(targetStack, targetEnchantment.getRegistryName(), targetLevel)) {
            result.addError("Held item already has " + recipe.target.enchantment
                    + " at level " + targetLevel + " or higher.");
        }
        // Compatibility runs before prerequisites, and it ignores existing enchantments that the
        // recipe will consume as prerequisites.
        validateCompatibility(targetStack, recipe, targetEnchantment, result);
        validatePrerequisites(targetStack, recipe, result, true);

        if (!hasIngredients(availableIngredients, recipe.ingredients)) {
            result.addError("Required ingredients are missing.");
        }

        // A null player skips the experience check. When the field_75098_d flag of field_71075_bZ
        // is set, the check is also skipped. The required amount comes from
        // EnchantingExperiencePolicy, which receives the requireExperienceLevels flag.
        if (player != null && !player.field_71075_bZ.field_75098_d) {
            int effectiveRequiredLevels = EnchantingExperiencePolicy.effectiveRequiredLevels(
                    recipe, requireExperienceLevels);
            if (player.field_71068_ca < effectiveRequiredLevels) {
                result.addError("Player needs " + effectiveRequiredLevels + " XP levels.");
            }
        }

        return result;
    }

    /**
     * Follows the same order as the full validate. It leaves out the mending-policy check, the
     * ancient-knowledge check, the ingredient check and the experience check, and it passes false
     * to both the hidden-availability and prerequisite checks so that the plain policy variants
     * are used.
     */
    public static ValidationResult validateStructureOnly(ItemStack targetStack,
                                                         EnchantingRecipe recipe) {
        ValidationResult result = new ValidationResult();

        if (recipe == null) {
            result.addError("Recipe does not exist.");
            return result;
        }
        if (!recipe.enabled) {
            result.addError("Recipe is disabled.");
        }
        if (targetStack == null || targetStack.func_190926_b()) {
            result.addError("Held target item is empty.");
            return result;
        }
        if (recipe.target == null || isBlank(recipe.target.enchantment)) {
            result.addError("Recipe target enchantment is missing.");
            return result;
        }
        validateHiddenAvailability(targetStack, recipe, result, false);
        if (!result.isValid()) {
            return result;
        }

        Enchantment targetEnchantment = getEnchantment(recipe.target.enchantment);
        if (targetEnchantment == null) {
            result.addError("Target enchantment is not registered: " + recipe.target.enchantment);
            return result;
        }

        int targetLevel = recipe.target.level;
        int targetMaxLevel = effectiveTargetMaxLevel(recipe.target.enchantment, targetEnchantment);
        if (targetLevel < 1 || targetLevel > targetMaxLevel) {
            result.addError("Target level " + targetLevel
                    + " is outside allowed range 1.." + targetMaxLevel + ".");
        }
        if (!canApplyTarget(targetStack, targetEnchantment)) {
            result.addError("Target enchantment cannot apply to the held item.");
        }
        if (hasEnchantment(targetStack, targetEnchantment.getRegistryName(), targetLevel)) {
            result.addError("Held item already has " + recipe.target.enchantment
                    + " at level " + targetLevel + " or higher.");
        }
        validateCompatibility(targetStack, recipe, targetEnchantment, result);
        validatePrerequisites(targetStack, recipe, result, false);

        return result;
    }

    /**
     * Rekeys the item's enchantments by registry name and keeps the order of the map from
     * EnchantmentHelper. Entries with a null enchantment or a null registry name are dropped. A
     * null or empty stack gives an empty map.
     */
    public static Map<ResourceLocation, Integer> getEnchantments(ItemStack stack) {
        Map<ResourceLocation, Integer> result = new LinkedHashMap<>();
        if (stack == null || stack.func_190926_b()) {
            return result;
        }
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.func_82781_a(stack);
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            Enchantment enchantment = entry.getKey();
            if (enchantment != null && enchantment.getRegistryName() != null) {
                result.put(enchantment.getRegistryName(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Returns true only when the enchantment is present at minLevel or higher. A missing id gives
     * false whatever minLevel is.
     */
    public static boolean hasEnchantment(ItemStack stack, ResourceLocation enchantmentId, int minLevel) {
        Integer level = getEnchantments(stack).get(enchantmentId);
        return level != null && level >= minLevel;
    }

    public static boolean canApplyTarget(ItemStack stack, Enchantment enchantment) {
        if (stack == null || stack.func_190926_b() || enchantment == null) {
            return false;
        }
        // A stack whose item is Items.field_151134_bR passes without asking the enchantment. Any
        // other stack depends on func_92089_a.
        return stack.func_77973_b() == Items.field_151134_bR || enchantment.func_92089_a(stack);
    }

    public static boolean hasIngredients(List<ItemStack> available, List<RecipeIngredient> required) {
        return missingIngredient(available, required) == null;
    }

    /**
     * Requires the exact registered item and requires func_77960_j to equal ingredient.meta. An id
     * that cannot be parsed, or one with no registry entry, counts as no match rather than
     * throwing.
     */
    public static boolean matchesIngredient(ItemStack stack, RecipeIngredient ingredient) {
        if (stack == null || stack.func_190926_b() || ingredient == null || isBlank(ingredient.item)) {
            return false;
        }
        try {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(ingredient.item));
            return item != null && stack.func_77973_b() == item && stack.func_77960_j() == ingredient.meta;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Stacks are changed only after hasIngredients has passed for the whole list, so a failed
     * check leaves everything untouched. Each ingredient is then taken greedily in list order. For
     * example, 5 needed from stacks of 3 and 4 takes 3 and then 2, leaving 0 and 2.
     */
    public static boolean consumeIngredients(List<ItemStack> available, List<RecipeIngredient> required) {
        if (!hasIngredients(available, required)) {
            return false;
        }
        for (RecipeIngredient ingredient : safeIngredients(required)) {
            if (!"item".equals(ingredient.type)) {
                continue;
            }
            int remaining = ingredient.count;
            for (ItemStack stack : safeStacks(available)) {
                if (remaining <= 0) {
                    break;
                }
                if (matchesIngredient(stack, ingredient)) {
                    // Takes no more than this stack holds and no more than is still owed, so
                    // remaining never goes below zero.
                    int consumed = Math.min(remaining, stack.func_190916_E());
                    stack.func_190918_g(consumed);
                    remaining -= consumed;
                }
            }
        }
        return true;
    }

    /**
     * Checks every prerequisite entry and keeps going after each error. With effectivePolicy true,
     * ids that AncientBookEligibility marks as bypassed are skipped before the registration check,
     * so they need neither to be registered nor to be present on the item.
     */
    private static void validatePrerequisites(ItemStack targetStack,
                                              EnchantingRecipe recipe,
                                              ValidationResult result,
                                              boolean effectivePolicy) {
        if (recipe.requirements == null || recipe.requirements.enchantments == null) {
            return;
        }
        for (RecipeTarget required : recipe.requirements.enchantments) {
            if (required == null || isBlank(required.enchantment)) {
                result.addError("Recipe has an invalid prerequisite enchantment.");
                continue;
            }
            ResourceLocation requiredId;
            try {
                requiredId = new ResourceLocation(required.enchantment);
            } catch (RuntimeException ignored) {
                result.addError("Recipe has an invalid prerequisite enchantment id: "
                        + required.enchantment);
                continue;
            }
            if (effectivePolicy && AncientBookEligibility.isBypassedRecipePrerequisite(requiredId)) {
                continue;
            }
            if (!ForgeRegistries.ENCHANTMENTS.containsKey(requiredId)) {
                result.addError("Recipe prerequisite enchantment is not registered: "
                        + required.enchantment);
                continue;
            }
            if (!hasEnchantment(targetStack, requiredId, required.level)) {
                result.addError("Held item needs " + required.enchantment
                        + " at level " + required.level + " or higher.");
            }
        }
    }

    /**
     * Each existing enchantment is tested against the target through
     * EnchantmentFamilyCompatibilityService. An existing enchantment with the target's own id is
     * skipped, since an upgrade replaces it. So are enchantments the recipe consumes as
     * prerequisites.
     */
    private static void validateCompatibility(ItemStack targetStack,
                                              EnchantingRecipe recipe,
                                              Enchantment target,
                                              ValidationResult result) {
        ResourceLocation targetName = target.getRegistryName();
        Map<Enchantment, Integer> existingEnchantments = EnchantmentHelper.func_82781_a(targetStack);
        for (Enchantment existing : existingEnchantments.keySet()) {
            if (existing == null || existing.getRegistryName() == null) {
                continue;
            }
            if (targetName != null && targetName.equals(existing.getRegistryName())) {
                continue;
            }
            if (isConsumedPrerequisite(recipe, existing.getRegistryName())) {
                continue;
            }
            if (!EnchantmentFamilyCompatibilityService.areCompatible(target, existing)) {
                result.addError("Target enchantment is incompatible with existing enchantment "
                        + existing.getRegistryName() + ".");
            }
        }
    }

    /**
     * Only entries flagged consume count. The match compares the full string form of the registry
     * name with the raw prerequisite text, so a prerequisite written differently from that form
     * does not match here.
     */
    private static boolean isConsumedPrerequisite(EnchantingRecipe recipe, ResourceLocation enchantmentId) {
        if (recipe == null || recipe.requirements == null || recipe.requirements.enchantments == null
                || enchantmentId == null) {
            return false;
        }
        for (RecipeTarget required : recipe.requirements.enchantments) {
            if (required == null || !required.consume) {
                continue;
            }
            if (enchantmentId.toString().equals(required.enchantment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first problem it finds: a message for any ingredient type other than "item", or
     * the item id of the first ingredient that falls short, or null when all are covered. Each
     * entry's count is summed across all matching stacks. For example, stacks of 2 and 3 cover a
     * need of 4. Each entry is counted against the full list on its own.
     */
    private static String missingIngredient(List<ItemStack> available, List<RecipeIngredient> required) {
        for (RecipeIngredient ingredient : safeIngredients(required)) {
            if (!"item".equals(ingredient.type)) {
                return "Unsupported ingredient type: " + ingredient.type;
            }
            int found = 0;
            for (ItemStack stack : safeStacks(available)) {
                if (matchesIngredient(stack, ingredient)) {
                    found += stack.func_190916_E();
                }
            }
            if (found < ingredient.count) {
                return ingredient.item;
            }
        }
        return null;
    }

    /**
     * Any RuntimeException from building the id or from the lookup turns into null, which the
     * caller reports as an unregistered enchantment.
     */
    private static Enchantment getEnchantment(String enchantmentId) {
        try {
            return ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(enchantmentId));
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * The live maximum is raised to at least 1, so an enchantment reporting 0 still allows level
     * 1. The supreme-protection id is always capped at 10 instead.
     */
    private static int effectiveTargetMaxLevel(String enchantmentId, Enchantment enchantment) {
        int liveMax = Math.max(1, enchantment.func_77325_b());
        if (SmeSupremeProtectionBranch.SUPREME_PROTECTION_ID.toString().equals(enchantmentId)) {
            return 10;
        }
        return liveMax;
    }

    /**
     * Does nothing for recipes that are not hidden. For hidden ones it adds the metadata problem,
     * the registration problem and the prerequisite failure independently, so all three can appear
     * together.
     */
    private static void validateHiddenAvailability(ItemStack targetStack,
                                                   EnchantingRecipe recipe,
                                                   ValidationResult result,
                                                   boolean effectivePolicy) {
        if (!RecipeVisibility.isHidden(recipe)) {
            return;
        }
        String metadataProblem = RecipeVisibility.validateHiddenMetadata(recipe);
        if (metadataProblem != null) {
            result.addError(metadataProblem);
        }
        String registrationProblem = RecipeVisibility.validateHiddenPrerequisiteRegistration(recipe);
        if (registrationProblem != null) {
            result.addError(registrationProblem);
        }
        boolean satisfied = effectivePolicy
                ? RecipeVisibility.satisfiesEffectiveHiddenPrerequisite(targetStack, recipe)
                : RecipeVisibility.satisfiesHiddenPrerequisite(targetStack, recipe);
        if (!satisfied) {
            result.addError("Hidden recipe prerequisite is not satisfied for the current item.");
        }
    }

    /**
     * Swaps null for a new empty list so the loops run zero times. A non-null list is returned as
     * it is, so consumption changes the caller's stacks.
     */
    private static List<ItemStack> safeStacks(List<ItemStack> stacks) {
        return stacks == null ? new ArrayList<>() : stacks;
    }

    private static List<RecipeIngredient> safeIngredients(List<RecipeIngredient> ingredients) {
        return ingredients == null ? new ArrayList<>() : ingredients;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
