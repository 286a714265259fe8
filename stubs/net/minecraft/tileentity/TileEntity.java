// Stand-in for Minecraft 1.12.2 and Forge (not their code): data held at a block position, with
// the capabilities that AttachCapabilitiesEvent gave it.
package net.minecraft.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityDispatcher;

public class TileEntity {
    protected World field_145850_b;
    protected BlockPos field_174879_c = BlockPos.field_177992_a;
    private CapabilityDispatcher capabilities;

    public TileEntity() {
        this.capabilities = CapabilityDispatcher.gather(this);
    }

    public void func_145834_a(World world) {
        this.field_145850_b = world;
    }

    public void func_174878_a(BlockPos pos) {
        this.field_174879_c = pos;
    }

    /**
     * Empty here; the game marks the chunk for saving and updates comparators.
     */
    public void func_70296_d() {
    }

    /**
     * Unlike the game, x, y and z are not read back into the position.
     */
    public void func_145839_a(NBTTagCompound compound) {
        if (capabilities != null && compound.func_150297_b("ForgeCaps", 10)) {
            capabilities.deserializeNBT(compound.func_74775_l("ForgeCaps"));
        }
    }

    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        // The game writes the registered name here, throwing if unregistered.
        compound.func_74778_a("id", "tile");
        compound.func_74768_a("x", field_174879_c.func_177958_n());
        compound.func_74768_a("y", field_174879_c.func_177956_o());
        compound.func_74768_a("z", field_174879_c.func_177952_p());
        if (capabilities != null) {
            compound.func_74782_a("ForgeCaps", capabilities.serializeNBT());
        }
        return compound;
    }

    public NBTTagCompound func_189517_E_() {
        return func_189515_b(new NBTTagCompound());
    }

    public SPacketUpdateTileEntity func_189518_D_() {
        return null;
    }

    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity packet) {
    }

    public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
        return capabilities != null && capabilities.hasCapability(capability, facing);
    }

    public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
        return capabilities == null ? null : capabilities.getCapability(capability, facing);
    }
}
