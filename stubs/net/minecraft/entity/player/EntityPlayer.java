// Stand-in for Minecraft 1.12.2 and Forge (not their code): a player with inventory, experience
// levels and an open container (null while only the inventory is open).
package net.minecraft.entity.player;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.NetworkRegistry;

public abstract class EntityPlayer extends EntityLivingBase {
    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    public Container field_71070_bA;
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    public int field_71068_ca;
    public int field_71067_cb;
    public int field_71090_bL;
    private final String name;

    public EntityPlayer(World world, String name) {
        super(world);
        this.name = name;
    }

    @Override
    public String func_70005_c_() {
        return name;
    }

    @Override
    public ItemStack func_184582_a(EntityEquipmentSlot slot) {
        switch (slot) {
            case MAINHAND:
                return field_71071_by.func_70448_g();
            case OFFHAND:
                return field_71071_by.field_184439_c.get(0);
            default:
                return field_71071_by.field_70460_b.get(slot.func_188454_b());
        }
    }

    public boolean func_184812_l_() {
        return field_71075_bZ.field_75098_d;
    }

    public void func_82242_a(int levels) {
        // Clamps only the level; the game also zeroes the experience when the level drops below
        // zero.
        this.field_71068_ca = Math.max(0, field_71068_ca + levels);
    }

    /** Plain experience: every 10 points make one level. */
    public void func_71023_q(int amount) {
        // The game's cost per level grows, from 7 points at level 0.
        this.field_71067_cb += amount;
        while (field_71067_cb >= 10) {
            field_71067_cb -= 10;
            field_71068_ca++;
        }
    }

    /**
     * Empty here; the game shows the pickup to nearby players.
     */
    public void func_71001_a(net.minecraft.entity.Entity entity, int quantity) {
    }

    public EntityItem func_71019_a(ItemStack stack, boolean traceItem) {
        if (stack.func_190926_b()) {
            return null;
        }
        EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u, field_70161_v, stack);
        field_70170_p.func_72838_d(item);
        return item;
    }

    public void openGui(Object mod, int modGuiId, World world, int x, int y, int z) {
        NetworkRegistry.INSTANCE.openGui(this, mod, modGuiId, world, x, y, z);
    }

    public void func_71053_j() {
        if (field_71070_bA != null) {
            field_71070_bA.func_75134_a(this);
        }
        this.field_71070_bA = null;
    }
}
