// Stand-in for Minecraft 1.12.2 (not the game's code): the numeric tags, read as any number type.
package net.minecraft.nbt;

public abstract class NBTPrimitive extends NBTBase {
    public abstract Number value();

    public int func_150287_d() {
        return value().intValue();
    }

    public short func_150289_e() {
        return value().shortValue();
    }

    public byte func_150290_f() {
        return value().byteValue();
    }

    @Override
    public String toString() {
        return value() + "" + "?bsil".charAt(func_74732_a() & 3);
    }
}
