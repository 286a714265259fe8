/*
 * The Ancient Book item. Its tooltip is built from the registered enchantments that
 * AncientBookHelper reads from the stack, followed by a replica marker when the stack is flagged
 * as replicated.
 */
package com.dordano.immersiveenchanting.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;

public class ItemAncientBook extends Item {
    public ItemAncientBook() {
        func_77625_d(16);
        func_77637_a(CreativeTabs.field_78026_f);
    }

    @Override
    public boolean func_77636_d(ItemStack stack) {
        return true;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void func_77624_a(ItemStack stack, @Nullable World worldIn, List<String> tooltip, ITooltipFlag flagIn) {
        List<Enchantment> enchantments = AncientBookHelper.getRegisteredTomeEnchantments(stack);

        // Ids that are stored but unregistered are not listed, so a book holding only such ids
        // shows as unwritten.
        if (enchantments.isEmpty()) {
            tooltip.add(TextFormatting.GRAY + "Unwritten Ancient Book");
        } else {
            // At most four names are listed. Example: six enchantments show four lines and then
            // "+2 more".
            int visibleCount = Math.min(4, enchantments.size());
            for (int i = 0; i < visibleCount; i++) {
                tooltip.add(TextFormatting.GOLD + "Knowledge of " + I18n.func_74838_a(enchantments.get(i).func_77320_a()));
            }

            int hiddenCount = enchantments.size() - visibleCount;
            if (hiddenCount > 0) {
                tooltip.add(TextFormatting.GRAY + "+" + hiddenCount + " more");
            }
        }

        if (AncientBookHelper.isReplicated(stack)) {
            tooltip.add(TextFormatting.GRAY + "Replica");
        }
    }
}
