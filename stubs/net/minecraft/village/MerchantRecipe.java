// Stand-in for Minecraft 1.12.2 (not the game's code): one trade offer.
package net.minecraft.village;

import net.minecraft.item.ItemStack;

public class MerchantRecipe {
    private ItemStack field_77403_a;
    private ItemStack field_77401_b;
    private ItemStack field_77402_c;

    public MerchantRecipe(ItemStack buy1, ItemStack buy2, ItemStack sell) {
        this.field_77403_a = buy1;
        this.field_77401_b = buy2;
        this.field_77402_c = sell;
    }

    public ItemStack func_77397_d() {
        return field_77402_c;
    }
}
