/*
 * Blocks anvil results whose right-hand input carries mending while the mending policy has it
 * disabled. At HIGHEST priority it cancels AnvilUpdateEvent and sets an empty output with zero
 * costs. containsMending looks in three places: the map from EnchantmentHelper.func_82781_a, the
 * stored list of Items.field_151134_bR items, and, for any other item with a tag, its
 * "StoredEnchantments" list. Stored lists are matched by numeric id.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.recipe.MendingPolicy;

import java.util.Map;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.init.Items;
import net.minecraft.item.ItemEnchantedBook;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class MendingAnvilBlockHandler {
    private MendingAnvilBlockHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        // Only the right-hand input is examined, so mending already on the left item does not
        // block the combination.
        if (MendingPolicy.isMendingEnabled() || !containsMending(event.getRight())) {
            return;
        }

        // The output and both costs are reset as well as cancelling, so the event carries no
        // result in either state.
        event.setCanceled(true);
        event.setOutput(ItemStack.field_190927_a);
        event.setCost(0);
        event.setMaterialCost(0);
    }

    private static boolean containsMending(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) {
            return false;
        }

        Map<Enchantment, Integer> enchantments = EnchantmentHelper.func_82781_a(stack);
        for (Enchantment enchantment : enchantments.keySet()) {
            if (MendingPolicy.isMending(enchantment)) {
                return true;
            }
        }

        if (stack.func_77973_b() == Items.field_151134_bR) {
            return storedEnchantmentsContainMending(ItemEnchantedBook.func_92110_g(stack));
        }
        // Tag type 10 selects compound entries. Items without a tag return false, and a missing
        // key gives an empty list, which also counts as no mending.
        return stack.func_77942_o()
                && storedEnchantmentsContainMending(stack.func_77978_p().func_150295_c("StoredEnchantments", 10));
    }

    private static boolean storedEnchantmentsContainMending(NBTTagList enchantments) {
        if (enchantments == null || enchantments.func_82582_d()) {
            return false;
        }

        // The numeric id is looked up from MendingPolicy.MENDING_ID in the registry. A negative id
        // means no entry is found, so no stored entry can match.
        int mendingId = Enchantment.func_185258_b(
                Enchantment.field_185264_b.func_82594_a(MendingPolicy.MENDING_ID));
        if (mendingId < 0) {
            return false;
        }
        for (int i = 0; i < enchantments.func_74745_c(); i++) {
            NBTTagCompound tag = enchantments.func_150305_b(i);
            // Each stored entry's "id" is read as a short and compared to the registry id, and the
            // first match ends the scan.
            if (tag.func_74765_d("id") == mendingId) {
                return true;
            }
        }
        return false;
    }
}
