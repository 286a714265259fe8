// Stand-in for Minecraft 1.12.2 (not the game's code): the vanilla blocks the code and the host name.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.BlockAnvil;
import net.minecraft.block.BlockChest;
import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntityEnchantmentTable;

public class Blocks {
    public static final Block field_150350_a = new Block(Material.field_151579_a);
    public static final Block field_150381_bn = new Block(Material.field_151576_e);
    public static final Block field_150467_bQ = new BlockAnvil();
    public static final Block field_150342_X = new Block(Material.field_151576_e);
    public static final Block field_150486_ae = new BlockChest();

    static {
        field_150381_bn.tileEntity = TileEntityEnchantmentTable::new;
    }
}
