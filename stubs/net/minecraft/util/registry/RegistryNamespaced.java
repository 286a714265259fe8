// Stand-in for Minecraft 1.12.2 (not the game's code): the game's numeric-id view of a Forge
// registry. Bootstrap gives the vanilla ids; other entries get the next free one.
package net.minecraft.util.registry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class RegistryNamespaced<K, V extends IForgeRegistryEntry<V>> implements Iterable<V> {
    private final IForgeRegistry<V> registry;
    private final Map<V, Integer> ids = new HashMap<>();
    private final Map<Integer, V> byId = new HashMap<>();
    private int nextId = 100;

    public RegistryNamespaced(IForgeRegistry<V> registry) {
        this.registry = registry;
    }

    public void putId(int id, V value) {
        ids.put(value, id);
        byId.put(id, value);
    }

    public V func_82594_a(K key) {
        return registry.getValue((net.minecraft.util.ResourceLocation) key);
    }

    @SuppressWarnings("unchecked")
    public K func_177774_c(V value) {
        return (K) value.getRegistryName();
    }

    public int func_148757_b(V value) {
        assignMissingIds();
        Integer id = ids.get(value);
        return id == null ? -1 : id;
    }

    public V func_148754_a(int id) {
        assignMissingIds();
        return byId.get(id);
    }

    private void assignMissingIds() {
        // Entries not given an id through putId get one here, on the first id lookup and in
        // registry order, whereas Forge fixes each id when the entry is registered.
        for (V value : registry) {
            if (!ids.containsKey(value)) {
                while (byId.containsKey(nextId)) {
                    nextId++;
                }
                putId(nextId, value);
            }
        }
    }

    @Override
    public Iterator<V> iterator() {
        return registry.iterator();
    }
}
