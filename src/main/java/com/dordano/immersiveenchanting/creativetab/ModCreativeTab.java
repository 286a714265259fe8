/*
 * Builds one creative-mode tab whose contents come in a fixed order: three blocks, one item with
 * metadata 4, one ancient book for each enchantment in the iterated registry, then two music
 * discs.
 */
package com.dordano.immersiveenchanting.creativetab;

import com.dordano.immersiveenchanting.block.ModBlocks;
import com.dordano.immersiveenchanting.item.ModItems;
import com.dordano.immersiveenchanting.util.EnchantmentUtil;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public final class ModCreativeTab {

    public static final CreativeTabs ENCHANTING = new CreativeTabs("immersiveenchanting.enchanting") {
        @Override
        public ItemStack func_78016_d() {
            // The tab's display stack is the same block that the list below starts with.
            return new ItemStack(Blocks.field_150381_bn);
        }

        @Override
        public void func_78018_a(NonNullList<ItemStack> items) {
            items.add(new ItemStack(Blocks.field_150381_bn));
            items.add(new ItemStack(ModBlocks.CHISELED_BOOKSHELF));
            items.add(new ItemStack(ModBlocks.CREATIVE_BOOKSHELF));
            items.add(new ItemStack(Items.field_151100_aR, 1, 4));

            // The number of books follows the registry, so enchantments added by other mods also
            // get a book, each holding exactly one stored enchantment.
            for (Enchantment enchantment : Enchantment.field_185264_b) {
                ItemStack book = new ItemStack(ModItems.ANCIENT_BOOK);
                EnchantmentUtil.setStoredEnchantment(book, enchantment);
                items.add(book);
            }

            items.add(new ItemStack(ModItems.MUSIC_DISC_ARCANE_MEMORIES));
            items.add(new ItemStack(ModItems.MUSIC_DISC_BIBLIOCLASM));
        }
    };

    private ModCreativeTab() {
    }
}
