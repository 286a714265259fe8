// Stand-in for Minecraft 1.12.2 and Forge (not their code): experience lying in the world. A player
// touching it fires PlayerPickupXpEvent; unless that is canceled, the orb first repairs a damaged
// Mending item the player holds or wears (two durability a point), and the rest is experience.
package net.minecraft.entity.item;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerPickupXpEvent;

public class EntityXPOrb extends Entity {
    public int field_70530_e;

    public EntityXPOrb(World world, double x, double y, double z, int value) {
        super(world);
        func_70107_b(x, y, z);
        this.field_70530_e = value;
    }

    public int func_70526_d() {
        return field_70530_e;
    }

    public void func_70100_b_(EntityPlayer player) {
        if (field_70170_p.field_72995_K || field_70128_L || player.field_71090_bL != 0
                || MinecraftForge.EVENT_BUS.post(new PlayerPickupXpEvent(player, this))) {
            return;
        }
        player.field_71090_bL = 2;
        player.func_71001_a(this, 1);
        Enchantment mending = Enchantment.func_180305_b("mending");
        for (ItemStack stack : player.func_184214_aD()) {
            repair(stack, mending);
        }
        for (ItemStack stack : player.func_184193_aE()) {
            repair(stack, mending);
        }
        if (field_70530_e > 0) {
            player.func_71023_q(field_70530_e);
        }
        func_70106_y();
    }

    private void repair(ItemStack stack, Enchantment mending) {
        if (field_70530_e > 0 && stack.func_77951_h() && EnchantmentHelper.func_77506_a(mending, stack) > 0) {
            int repaired = Math.min(field_70530_e * 2, stack.func_77952_i());
            field_70530_e -= repaired / 2;
            stack.func_77964_b(stack.func_77952_i() - repaired);
        }
    }
}
