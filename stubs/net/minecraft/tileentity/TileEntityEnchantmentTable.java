// Stand-in for Minecraft 1.12.2 (not the game's code): the enchanting table's tile entity.
package net.minecraft.tileentity;

public class TileEntityEnchantmentTable extends TileEntity {
}
