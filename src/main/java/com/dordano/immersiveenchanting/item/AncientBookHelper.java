/*
 * Reads and writes the enchantment ids and replica flag an Ancient Book keeps in its own NBT
 * compound. Each read goes through getAncientBookTag, which returns null for anything that is not
 * an Ancient Book. Each write passes through isAncientBook first and then
 * getOrCreateAncientBookTag. setTomeEnchantments is the single writer of the id list, and
 * addTomeEnchantment and mergeTomeEnchantments rebuild it from getTomeEnchantments. Registry
 * lookups turn stored ids into Enchantment objects and skip any id that is not registered.
 */
package com.dordano.immersiveenchanting.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ResourceLocation;

/**
 * Helper methods for Ancient Book NBT.
 *
 * Ancient tomes store one or more enchantment IDs under
 * "ImmersiveEnchantingAncientBook" -> "Enchantments". A single legacy string
 * "ImmersiveEnchantingAncientBook" -> "Enchantment" is still read when the list yields nothing.
 */
public final class AncientBookHelper {
    public static final String ROOT_TAG = "ImmersiveEnchantingAncientBook";
    public static final String ENCHANTMENT_TAG = "Enchantment";
    public static final String ENCHANTMENTS_TAG = "Enchantments";
    public static final String REPLICATED_TAG = "Replicated";

    private AncientBookHelper() {
    }

    /**
     * Mutators check this first, so they silently do nothing for null, empty or other stacks.
     */
    public static boolean isAncientBook(ItemStack stack) {
        return stack != null && !stack.func_190926_b() && stack.func_77973_b() == ModItems.ANCIENT_BOOK;
    }

    /**
     * Returns the first inscription, or null if the tome has none.
     */
    public static ResourceLocation getTomeEnchantmentId(ItemStack stack) {
        List<ResourceLocation> enchantments = getTomeEnchantments(stack);
        return enchantments.isEmpty() ? null : enchantments.get(0);
    }

    /**
     * Returns a new mutable list, empty when the book has no Ancient Book compound. Unparsable or
     * blank entries are skipped, and duplicates collapse in first-seen order. Example: ["a:x", "",
     * "a:x", "a:y"] gives [a:x, a:y].
     */
    public static List<ResourceLocation> getTomeEnchantments(ItemStack stack) {
        NBTTagCompound ancientBookTag = getAncientBookTag(stack);
        if (ancientBookTag == null) {
            return new ArrayList<>();
        }

        Set<ResourceLocation> result = new LinkedHashSet<>();

        // Type 9 is an NBT list and 8 an NBT string. Only string elements are read as ids.
        if (ancientBookTag.func_150297_b(ENCHANTMENTS_TAG, 9)) {
            NBTTagList enchantments = ancientBookTag.func_150295_c(ENCHANTMENTS_TAG, 8);
            for (int i = 0; i < enchantments.func_74745_c(); i++) {
                ResourceLocation id = parseResourceLocation(enchantments.func_150307_f(i));
                if (id != null) {
                    result.add(id);
                }
            }
        }

        if (result.isEmpty() && ancientBookTag.func_150297_b(ENCHANTMENT_TAG, 8)) {
            ResourceLocation legacyId = parseResourceLocation(ancientBookTag.func_74779_i(ENCHANTMENT_TAG));
            if (legacyId != null) {
                result.add(legacyId);
            }
        }

        return new ArrayList<>(result);
    }

    /**
     * A null id writes an empty list, which leaves the book unwritten.
     */
    public static void setTomeEnchantment(ItemStack stack, ResourceLocation enchantmentId) {
        List<ResourceLocation> enchantments = new ArrayList<>();
        if (enchantmentId != null) {
            enchantments.add(enchantmentId);
        }
        setTomeEnchantments(stack, enchantments);
    }

    /**
     * Replaces the whole list rather than appending to it. Null ids are dropped, duplicates kept
     * once, and order preserved. An empty collection clears all inscriptions.
     */
    public static void setTomeEnchantments(ItemStack stack, Collection<ResourceLocation> enchantmentIds) {
        if (!isAncientBook(stack)) {
            return;
        }

        Set<ResourceLocation> uniqueEnchantments = new LinkedHashSet<>();
        if (enchantmentIds != null) {
            for (ResourceLocation enchantmentId : enchantmentIds) {
                if (enchantmentId != null) {
                    uniqueEnchantments.add(enchantmentId);
                }
            }
        }

        NBTTagList enchantmentsTag = new NBTTagList();
        for (ResourceLocation enchantmentId : uniqueEnchantments) {
            enchantmentsTag.func_74742_a(new NBTTagString(enchantmentId.toString()));
        }

        NBTTagCompound ancientBookTag = getOrCreateAncientBookTag(stack);
        ancientBookTag.func_74782_a(ENCHANTMENTS_TAG, enchantmentsTag);

        // The list is the only stored form; drop the legacy singular key.
        ancientBookTag.func_82580_o(ENCHANTMENT_TAG);
    }

    /**
     * This is a read-modify-write. Adding an id already present changes nothing in the list.
     * Rewriting through setTomeEnchantments also moves a legacy singular entry into the list form.
     */
    public static void addTomeEnchantment(ItemStack stack, ResourceLocation enchantmentId) {
        if (!isAncientBook(stack) || enchantmentId == null) {
            return;
        }

        List<ResourceLocation> enchantments = getTomeEnchantments(stack);
        enchantments.add(enchantmentId);
        setTomeEnchantments(stack, enchantments);
    }

    /**
     * Returns a new Ancient Book containing the union of the enchantment inscriptions from both inputs.
     * Empty is returned if either input is not an Ancient Book, if replica status differs, or if the
     * union is empty or adds nothing to the left book.
     */
    public static ItemStack mergeTomeEnchantments(ItemStack left, ItemStack right) {
        // Example: left [a, b] and right [b, c] give a new single book [a, b, c]. Right [b] gives
        // empty because nothing is new. Only the ids and the replica flag are carried to the
        // result, and the flag is taken from left after the check shows both match.
        if (!isAncientBook(left) || !isAncientBook(right)) {
            return ItemStack.field_190927_a;
        }

        if (!haveSameReplicaStatus(left, right)) {
            return ItemStack.field_190927_a;
        }

        Set<ResourceLocation> leftEnchantments = new LinkedHashSet<>(getTomeEnchantments(left));
        Set<ResourceLocation> mergedEnchantments = new LinkedHashSet<>(leftEnchantments);
        mergedEnchantments.addAll(getTomeEnchantments(right));

        if (mergedEnchantments.isEmpty() || mergedEnchantments.equals(leftEnchantments)) {
            return ItemStack.field_190927_a;
        }

        ItemStack result = new ItemStack(ModItems.ANCIENT_BOOK);
        setTomeEnchantments(result, mergedEnchantments);
        setReplicated(result, isReplicated(left));
        return result;
    }

    public static boolean haveSameReplicaStatus(ItemStack left, ItemStack right) {
        return isAncientBook(left)
                && isAncientBook(right)
                && isReplicated(left) == isReplicated(right);
    }

    /**
     * Returns a one-item copy marked as a replica. The source stack is left unmarked.
     */
    public static ItemStack copyForReplication(ItemStack stack) {
        if (!isAncientBook(stack)) {
            return ItemStack.field_190927_a;
        }

        ItemStack copy = stack.func_77946_l();
        copy.func_190920_e(1);
        setReplicated(copy, true);
        return copy;
    }

    /**
     * A book without the Ancient Book compound reads as not replicated.
     */
    public static boolean isReplicated(ItemStack stack) {
        NBTTagCompound ancientBookTag = getAncientBookTag(stack);
        return ancientBookTag != null && ancientBookTag.func_74767_n(REPLICATED_TAG);
    }

    /**
     * Creates the compound when needed, so writing false also adds NBT to a bare book.
     */
    public static void setReplicated(ItemStack stack, boolean replicated) {
        if (!isAncientBook(stack)) {
            return;
        }

        getOrCreateAncientBookTag(stack).func_74757_a(REPLICATED_TAG, replicated);
    }

    /**
     * Ids that parse but are not registered enchantments do not make a book valid.
     */
    public static boolean isValidAncientBook(ItemStack stack) {
        if (!isAncientBook(stack)) {
            return false;
        }

        return !getRegisteredTomeEnchantments(stack).isEmpty();
    }

    /**
     * Only the first stored id is looked up. The result is null if that id is unregistered, even
     * when later ids are registered.
     */
    public static Enchantment getTomeEnchantment(ItemStack stack) {
        ResourceLocation enchantmentId = getTomeEnchantmentId(stack);
        return enchantmentId == null ? null : Enchantment.field_185264_b.func_82594_a(enchantmentId);
    }

    /**
     * Keeps the stored order and skips ids with no registered enchantment.
     */
    public static List<Enchantment> getRegisteredTomeEnchantments(ItemStack stack) {
        List<Enchantment> result = new ArrayList<>();
        for (ResourceLocation enchantmentId : getTomeEnchantments(stack)) {
            Enchantment enchantment = Enchantment.field_185264_b.func_82594_a(enchantmentId);
            if (enchantment != null) {
                result.add(enchantment);
            }
        }
        return result;
    }

    /**
     * Type 10 is an NBT compound. A root entry of any other type is treated as absent.
     */
    private static NBTTagCompound getAncientBookTag(ItemStack stack) {
        if (!isAncientBook(stack) || !stack.func_77942_o()) {
            return null;
        }

        NBTTagCompound root = stack.func_77978_p();
        if (root == null || !root.func_150297_b(ROOT_TAG, 10)) {
            return null;
        }

        return root.func_74775_l(ROOT_TAG);
    }

    /**
     * Callers must have checked isAncientBook already. An entry under ROOT_TAG that is not a
     * compound is replaced by an empty compound.
     */
    private static NBTTagCompound getOrCreateAncientBookTag(ItemStack stack) {
        if (!stack.func_77942_o()) {
            stack.func_77982_d(new NBTTagCompound());
        }

        NBTTagCompound root = stack.func_77978_p();
        if (!root.func_150297_b(ROOT_TAG, 10)) {
            root.func_74782_a(ROOT_TAG, new NBTTagCompound());
        }

        return root.func_74775_l(ROOT_TAG);
    }

    /**
     * Blank strings and strings the ResourceLocation constructor rejects with a runtime exception
     * both give null, so callers skip them instead of failing.
     */
    private static ResourceLocation parseResourceLocation(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }

        try {
            return new ResourceLocation(value);
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
