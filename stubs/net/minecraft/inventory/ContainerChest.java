// Stand-in for Minecraft 1.12.2 (not the game's code): an open chest: its slots, then the player's
// inventory.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;

public class ContainerChest extends Container {
    private final IInventory field_75155_e;

    public ContainerChest(IInventory playerInventory, IInventory chestInventory, EntityPlayer player) {
        this.field_75155_e = chestInventory;
        chestInventory.func_174889_b(player);
        for (int i = 0; i < chestInventory.func_70302_i_(); i++) {
            func_75146_a(new Slot(chestInventory, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        }
        for (int i = 0; i < 36; i++) {
            // Positions assume three chest rows; the game lowers player rows for taller chests.
            func_75146_a(new Slot(playerInventory, (i + 9) % 36, 8 + i % 9 * 18, 85 + i / 9 * 18 + (i >= 27 ? 4 : 0)));
        }
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        return field_75155_e.func_70300_a(player);
    }
}
