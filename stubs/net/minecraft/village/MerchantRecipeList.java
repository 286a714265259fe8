// Stand-in for Minecraft 1.12.2 (not the game's code): a merchant's offers.
package net.minecraft.village;

import java.util.ArrayList;

public class MerchantRecipeList extends ArrayList<MerchantRecipe> {
}
