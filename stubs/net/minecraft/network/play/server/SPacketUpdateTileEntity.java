// Stand-in for Minecraft 1.12.2 (not the game's code): a tile entity's data sent to clients.
package net.minecraft.network.play.server;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;

public class SPacketUpdateTileEntity {
    private final BlockPos field_179824_a;
    private final int field_148859_d;
    private final NBTTagCompound field_148860_e;

    public SPacketUpdateTileEntity(BlockPos pos, int type, NBTTagCompound data) {
        this.field_179824_a = pos;
        this.field_148859_d = type;
        this.field_148860_e = data;
    }

    public NBTTagCompound func_148857_g() {
        return field_148860_e;
    }
}
