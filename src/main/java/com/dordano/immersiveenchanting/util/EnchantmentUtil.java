/*
 * Gives the mod one way to read and write enchantments on any stack. Each reader and writer checks
 * whether the item is an enchanted book: if so it walks the book's stored list itself, and for any
 * other item it defers to EnchantmentHelper. addEnchantment and enchantmentIds are built on
 * getEnchantments and setEnchantments, so they take the same branch. Compatibility checks work on
 * registry id strings and hand off to the mod's Clashes rules, but books and the creative
 * bookshelf skip those checks. Max levels come from the cost registry when it knows the id, and
 * from the enchantment itself otherwise.
 */
package com.dordano.immersiveenchanting.util;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;
import com.dordano.immersiveenchanting.item.ModItems;
import com.dordano.immersiveenchanting.upgrade.Clashes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentData;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemEnchantedBook;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;

/**
 * Reads and writes enchantments on stacks. Enchanted books keep theirs in the
 * {@code StoredEnchantments} list, every other item through {@link EnchantmentHelper}.
 */
public final class EnchantmentUtil {
    /**
     * Key of the list that setStoredEnchantment writes and getStoredEnchantment reads;
     * setEnchantments removes it from a book before rewriting it.
     */
    private static final String STORED_ENCHANTMENTS = "StoredEnchantments";
    /** Tag flag set on replicated books. */
    private static final String REPLICATED = "immersiveenchanting:replicated";

    private EnchantmentUtil() {
    }

    /**
     * Replaces any list already under the key with a one-entry list, so the book ends up holding
     * only this enchantment, always at level 1; tag() creates the compound first if the stack has
     * none.
     */
    public static void setStoredEnchantment(ItemStack book, Enchantment enchantment) {
        NBTTagCompound entry = new NBTTagCompound();
        entry.func_74777_a("id", (short) Enchantment.func_185258_b(enchantment));
        entry.func_74777_a("lvl", (short) 1);
        NBTTagList list = new NBTTagList();
        list.func_74742_a(entry);
        tag(book).func_74782_a(STORED_ENCHANTMENTS, list);
    }

    /**
     * Returns only the first entry of the stored list, matching the single entry
     * setStoredEnchantment writes; a stack with no tag or an empty list gives null.
     */
    @Nullable
    public static Enchantment getStoredEnchantment(ItemStack book) {
        if (!book.func_77942_o()) {
            return null;
        }
        NBTTagList list = book.func_77978_p().func_150295_c(STORED_ENCHANTMENTS, 10);
        if (list.func_74745_c() == 0) {
            return null;
        }
        return Enchantment.func_185262_c(list.func_150305_b(0).func_74765_d("id"));
    }

    /**
     * Every enchantment in the registry.
     */
    public static List<String> registeredIds() {
        // Keys are listed as namespace:path strings, the same form isCompatible turns back into a
        // ResourceLocation.
        List<String> ids = new ArrayList<>();
        for (ResourceLocation key : Enchantment.field_185264_b.func_148742_b()) {
            ids.add(key.toString());
        }
        return ids;
    }

    // ---- Reading ------------------------------------------------------------

    public static int getEnchantmentLevel(ItemStack stack, Enchantment enchantment) {
        // On an enchanted book the first entry whose id resolves to the same enchantment gives the
        // level, and a book without it yields 0; other items go to EnchantmentHelper.
        if (stack.func_77973_b() == Items.field_151134_bR) {
            NBTTagList stored = ItemEnchantedBook.func_92110_g(stack);
            for (int i = 0; i < stored.func_74745_c(); i++) {
                NBTTagCompound entry = stored.func_150305_b(i);
                if (Enchantment.func_185262_c(entry.func_74765_d("id")) == enchantment) {
                    return entry.func_74765_d("lvl");
                }
            }
            return 0;
        }
        return EnchantmentHelper.func_77506_a(enchantment, stack);
    }

    /**
     * Works for enchanted books as well as any other item.
     */
    public static Map<Enchantment, Integer> getEnchantments(ItemStack stack) {
        if (stack.func_77973_b() != Items.field_151134_bR) {
            return EnchantmentHelper.func_82781_a(stack);
        }

        // LinkedHashMap keeps the book's list order for enchantmentIds and setEnchantments; ids
        // that resolve to no enchantment are dropped, and a repeated enchantment keeps the level
        // of its last entry.
        Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
        NBTTagList stored = ItemEnchantedBook.func_92110_g(stack);
        for (int i = 0; i < stored.func_74745_c(); i++) {
            NBTTagCompound entry = stored.func_150305_b(i);
            Enchantment enchantment = Enchantment.func_185262_c(entry.func_74765_d("id"));
            if (enchantment != null) {
                enchantments.put(enchantment, (int) entry.func_74765_d("lvl"));
            }
        }
        return enchantments;
    }

    /**
     * Same contents as getEnchantments but keyed by registry name string, the form used by
     * maxLevel and wouldClash.
     */
    public static Map<String, Integer> enchantmentIds(ItemStack stack) {
        Map<String, Integer> ids = new LinkedHashMap<>();
        for (Map.Entry<Enchantment, Integer> entry : getEnchantments(stack).entrySet()) {
            ids.put(entry.getKey().getRegistryName().toString(), entry.getValue());
        }
        return ids;
    }

    // ---- Writing ------------------------------------------------------------

    public static void setEnchantments(ItemStack stack, Map<Enchantment, Integer> enchantments) {
        // Items other than enchanted books hand the whole map to EnchantmentHelper, which replaces
        // their existing enchantments.
        if (stack.func_77973_b() != Items.field_151134_bR) {
            EnchantmentHelper.func_82782_a(enchantments, stack);
            return;
        }

        // The book's list is removed first so that enchantments missing from the map disappear,
        // then each entry is appended again; an empty map leaves the book with no stored list.
        if (stack.func_77942_o()) {
            stack.func_77978_p().func_82580_o(STORED_ENCHANTMENTS);
        }
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            ItemEnchantedBook.func_92115_a(stack, new EnchantmentData(entry.getKey(), entry.getValue()));
        }
    }

    // ---- Compatibility ------------------------------------------------------

    /**
     * The highest level for an enchantment: the cost entry's maximum, or vanilla's for
     * anything without a cost entry.
     */
    public static int maxLevel(String id, Enchantment enchantment) {
        return maxLevel(id, enchantment, CostRegistry.server());
    }

    /**
     * Example: an id the cost registry knows uses its level-cost table's maximum, even where
     * vanilla's is lower or higher; an unknown id falls back to the enchantment's own maximum.
     */
    public static int maxLevel(String id, Enchantment enchantment, CostRegistry registry) {
        return registry.isRegistered(id) ? registry.get(id).levelCosts().maxLevel()
                                         : enchantment.func_77325_b();
    }

    /**
     * Set one enchantment without disturbing the rest.
     */
    public static void addEnchantment(ItemStack stack, Enchantment enchantment, int level) {
        // Reads and writes back through getEnchantments and setEnchantments, so it works on books
        // and other items alike; an existing level for the same enchantment is overwritten.
        Map<Enchantment, Integer> enchantments = getEnchantments(stack);
        enchantments.put(enchantment, level);
        setEnchantments(stack, enchantments);
    }

    // ---- Vanilla books ------------------------------------------------------

    /**
     * Turns an enchanted book without stored enchantments into a plain book, and a plain book
     * carrying enchantments into an enchanted book storing them; anything else is returned as is.
     */
    public static ItemStack tryConvertVanillaBook(ItemStack book) {
        // An enchanted book with an empty stored list becomes a new plain book of count one, and
        // no other tag data from the old stack is copied.
        if (book.func_77973_b() == Items.field_151134_bR
                && ItemEnchantedBook.func_92110_g(book).func_74745_c() == 0) {
            return new ItemStack(Items.field_151122_aG);
        }
        // A plain book carrying regular enchantments has each of them copied into the stored list
        // of a new enchanted book; the input stack is left unchanged.
        if (book.func_77973_b() == Items.field_151122_aG && EnchantmentHelper.func_82781_a(book).size() > 0) {
            ItemStack enchantedBook = new ItemStack(Items.field_151134_bR);
            for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.func_82781_a(book).entrySet()) {
                ItemEnchantedBook.func_92115_a(enchantedBook, new EnchantmentData(entry.getKey(), entry.getValue()));
            }
            return enchantedBook;
        }
        return book;
    }

    // ---- Clash detection ----------------------------------------------------

    public static boolean takesEveryEnchantment(Item item) {
        // The plain book, the enchanted book and the creative bookshelf accept any enchantment, so
        // wouldClash and removalCompatibility skip clash checks for them.
        return item == Items.field_151122_aG || item == Items.field_151134_bR
                || item == ModItems.CREATIVE_BOOKSHELF;
    }

    /**
     * Would adding {@code candidateId} give {@code stack} two enchantments that can't coexist?
     *
     * <p>Anything that takes every enchantment never clashes.
     */
    public static boolean wouldClash(ItemStack stack, String candidateId, @Nullable String ignoredId) {
        if (takesEveryEnchantment(stack.func_77973_b())) {
            return false;
        }
        // Only stacks that are not books reach this point, so reading through EnchantmentHelper is
        // enough; the ids are collected as registry strings for Clashes, and ignoredId is passed
        // on unchanged.
        List<String> ids = new ArrayList<>();
        for (Enchantment enchantment : EnchantmentHelper.func_82781_a(stack).keySet()) {
            ids.add(enchantment.getRegistryName().toString());
        }
        return Clashes.clashes(candidateId, ids, ignoredId, EnchantmentUtil::isCompatible);
    }

    /**
     * The compatibility rule used for removals. Anything that takes every enchantment treats
     * every pair as compatible, as in {@link #wouldClash}.
     */
    public static BiPredicate<String, String> removalCompatibility(ItemStack stack) {
        return takesEveryEnchantment(stack.func_77973_b())
                ? (firstId, secondId) -> true
                : EnchantmentUtil::isCompatible;
    }

    /**
     * An id that isn't in the registry counts as compatible with everything, so unknown ids never
     * cause a clash; otherwise the first enchantment's own compatibility check decides.
     */
    public static boolean isCompatible(String firstId, String secondId) {
        Enchantment first = Enchantment.field_185264_b.func_82594_a(new ResourceLocation(firstId));
        Enchantment second = Enchantment.field_185264_b.func_82594_a(new ResourceLocation(secondId));
        return first == null || second == null || first.func_191560_c(second);
    }

    // ---- Our stacks ---------------------------------------------------------

    public static void setReplicated(ItemStack book) {
        // Creates the tag if needed and sets the flag; isReplicated treats a missing tag or a
        // missing key as false.
        tag(book).func_74757_a(REPLICATED, true);
    }

    public static boolean isReplicated(ItemStack book) {
        return book.func_77942_o()
                && book.func_77978_p().func_74767_n(REPLICATED);
    }

    /**
     * Returns the stack's own compound, attaching an empty one first if there is none, so writes
     * through it land on the stack.
     */
    private static NBTTagCompound tag(ItemStack stack) {
        if (!stack.func_77942_o()) {
            stack.func_77982_d(new NBTTagCompound());
        }
        return stack.func_77978_p();
    }
}
