/*
 * Rewrites a generated loot list. Stacks of any other item are copied through in their original
 * order, while each stack of the checked book item is either expanded into one Ancient Book per
 * stored enchantment (REPLACE mode) or left out. The ancientBook helper, which builds a
 * single-enchantment book, is also used by InjectionLayer when it rolls injected books.
 */
package com.dordano.immersiveenchanting.loot;

import com.dordano.immersiveenchanting.config.ServerConfig;
import com.dordano.immersiveenchanting.item.ModItems;
import com.dordano.immersiveenchanting.util.EnchantmentUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

/** Converts vanilla enchanted books into Ancient Books per config. */
final class EnchantedBookLoot {

    private EnchantedBookLoot() {}

    static List<ItemStack> apply(List<ItemStack> generated, ServerConfig.EnchantedBookLootMode mode) {
        List<ItemStack> result = new ArrayList<>(generated.size());
        for (ItemStack stack : generated) {
            if (stack.func_77973_b() != Items.field_151134_bR) {
                result.add(stack);
                continue;
            }
            // A book storing three enchantments yields three separate Ancient Books. Any other
            // mode drops the book entirely, and a book with no stored enchantments yields nothing.
            if (mode == ServerConfig.EnchantedBookLootMode.REPLACE) {
                for (Enchantment enchantment : EnchantmentUtil.getEnchantments(stack).keySet()) {
                    result.add(ancientBook(enchantment));
                }
            }
        }
        return result;
    }

    static ItemStack ancientBook(Enchantment enchantment) {
        ItemStack book = new ItemStack(ModItems.ANCIENT_BOOK);
        EnchantmentUtil.setStoredEnchantment(book, enchantment);
        return book;
    }
}
