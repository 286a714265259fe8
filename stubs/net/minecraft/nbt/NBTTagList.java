// Stand-in for Minecraft 1.12.2 (not the game's code): a list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    private final List<NBTBase> tags = new ArrayList<>();
    private byte tagType = 0;

    public void func_74742_a(NBTBase tag) {
        if (tagType == 0) {
            tagType = tag.func_74732_a();
        } else if (tagType != tag.func_74732_a()) {
            return;
        }
        tags.add(tag);
    }

    public NBTBase func_74744_a(int index) {
        return tags.remove(index);
    }

    public NBTBase func_179238_g(int index) {
        // Out of range gives an empty compound here; the game gives an end tag, so func_150307_f
        // yields "END" there but "{}" here.
        return index >= 0 && index < tags.size() ? tags.get(index) : new NBTTagCompound();
    }

    public NBTTagCompound func_150305_b(int index) {
        NBTBase tag = func_179238_g(index);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public String func_150307_f(int index) {
        NBTBase tag = func_179238_g(index);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).func_150285_a_() : tag.toString();
    }

    public int func_74745_c() {
        return tags.size();
    }

    public int func_150303_d() {
        return tagType;
    }

    public boolean func_82582_d() {
        return tags.isEmpty();
    }

    @Override
    public byte func_74732_a() {
        return 9;
    }

    @Override
    public NBTBase func_74737_b() {
        NBTTagList copy = new NBTTagList();
        for (NBTBase tag : tags) {
            copy.func_74742_a(tag.func_74737_b());
        }
        return copy;
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
