// Stand-in for Minecraft 1.12.2 (not the game's code): something with a position in a world.
package net.minecraft.entity;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public abstract class Entity implements ICommandSender {
    public World field_70170_p;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public boolean field_70128_L;

    public Entity(World world) {
        this.field_70170_p = world;
    }

    public void func_70107_b(double x, double y, double z) {
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
    }

    public BlockPos func_180425_c() {
        return new BlockPos(field_70165_t, field_70163_u, field_70161_v);
    }

    public double func_70092_e(double x, double y, double z) {
        double dx = field_70165_t - x;
        double dy = field_70163_u - y;
        double dz = field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Whether it sneaks: the host has no sneak key, so it never does. */
    public boolean func_70093_af() {
        return false;
    }

    public void func_70106_y() {
        this.field_70128_L = true;
    }

    @Override
    public String func_70005_c_() {
        // Gives the class's simple name; the game gives the custom name tag, else the translated
        // entity name.
        return getClass().getSimpleName();
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String commandName) {
        return false;
    }

    @Override
    public World func_130014_f_() {
        return field_70170_p;
    }
}
