// Stand-in for Minecraft 1.12.2 (not the game's code): a block type with one state. The vanilla
// blocks are made in net.minecraft.init.Bootstrap; "tileEntity" stands in for the game's block
// subclasses that hold a tile entity.
package net.minecraft.block;

import java.util.function.Supplier;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Block extends IForgeRegistryEntry.Impl<Block> {
    public Supplier<TileEntity> tileEntity;
    private final IBlockState field_176228_M = () -> this;
    private String field_149770_b = "";

    public Block(Material material) {
    }

    public IBlockState func_176223_P() {
        return field_176228_M;
    }

    public Block func_149663_c(String name) {
        this.field_149770_b = name;
        return this;
    }

    public String func_149739_a() {
        return "tile." + field_149770_b;
    }

    public Block func_149711_c(float hardness) {
        return this;
    }

    public boolean hasTileEntity(IBlockState state) {
        return tileEntity != null;
    }

    public TileEntity createTileEntity(World world, IBlockState state) {
        return tileEntity == null ? null : tileEntity.get();
    }

    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        return false;
    }

    /** Called as the block leaves the world; the tile entity is removed after it. */
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
    }

    @Override
    public String toString() {
        return "Block{" + getRegistryName() + "}";
    }
}
