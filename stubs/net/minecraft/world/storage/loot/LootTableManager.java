// Stand-in for Minecraft 1.12.2 and Forge (not their code): loads each loot table once, passing it
// through LootTableLoadEvent as Forge does, then freezes it.
package net.minecraft.world.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;

public class LootTableManager {
    /** Host: the tables as their files would give them; a name with none loads an empty table. */
    public final Map<ResourceLocation, LootTable> files = new HashMap<>();
    private final Map<ResourceLocation, LootTable> loaded = new HashMap<>();

    public LootTable func_186521_a(ResourceLocation name) {
        LootTable table = loaded.get(name);
        if (table == null) {
            LootTableLoadEvent event = new LootTableLoadEvent(name, files.getOrDefault(name, new LootTable(new LootPool[0])));
            MinecraftForge.EVENT_BUS.post(event);
            table = event.getTable();
            table.freeze();
            loaded.put(name, table);
        }
        return table;
    }
}
