/*
 * Rolls one layer of injected loot. First comes a single chance check, then a uniform book count
 * in [minBooks, maxBooks]. Each book then gets an independent pick from the server's enabled
 * enchantments, narrowed to the themed pool when one is set. Picks can repeat, and each resolved
 * enchantment becomes an Ancient Book.
 */
package com.dordano.immersiveenchanting.loot;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

/** One injection layer: a roll probability and an inclusive book-count range. */
final class InjectionLayer {

    private final double chance;
    private final int minBooks;
    private final int maxBooks;
    /** Themed enchantment pool; null picks from any enabled enchantment. */
    @Nullable
    private final List<String> enchantments;

    InjectionLayer(double chance, int minBooks, int maxBooks,
            @Nullable List<String> enchantments) {
        this.chance = chance;
        this.minBooks = minBooks;
        this.maxBooks = maxBooks;
        this.enchantments = enchantments;
    }

    double chance() {
        return chance;
    }

    int minBooks() {
        return minBooks;
    }

    int maxBooks() {
        return maxBooks;
    }

    @Nullable
    List<String> enchantments() {
        return enchantments;
    }

    /** Rolls the layer's contents; an empty list when the roll fails or no eligible enchantment remains. */
    List<ItemStack> roll(Random rand) {
        List<ItemStack> books = new ArrayList<>();
        // nextDouble lies in [0, 1), so chance 0 never passes and chance 1 always does.
        if (rand.nextDouble() >= chance) {
            return books;
        }
        List<String> enabled = CostRegistry.server().enabledEnchantments();
        // With min 1 and max 2 this is 1 + nextInt(2), giving 1 or 2. A maxBooks below minBooks
        // makes nextInt throw.
        int count = minBooks + rand.nextInt(maxBooks - minBooks + 1);
        for (int i = 0; i < count; i++) {
            Enchantment enchantment = enchantment(enabled, rand);
            if (enchantment != null) {
                books.add(EnchantedBookLoot.ancientBook(enchantment));
            }
        }
        return books;
    }

    @Nullable
    private Enchantment enchantment(List<String> enabled, Random rand) {
        List<String> candidates = new ArrayList<>();
        for (String id : enabled) {
            if (enchantments != null && !enchantments.contains(id)) {
                continue;
            }
            candidates.add(id);
        }
        // The list is empty when nothing is enabled or when the themed pool shares no id with the
        // enabled list. That book is then skipped, so roll can return fewer books than count.
        if (candidates.isEmpty()) {
            return null;
        }
        String id = candidates.get(rand.nextInt(candidates.size()));
        return Enchantment.field_185264_b.func_82594_a(new ResourceLocation(id));
    }
}
