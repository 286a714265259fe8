// Stand-in for Minecraft 1.12.2 (not the game's code): a pool rolled a fixed number of times, each
// roll giving a copy of one of its entries, picked at random.
package net.minecraft.world.storage.loot;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import net.minecraft.item.ItemStack;

public class LootPool {
    private final List<ItemStack> entries;
    private final int rolls;

    public LootPool(int rolls, ItemStack... entries) {
        this.rolls = rolls;
        this.entries = Arrays.asList(entries);
    }

    public void func_186449_b(Collection<ItemStack> stacks, Random rand, LootContext context) {
        for (int roll = 0; roll < rolls && !entries.isEmpty(); roll++) {
            stacks.add(entries.get(rand.nextInt(entries.size())).func_77946_l());
        }
    }
}
