/*
 * Takes over experience orb pickup when the policy disables mending and the player has damaged
 * mending equipment. The event is cancelled and the pickup is done here instead. field_71090_bL is
 * set, func_71001_a is called with the orb, the orb's func_70526_d value goes to func_71023_q, and
 * the orb is ended with func_70106_y. With mending enabled, or with no damaged mending item, the
 * event runs unchanged.
 */
package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.recipe.MendingPolicy;

import java.util.Map;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerPickupXpEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class MendingRepairHandler {
    private MendingRepairHandler() {
    }

    /**
     * receiveCanceled=false means this only runs when no earlier listener has cancelled the
     * pickup.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = false)
    public static void onPlayerPickupXp(PlayerPickupXpEvent event) {
        if (MendingPolicy.isMendingEnabled()) {
            return;
        }

        EntityPlayer player = event.getEntityPlayer();
        EntityXPOrb orb = event.getOrb();
        // Returns early for a missing player, orb or world, or when field_72995_K is set, so the
        // takeover only happens where that flag is clear.
        if (player == null || orb == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }

        if (!hasDamagedMendingEquipment(player)) {
            return;
        }

        event.setCanceled(true);
        player.field_71090_bL = 2;
        player.func_71001_a(orb, 1);
        player.func_71023_q(orb.func_70526_d());
        orb.func_70106_y();
    }

    private static boolean hasDamagedMendingEquipment(EntityPlayer player) {
        // Two equipment collections of the player are scanned, and the first damaged mending stack
        // found ends the search.
        for (ItemStack stack : player.func_184214_aD()) {
            if (isDamagedMendingStack(stack)) {
                return true;
            }
        }
        for (ItemStack stack : player.func_184193_aE()) {
            if (isDamagedMendingStack(stack)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDamagedMendingStack(ItemStack stack) {
        // Undamaged stacks return false, so a player whose mending gear is all at full durability
        // gets the normal pickup.
        if (stack == null || stack.func_190926_b() || !stack.func_77951_h()) {
            return false;
        }

        Map<Enchantment, Integer> enchantments = EnchantmentHelper.func_82781_a(stack);
        for (Enchantment enchantment : enchantments.keySet()) {
            if (MendingPolicy.isMending(enchantment)) {
                return true;
            }
        }
        return false;
    }
}
