// Stand-in for Minecraft 1.12.2 (not the game's code): a tag of NBT data. Kept in memory only.
package net.minecraft.nbt;

public abstract class NBTBase {
    public abstract byte func_74732_a();

    public abstract NBTBase func_74737_b();

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTBase && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
