package com.dordano.immersiveenchanting.event;

import com.dordano.immersiveenchanting.loot.LootTableWrapper;

import net.minecraft.world.storage.loot.LootTable;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** Wraps every loaded loot table that is not wrapped yet in a {@link LootTableWrapper} that knows
 * the table's name. */
@Mod.EventBusSubscriber(modid = "immersiveenchanting")
public final class LootTableWrapHandler {
    private LootTableWrapHandler() {
    }

    /**
     * Lowest priority runs after other handlers that may replace the table, so the final table is
     * the one that gets wrapped.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLootTableLoad(final LootTableLoadEvent event) {
        final LootTable table = event.getTable();
        // Null tables are skipped. A table that is already wrapped is not wrapped again.
        if (table != null && !(table instanceof LootTableWrapper)) {
            event.setTable(new LootTableWrapper(event.getName().toString(), table));
        }
    }
}
