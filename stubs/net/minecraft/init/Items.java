// Stand-in for Minecraft 1.12.2 (not the game's code): the vanilla items the code and the host name.
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.item.ItemEnchantedBook;

public class Items {
    public static final Item field_190931_a = new Item();
    public static final Item field_151122_aG = new Item();
    public static final Item field_151134_bR = new ItemEnchantedBook();
}
