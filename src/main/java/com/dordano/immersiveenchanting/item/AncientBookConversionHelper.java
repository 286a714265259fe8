/*
 * Decides whether a vanilla Enchanted Book stack can become an Ancient Book, and builds the
 * replacement stack. convertVanillaEnchantedBook checks the stack count and the stored-enchantment
 * NBT step by step. It returns a Status and Reason at the first problem it finds. It then splits
 * the enchantment ids into enabled recipe targets, taken from RecipeLoader and filtered through
 * AncientBookEligibility, and everything else. A fully supported book becomes a one-inscription
 * Ancient Book through AncientBookHelper. When disabled Mending was dropped, other enchantments
 * remain and no Ancient Book is made, copyWithStoredEnchantments rebuilds a vanilla book without
 * Mending instead.
 */
package com.dordano.immersiveenchanting.item;

import com.dordano.immersiveenchanting.recipe.MendingPolicy;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;

/**
 * Handles the safe path from plain vanilla Enchanted Books to Ancient Books.
 *
 * Only books whose NBT holds nothing but a well-formed stored enchantment list are accepted.
 */
public final class AncientBookConversionHelper {
    public static final String STORED_ENCHANTMENTS = "StoredEnchantments";
    public static final String ENCHANTMENT_ID = "id";
    public static final String ENCHANTMENT_LEVEL = "lvl";
    /**
     * NBT type ids used in the type checks: 9 is a list and 10 is a compound. 99 matches any
     * numeric tag type, so ids and levels stored as byte, short or int all pass.
     */
    public static final int TAG_LIST = 9;
    public static final int TAG_COMPOUND = 10;
    public static final int TAG_ANY_NUMERIC = 99;

    private AncientBookConversionHelper() {
    }

    public enum Status {
        NOT_APPLICABLE,
        CONVERTED,
        UNSAFE_UNCHANGED
    }

    public enum Reason {
        NOT_VANILLA_ENCHANTED_BOOK,
        CONVERTED,
        MISSING_STORED_ENCHANTMENTS,
        MALFORMED_STORED_ENCHANTMENTS,
        UNKNOWN_ENCHANTMENT_ID,
        MISSING_ENCHANTMENT_REGISTRY_NAME,
        NO_SUPPORTED_RECIPE_TARGETS,
        UNSUPPORTED_ENCHANTMENTS,
        MIXED_SUPPORTED_AND_UNSUPPORTED_ENCHANTMENTS,
        MIXED_OR_UNSUPPORTED_ENCHANTMENTS,
        MENDING_DISABLED_ONLY,
        CUSTOM_NBT_UNSUPPORTED,
        COUNT_EXCEEDS_ANCIENT_BOOK_MAX_STACK,
        CONVERSION_DISABLED_BY_CALLER
    }

    /**
     * The stack is empty for NOT_APPLICABLE and UNSAFE_UNCHANGED results, and set only for
     * CONVERTED results.
     */
    public static final class ConversionResult {
        private final Status status;
        private final Reason reason;
        private final ItemStack convertedStack;

        private ConversionResult(Status status, Reason reason, ItemStack convertedStack) {
            this.status = status;
            this.reason = reason;
            this.convertedStack = convertedStack;
        }

        public static ConversionResult notApplicable(Reason reason) {
            return new ConversionResult(Status.NOT_APPLICABLE, reason, ItemStack.field_190927_a);
        }

        /**
         * This factory is also used for the vanilla book copies with Mending stripped. A CONVERTED
         * result therefore does not always hold an Ancient Book, and callers must check the
         * stack's item.
         */
        public static ConversionResult converted(ItemStack convertedStack) {
            return new ConversionResult(Status.CONVERTED, Reason.CONVERTED, convertedStack);
        }

        public static ConversionResult unsafeUnchanged(Reason reason) {
            return new ConversionResult(Status.UNSAFE_UNCHANGED, reason, ItemStack.field_190927_a);
        }

        public Status getStatus() {
            return status;
        }

        public Reason getReason() {
            return reason;
        }

        /**
         * The returned stack is newly created by the helper and is never the source stack itself.
         */
        public ItemStack getConvertedStack() {
            return convertedStack;
        }
    }

    /**
     * Convenience method that always converts supported books to Ancient Books.
     */
    public static ConversionResult convertVanillaEnchantedBook(ItemStack source, Random random) {
        return convertVanillaEnchantedBook(source, true, random);
    }

    /**
     * If convertSupportedToAncient is true, a vanilla Enchanted Book whose stored enchantments are all
     * supported recipe targets is converted to a one-enchantment Ancient Book stack. If the vanilla book
     * has multiple supported stored enchantments, one of them is selected randomly.
     *
     * If convertSupportedToAncient is false, the call does not mutate source and reports
     * CONVERSION_DISABLED_BY_CALLER for otherwise supported books.
     *
     * When Mending is disabled and the book carries it, a copy of the vanilla book without Mending is
     * returned instead wherever no Ancient Book conversion takes place.
     */
    public static ConversionResult convertVanillaEnchantedBook(ItemStack source,
                                                               boolean convertSupportedToAncient,
                                                               Random random) {
        // Null, empty or non-book stacks are the only inputs rejected as NOT_APPLICABLE before any
        // NBT is read.
        if (source == null || source.func_190926_b() || source.func_77973_b() != Items.field_151134_bR) {
            return ConversionResult.notApplicable(Reason.NOT_VANILLA_ENCHANTED_BOOK);
        }

        // This stack exists only to query the Ancient Book stack limit.
        ItemStack ancientVersion = new ItemStack(ModItems.ANCIENT_BOOK);
        int count = source.func_190916_E();
        // Every stack this method builds keeps the source count. A source count of zero, or one
        // larger than a single Ancient Book stack can hold, is refused up front.
        if (count < 1 || count > ModItems.ANCIENT_BOOK.getItemStackLimit(ancientVersion)) {
            return ConversionResult.unsafeUnchanged(Reason.COUNT_EXCEEDS_ANCIENT_BOOK_MAX_STACK);
        }

        if (!source.func_77942_o()) {
            return ConversionResult.unsafeUnchanged(Reason.MISSING_STORED_ENCHANTMENTS);
        }

        NBTTagCompound root = source.func_77978_p();
        if (root == null || !root.func_74764_b(STORED_ENCHANTMENTS)) {
            return ConversionResult.unsafeUnchanged(Reason.MISSING_STORED_ENCHANTMENTS);
        }
        // The root must contain nothing but the stored-enchantment entry. Any extra key gives
        // CUSTOM_NBT_UNSUPPORTED rather than a conversion that would lose it.
        if (root.func_186856_d() != 1) {
            return ConversionResult.unsafeUnchanged(Reason.CUSTOM_NBT_UNSUPPORTED);
        }
        // If the key is present but holds a non-list type, it is reported as missing rather than
        // malformed.
        if (!root.func_150297_b(STORED_ENCHANTMENTS, TAG_LIST)) {
            return ConversionResult.unsafeUnchanged(Reason.MISSING_STORED_ENCHANTMENTS);
        }

        NBTBase storedEnchantmentsTag = root.func_74781_a(STORED_ENCHANTMENTS);
        if (!(storedEnchantmentsTag instanceof NBTTagList)) {
            return ConversionResult.unsafeUnchanged(Reason.MISSING_STORED_ENCHANTMENTS);
        }

        NBTTagList enchantmentTags = (NBTTagList) storedEnchantmentsTag;
        if (enchantmentTags.func_82582_d()) {
            return ConversionResult.unsafeUnchanged(Reason.MISSING_STORED_ENCHANTMENTS);
        }
        // The list element type must be compound. The per-entry instanceof check below guards each
        // element again.
        if (enchantmentTags.func_150303_d() != TAG_COMPOUND) {
            return ConversionResult.unsafeUnchanged(Reason.MALFORMED_STORED_ENCHANTMENTS);
        }

        List<ResourceLocation> enchantmentIds = new ArrayList<>();
        List<NBTTagCompound> enchantmentTagCopies = new ArrayList<>();
        boolean hasDisabledMending = false;

        // Any bad entry aborts the whole call. Nothing is partly converted, and every entry must
        // pass before any result is built.
        for (int i = 0; i < enchantmentTags.func_74745_c(); i++) {
            NBTBase entryBase = enchantmentTags.func_179238_g(i);
            if (!(entryBase instanceof NBTTagCompound)) {
                return ConversionResult.unsafeUnchanged(Reason.MALFORMED_STORED_ENCHANTMENTS);
            }

            NBTTagCompound entry = (NBTTagCompound) entryBase;
            if (!entry.func_74764_b(ENCHANTMENT_ID) || !entry.func_74764_b(ENCHANTMENT_LEVEL)) {
                return ConversionResult.unsafeUnchanged(Reason.MALFORMED_STORED_ENCHANTMENTS);
            }
            // Each entry must have exactly the two keys id and lvl.
            if (entry.func_186856_d() != 2) {
                return ConversionResult.unsafeUnchanged(Reason.CUSTOM_NBT_UNSUPPORTED);
            }
            // The level is only type-checked here. An Ancient Book keeps ids only, so lvl survives
            // only in the stripped vanilla copies.
            if (!entry.func_150297_b(ENCHANTMENT_ID, TAG_ANY_NUMERIC)
                    || !entry.func_150297_b(ENCHANTMENT_LEVEL, TAG_ANY_NUMERIC)) {
                return ConversionResult.unsafeUnchanged(Reason.MALFORMED_STORED_ENCHANTMENTS);
            }

            // The numeric id is resolved through the enchantment registry. An id with no
            // registered enchantment stops conversion.
            Enchantment enchantment = Enchantment.func_185262_c(entry.func_74762_e(ENCHANTMENT_ID));
            if (enchantment == null) {
                return ConversionResult.unsafeUnchanged(Reason.UNKNOWN_ENCHANTMENT_ID);
            }

            ResourceLocation registryName = enchantment.getRegistryName();
            if (registryName == null) {
                return ConversionResult.unsafeUnchanged(Reason.MISSING_ENCHANTMENT_REGISTRY_NAME);
            }

            // Disabled Mending is left out of both lists. It therefore can neither be chosen for
            // an Ancient Book nor reappear in a stripped copy.
            if (!MendingPolicy.isMendingEnabled() && MendingPolicy.isMending(registryName)) {
                hasDisabledMending = true;
                continue;
            }

            // The two lists grow together, one entry per accepted enchantment. Duplicate ids are
            // kept, so an id stored twice has double weight in the random pick below.
            enchantmentIds.add(registryName);
            enchantmentTagCopies.add(entry.func_74737_b());
        }

        // Example: with Mending disabled, a book holding only Mending has nothing left to keep or
        // convert.
        if (hasDisabledMending && enchantmentIds.isEmpty()) {
            return ConversionResult.unsafeUnchanged(Reason.MENDING_DISABLED_ONLY);
        }

        // The supported set is rebuilt on every call from the enabled recipe targets, with Mending
        // removed while it is disabled.
        Set<ResourceLocation> supportedEnchantments = new LinkedHashSet<>(
                AncientBookEligibility.filterAllowedForNewAncientBook(
                        RecipeLoader.getEnabledRegisteredRecipeTargetEnchantments()));
        // If Mending was dropped, an empty supported set falls through. Every remaining id then
        // counts as unsupported, which produces a stripped copy.
        if (supportedEnchantments.isEmpty() && !hasDisabledMending) {
            return ConversionResult.unsafeUnchanged(Reason.NO_SUPPORTED_RECIPE_TARGETS);
        }

        boolean hasSupported = false;
        boolean hasUnsupported = false;
        for (ResourceLocation enchantmentId : enchantmentIds) {
            if (supportedEnchantments.contains(enchantmentId)) {
                hasSupported = true;
            } else {
                hasUnsupported = true;
            }
        }

        // Example: Mending is disabled and a book holds Mending plus one non-target enchantment.
        // The result is CONVERTED with a vanilla book holding only that other enchantment.
        if (!hasSupported) {
            if (hasDisabledMending) {
                return ConversionResult.converted(copyWithStoredEnchantments(source, enchantmentTagCopies));
            }
            return ConversionResult.unsafeUnchanged(Reason.UNSUPPORTED_ENCHANTMENTS);
        }

        // Mixed books are never partly converted into an Ancient Book. They stay as they are, or
        // are only stripped of disabled Mending.
        if (hasUnsupported) {
            if (hasDisabledMending) {
                return ConversionResult.converted(copyWithStoredEnchantments(source, enchantmentTagCopies));
            }
            return ConversionResult.unsafeUnchanged(
                    Reason.MIXED_SUPPORTED_AND_UNSUPPORTED_ENCHANTMENTS);
        }

        // With ancient conversion turned off by the caller, dropped Mending still yields the
        // stripped vanilla copy rather than NOT_APPLICABLE.
        if (hasDisabledMending && !convertSupportedToAncient) {
            return ConversionResult.converted(copyWithStoredEnchantments(source, enchantmentTagCopies));
        }

        if (!convertSupportedToAncient) {
            return ConversionResult.notApplicable(Reason.CONVERSION_DISABLED_BY_CALLER);
        }

        // The Random is used only when at least two candidates exist, so callers must supply one
        // in that case. Example: for [sharpness, unbreaking], nextInt(2) returning 1 selects
        // unbreaking.
        ResourceLocation selectedEnchantmentId = enchantmentIds.size() == 1
                ? enchantmentIds.get(0)
                : enchantmentIds.get(random.nextInt(enchantmentIds.size()));

        // The new book keeps the source count but holds a single inscription. The other stored
        // enchantments and all levels are discarded.
        ItemStack converted = new ItemStack(ModItems.ANCIENT_BOOK, source.func_190916_E());
        AncientBookHelper.setTomeEnchantment(converted, selectedEnchantmentId);
        return ConversionResult.converted(converted);
    }

    /**
     * Builds a new vanilla Enchanted Book with the source count whose root holds only the given
     * entries under StoredEnchantments. Each entry is copied again, so the result shares no tag
     * objects with the list. An empty or null list gives an empty stack.
     */
    private static ItemStack copyWithStoredEnchantments(ItemStack source,
                                                        List<NBTTagCompound> enchantmentTagCopies) {
        if (enchantmentTagCopies == null || enchantmentTagCopies.isEmpty()) {
            return ItemStack.field_190927_a;
        }

        ItemStack filtered = new ItemStack(Items.field_151134_bR, source.func_190916_E());
        NBTTagCompound root = new NBTTagCompound();
        NBTTagList filteredEnchantments = new NBTTagList();
        for (NBTTagCompound enchantmentTag : enchantmentTagCopies) {
            filteredEnchantments.func_74742_a(enchantmentTag.func_74737_b());
        }
        root.func_74782_a(STORED_ENCHANTMENTS, filteredEnchantments);
        filtered.func_77982_d(root);
        return filtered;
    }
}
