/*
 * Block with no behavior of its own: the constructor only sets registry name, translation key,
 * hardness 2, resistance 10, sound, pickaxe tier 0 and creative tab.
 */
package com.dordano.immersiveenchanting.block;

import com.dordano.immersiveenchanting.creativetab.ModCreativeTab;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;

public final class CreativeBookshelfBlock extends Block {
    /**
     * Package-private, so only code in this package can create it.
     */
    CreativeBookshelfBlock() {
        super(Material.field_151576_e);
        setRegistryName("immersiveenchanting", "creative_bookshelf");
        func_149663_c("immersiveenchanting.creative_bookshelf");
        func_149711_c(2.0F);
        func_149752_b(10.0F);
        func_149672_a(SoundType.field_185851_d);
        setHarvestLevel("pickaxe", 0);
        func_149647_a(ModCreativeTab.ENCHANTING);
    }
}
