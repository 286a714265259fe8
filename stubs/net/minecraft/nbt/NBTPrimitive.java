// Stand-in for Minecraft 1.12.2 (not the game's code): a number tag (byte 1, short 2 or int 3),
// read as any number type.
package net.minecraft.nbt;

public class NBTPrimitive extends NBTBase {
    private final byte type;
    private final Number data;

    public NBTPrimitive(byte type, Number data) {
        this.type = type;
        this.data = data;
    }

    public int func_150287_d() {
        return data.intValue();
    }

    public short func_150289_e() {
        return data.shortValue();
    }

    public byte func_150290_f() {
        return data.byteValue();
    }

    @Override
    public byte func_74732_a() {
        return type;
    }

    @Override
    public NBTBase func_74737_b() {
        return new NBTPrimitive(type, data);
    }

    @Override
    public String toString() {
        return data + "" + "?bsi".charAt(type);
    }
}
