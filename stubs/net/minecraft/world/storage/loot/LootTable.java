// Stand-in for Minecraft 1.12.2 and Forge (not their code): a loot table of pools; a frozen table
// takes no more changes.
package net.minecraft.world.storage.loot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class LootTable {
    private final List<LootPool> pools;
    private boolean isFrozen;

    public LootTable(LootPool[] pools) {
        this.pools = new ArrayList<>(Arrays.asList(pools));
    }

    public List<ItemStack> func_186462_a(Random rand, LootContext context) {
        List<ItemStack> stacks = new ArrayList<>();
        for (LootPool pool : pools) {
            pool.func_186449_b(stacks, rand, context);
        }
        return stacks;
    }

    /** Fills the first empty slots with the generated stacks. */
    public void func_186460_a(IInventory inventory, Random rand, LootContext context) {
        int slot = 0;
        for (ItemStack stack : func_186462_a(rand, context)) {
            while (slot < inventory.func_70302_i_() && !inventory.func_70301_a(slot).func_190926_b()) {
                slot++;
            }
            if (slot >= inventory.func_70302_i_()) {
                return;
            }
            inventory.func_70299_a(slot, stack);
        }
    }

    public void freeze() {
        this.isFrozen = true;
    }

    public boolean isFrozen() {
        return isFrozen;
    }
}
