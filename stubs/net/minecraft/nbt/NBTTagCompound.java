// Stand-in for Minecraft 1.12.2 (not the game's code): named tags; a missing key reads as 0, "" or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class NBTTagCompound extends NBTBase {
    /**
     * Keys keep insertion order, unlike the game's hash map; as equality here compares text, the
     * same tags put in a different order make two compounds unequal, where the game finds them
     * equal.
     */
    private final Map<String, NBTBase> tags = new LinkedHashMap<>();

    public Set<String> func_150296_c() {
        return tags.keySet();
    }

    public int func_186856_d() {
        return tags.size();
    }

    public void func_74782_a(String key, NBTBase value) {
        tags.put(key, value);
    }

    public void func_74774_a(String key, byte value) {
        tags.put(key, new NBTPrimitive((byte) 1, value));
    }

    public void func_74777_a(String key, short value) {
        tags.put(key, new NBTPrimitive((byte) 2, value));
    }

    public void func_74768_a(String key, int value) {
        tags.put(key, new NBTPrimitive((byte) 3, value));
    }

    public void func_74778_a(String key, String value) {
        tags.put(key, new NBTTagString(value));
    }

    public void func_74757_a(String key, boolean value) {
        func_74774_a(key, (byte) (value ? 1 : 0));
    }

    public NBTBase func_74781_a(String key) {
        return tags.get(key);
    }

    public boolean func_74764_b(String key) {
        return tags.containsKey(key);
    }

    /** Type 99 matches any number tag. */
    public boolean func_150297_b(String key, int type) {
        NBTBase tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        return tag.func_74732_a() == type || (type == 99 && tag instanceof NBTPrimitive);
    }

    public byte func_74771_c(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTPrimitive ? ((NBTPrimitive) tag).func_150290_f() : 0;
    }

    public short func_74765_d(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTPrimitive ? ((NBTPrimitive) tag).func_150289_e() : 0;
    }

    public int func_74762_e(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTPrimitive ? ((NBTPrimitive) tag).func_150287_d() : 0;
    }

    public boolean func_74767_n(String key) {
        return func_74771_c(key) != 0;
    }

    public String func_74779_i(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).func_150285_a_() : "";
    }

    public NBTTagCompound func_74775_l(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public NBTTagList func_150295_c(String key, int type) {
        NBTBase tag = tags.get(key);
        if (tag instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) tag;
            if (list.func_82582_d() || list.func_150303_d() == type) {
                return list;
            }
        }
        return new NBTTagList();
    }

    public void func_82580_o(String key) {
        tags.remove(key);
    }

    public boolean func_82582_d() {
        return tags.isEmpty();
    }

    @Override
    public byte func_74732_a() {
        return 10;
    }

    @Override
    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> entry : tags.entrySet()) {
            copy.func_74782_a(entry.getKey(), entry.getValue().func_74737_b());
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, NBTBase> entry : tags.entrySet()) {
            if (text.length() > 1) {
                text.append(',');
            }
            // The game quotes keys with characters outside letters, digits and ._+-; keys are
            // written bare here.
            text.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return text.append('}').toString();
    }
}
