// Stand-in for Forge 1.12.2 (not Forge's code): a merchant's offers, as a player is shown them.
package net.minecraftforge.event.village;

import net.minecraft.entity.IMerchant;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.village.MerchantRecipeList;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MerchantTradeOffersEvent extends PlayerEvent {
    private final IMerchant merchant;
    private MerchantRecipeList list;

    public MerchantTradeOffersEvent(IMerchant merchant, EntityPlayer player, MerchantRecipeList list) {
        super(player);
        this.merchant = merchant;
        this.list = list;
    }

    public IMerchant getMerchant() {
        return merchant;
    }

    public MerchantRecipeList getList() {
        return list;
    }
}
