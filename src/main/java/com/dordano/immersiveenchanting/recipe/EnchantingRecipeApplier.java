/*
 * Applies an enchanting recipe to an item stack once checks pass, and edits the stack's
 * enchantment data. Both apply paths follow the same order: EnchantingRecipeValidator, the mending
 * policy, a registry lookup of the target enchantment, then the level cap. Each of these returns
 * early with an error added, before any ingredient or level is taken. After the checks,
 * ingredients are consumed and levels charged, consumed prerequisites are stripped, and the target
 * level is written. Enchantment edits go through removeEnchantment, which clears matching NBT list
 * entries before rewriting the map through EnchantmentHelper.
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
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class EnchantingRecipeApplier {

    private EnchantingRecipeApplier() {
    }

    /**
     * Takes the target from func_184614_ca and checks it against ingredients from every inventory
     * slot except field_70461_c. That is the same slot the finished stack is written back to.
     */
    public static ValidationResult applyHeldRecipe(EntityPlayer player, EnchantingRecipe recipe) {
        ItemStack targetStack = player.func_184614_ca();
        ValidationResult result = EnchantingRecipeValidator.validate(
                targetStack,
                recipe,
                inventoryIngredients(player.field_71071_by),
                player
        );
        if (!result.isValid()) {
            return result;
        }
        if (MendingPolicy.isMendingRecipe(recipe) && !MendingPolicy.isMendingEnabled()) {
            result.addError("Mending is disabled by server policy.");
            return result;
        }

        Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(recipe.target.enchantment));
        if (enchantment == null) {
            result.addError("Target enchantment is not registered: " + recipe.target.enchantment);
            return result;
        }
        if (!isWithinEffectiveTargetCap(recipe, enchantment)) {
            result.addError("Target level " + recipe.target.level + " is outside allowed range 1.."
                    + effectiveTargetMaxLevel(recipe.target.enchantment, enchantment) + ".");
            return result;
        }

        // When field_75098_d is set, no ingredients are consumed and no levels are charged, but
        // the enchantment is still applied.
        if (!player.field_71075_bZ.field_75098_d) {
            // consumeIngredientsFromInventory checks availability before removing anything, so a
            // false result here leaves the inventory untouched.
            if (!consumeIngredientsFromInventory(player.field_71071_by, recipe.ingredients)) {
                result.addError("Required ingredients could not be consumed.");
                return result;
            }
            int requiredLevels = EnchantingExperiencePolicy.effectiveRequiredLevels(recipe);
            // The cost is passed negated to func_82242_a. A cost of 0, which includes every cost
            // while the level requirement is disabled, skips the call.
            if (requiredLevels > 0) {
                player.func_82242_a(-requiredLevels);
            }
        }

        removeConsumedPrerequisites(targetStack, recipe);
        setEnchantmentLevel(targetStack, enchantment, recipe.target.level);
        // Writes the edited stack back into slot field_70461_c and then marks the inventory
        // changed with func_70296_d.
        player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, targetStack);
        player.field_71071_by.func_70296_d();
        return result;
    }

    public static ValidationResult applyRecipe(
            ItemStack targetStack,
            List<ItemStack> availableIngredients,
            EnchantingRecipe recipe,
            EntityPlayer player) {
        // Finds the nearest enchanting table within NEAREST_TABLE_RADIUS of the player's position
        // for the validator. With no player, both the world and the table position are passed as
        // null.
        BlockPos tablePos = player == null ? null
                : AncientKnowledgeService.findNearestEnchantingTable(player.field_70170_p, player.func_180425_c(), AncientKnowledgeService.NEAREST_TABLE_RADIUS);
        return applyRecipe(targetStack, availableIngredients, recipe, player,
                player == null ? null : player.field_70170_p, tablePos);
    }

    public static ValidationResult applyRecipe(
            ItemStack targetStack,
            List<ItemStack> availableIngredients,
            EnchantingRecipe recipe,
            EntityPlayer player,
            World world,
            BlockPos enchantingTablePos) {
        ValidationResult result = EnchantingRecipeValidator.validate(
                targetStack,
                recipe,
                availableIngredients,
                player,
                world,
                enchantingTablePos
        );
        if (!result.isValid()) {
            return result;
        }
        if (MendingPolicy.isMendingRecipe(recipe) && !MendingPolicy.isMendingEnabled()) {
            result.addError("Mending is disabled by server policy.");
            return result;
        }

        Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(recipe.target.enchantment));
        if (enchantment == null) {
            result.addError("Target enchantment is not registered: " + recipe.target.enchantment);
            return result;
        }
        if (!isWithinEffectiveTargetCap(recipe, enchantment)) {
            result.addError("Target level " + recipe.target.level + " is outside allowed range 1.."
                    + effectiveTargetMaxLevel(recipe.target.enchantment, enchantment) + ".");
            return result;
        }

        // With a null player the ingredients are still consumed from availableIngredients, but no
        // levels can be charged, so the computed cost goes unused.
        if (player == null || !player.field_71075_bZ.field_75098_d) {
            if (!EnchantingRecipeValidator.consumeIngredients(availableIngredients, recipe.ingredients)) {
                result.addError("Required ingredients could not be consumed.");
                return result;
            }
            int requiredLevels = EnchantingExperiencePolicy.effectiveRequiredLevels(recipe);
            if (player != null) {
                if (requiredLevels > 0) {
                    player.func_82242_a(-requiredLevels);
                }
            }
        }

        removeConsumedPrerequisites(targetStack, recipe);
        setEnchantmentLevel(targetStack, enchantment, recipe.target.level);
        return result;
    }

    /**
     * Copies the stack's enchantments into a new LinkedHashMap so callers can edit the copy and
     * write it back with func_82782_a. The copy keeps the iteration order of the map from
     * func_82781_a.
     */
    public static Map<Enchantment, Integer> getMutableEnchantList(ItemStack stack) {
        return new LinkedHashMap<Enchantment, Integer>(EnchantmentHelper.func_82781_a(stack));
    }

    /**
     * Removing first means an existing level is replaced, not merged. A stack holding level 2 that
     * is set to level 4 ends with only level 4, and the enchantment moves to the end of the map's
     * order.
     */
    public static void setEnchantmentLevel(ItemStack stack, Enchantment enchantment, int level) {
        removeEnchantment(stack, enchantment);
        Map<Enchantment, Integer> enchantments = getMutableEnchantList(stack);
        enchantments.put(enchantment, level);
        EnchantmentHelper.func_82782_a(enchantments, stack);
    }

    /**
     * Clears entries with the enchantment's numeric id from both the "ench" and
     * "StoredEnchantments" lists, then rewrites the enchantment map without it. The enchantment is
     * therefore gone whichever list held it.
     */
    public static void removeEnchantment(ItemStack stack, Enchantment enchantment) {
        removeEnchantmentFromNbtLists(stack, enchantment);
        Map<Enchantment, Integer> enchantments = getMutableEnchantList(stack);
        enchantments.remove(enchantment);
        EnchantmentHelper.func_82782_a(enchantments, stack);
    }

    public static boolean consumeIngredientsFromInventory(InventoryPlayer inventory, List<RecipeIngredient> ingredients) {
        if (!hasIngredientsInInventory(inventory, ingredients)) {
            return false;
        }
        // Only ingredients whose type is "item" are taken from slots. Null entries and other types
        // are skipped in this loop.
        for (RecipeIngredient ingredient : ingredients) {
            if (ingredient == null || !"item".equals(ingredient.type)) {
                continue;
            }
            // Slots are drained in index order until the count is met. For example, needing 5 with
            // stacks of 3 and 4 takes all 3 from the first and 2 from the second, leaving 2.
            int remaining = ingredient.count;
            for (int slot = 0; slot < inventory.field_70462_a.size() && remaining > 0; slot++) {
                if (slot == inventory.field_70461_c) {
                    continue;
                }
                ItemStack stack = inventory.field_70462_a.get(slot);
                if (!EnchantingRecipeValidator.matchesIngredient(stack, ingredient)) {
                    continue;
                }
                int consumed = Math.min(remaining, stack.func_190916_E());
                stack.func_190918_g(consumed);
                remaining -= consumed;
                // An emptied stack is replaced by ItemStack.field_190927_a in its slot.
                if (stack.func_190926_b()) {
                    inventory.field_70462_a.set(slot, ItemStack.field_190927_a);
                }
            }
        }
        inventory.func_70296_d();
        return true;
    }

    private static boolean hasIngredientsInInventory(InventoryPlayer inventory, List<RecipeIngredient> ingredients) {
        // Uses the same slot list as inventoryIngredients, so both the availability check and the
        // consumption loop skip field_70461_c.
        return EnchantingRecipeValidator.hasIngredients(inventoryIngredients(inventory), ingredients);
    }

    /**
     * Only prerequisites flagged consume are removed. Null entries, entries without an id, and ids
     * accepted by AncientBookEligibility.isBypassedRecipePrerequisite stay on the stack.
     */
    private static void removeConsumedPrerequisites(ItemStack targetStack, EnchantingRecipe recipe) {
        if (recipe.requirements == null || recipe.requirements.enchantments == null) {
            return;
        }
        for (RecipeTarget prerequisite : recipe.requirements.enchantments) {
            if (prerequisite == null || !prerequisite.consume || prerequisite.enchantment == null) {
                continue;
            }
            Enchantment enchantment;
            try {
                ResourceLocation prerequisiteId = new ResourceLocation(prerequisite.enchantment);
                if (AncientBookEligibility.isBypassedRecipePrerequisite(prerequisiteId)) {
                    continue;
                }
                enchantment = ForgeRegistries.ENCHANTMENTS.getValue(prerequisiteId);
            } catch (RuntimeException ignored) {
                enchantment = null;
            }
            if (enchantment != null) {
                removeEnchantment(targetStack, enchantment);
            }
        }
    }

    private static void removeEnchantmentFromNbtLists(ItemStack stack, Enchantment enchantment) {
        // Empty stacks, a null enchantment, or a stack without a tag leave nothing to clear.
        if (stack == null || stack.func_190926_b() || enchantment == null || !stack.func_77942_o()) {
            return;
        }
        // List entries are matched by the numeric id from func_185258_b, not by the enchantment's
        // name.
        final int enchantmentId = Enchantment.func_185258_b(enchantment);
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) {
            return;
        }
        removeEnchantmentFromList(tag, "ench", enchantmentId);
        removeEnchantmentFromList(tag, "StoredEnchantments", enchantmentId);
    }

    private static void removeEnchantmentFromList(NBTTagCompound tag, String key, int enchantmentId) {
        // If the tag fails the func_150297_b check for this key, it is left unchanged.
        if (!tag.func_150297_b(key, 9)) {
            return;
        }
        NBTTagList list = tag.func_150295_c(key, 10);
        // Walks the list from the end so that removing an entry does not shift indices still to be
        // visited. With matches at 1 and 3, index 3 is removed before index 1.
        for (int index = list.func_74745_c() - 1; index >= 0; index--) {
            NBTTagCompound entry = list.func_150305_b(index);
            if (entry.func_74765_d("id") == enchantmentId) {
                list.func_74744_a(index);
            }
        }
        // A list left with no entries is removed from the tag entirely.
        if (list.func_74745_c() == 0) {
            tag.func_82580_o(key);
        }
    }

    /**
     * Collects every slot of field_70462_a except field_70461_c, in slot order.
     */
    private static List<ItemStack> inventoryIngredients(InventoryPlayer inventory) {
        List<ItemStack> ingredients = new ArrayList<>();
        for (int slot = 0; slot < inventory.field_70462_a.size(); slot++) {
            if (slot == inventory.field_70461_c) {
                continue;
            }
            ingredients.add(inventory.field_70462_a.get(slot));
        }
        return ingredients;
    }

    private static boolean isWithinEffectiveTargetCap(EnchantingRecipe recipe, Enchantment enchantment) {
        if (recipe == null || recipe.target == null) {
            return false;
        }
        int effectiveMax = effectiveTargetMaxLevel(recipe.target.enchantment, enchantment);
        // Levels below 1 are always rejected. With a cap of 3, level 0 fails, level 3 passes and
        // level 4 fails.
        return recipe.target.level >= 1 && recipe.target.level <= effectiveMax;
    }

    /**
     * The cap is the func_77325_b value raised to at least 1, so a value of 0 gives a cap of 1.
     * SmeSupremeProtectionBranch.SUPREME_PROTECTION_ID instead gets a fixed cap of 10.
     */
    private static int effectiveTargetMaxLevel(String enchantmentId, Enchantment enchantment) {
        int vanillaMax = Math.max(1, enchantment.func_77325_b());
        if (SmeSupremeProtectionBranch.SUPREME_PROTECTION_ID.toString().equals(enchantmentId)) {
            return 10;
        }
        return vanillaMax;
    }
}
