package com.dordano.immersiveenchanting.item;

import com.dordano.immersiveenchanting.creativetab.ModCreativeTab;

import net.minecraft.item.ItemRecord;
import net.minecraft.util.SoundEvent;

/** A music disc registered under the mod's namespace and listed in the enchanting creative tab. */
final class MusicDisc extends ItemRecord {

    MusicDisc(String name, SoundEvent sound) {
        super(name, sound);
        // Example: "biblioclasm" gives registry id immersiveenchanting:music_disc_biblioclasm and
        // the dotted key immersiveenchanting.music_disc_biblioclasm.
        setRegistryName("immersiveenchanting", "music_disc_" + name);
        func_77655_b("immersiveenchanting" + ".music_disc_" + name);
        func_77637_a(ModCreativeTab.ENCHANTING);
    }
}
