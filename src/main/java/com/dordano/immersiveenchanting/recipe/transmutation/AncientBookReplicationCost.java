/*
 * Replication settings that Gson fills from JSON; the field initialisers give the defaults:
 * enabled, new RecipeCost(10), no ingredients, and replicated sources allowed.
 */
package com.dordano.immersiveenchanting.recipe.transmutation;

import com.dordano.immersiveenchanting.recipe.RecipeCost;
import com.dordano.immersiveenchanting.recipe.RecipeIngredient;

import java.util.ArrayList;
import java.util.List;

public class AncientBookReplicationCost {
	public boolean enabled=true;
	public RecipeCost cost=new RecipeCost(10);
	public List<RecipeIngredient> ingredients=new ArrayList<>();
	public boolean allowReplicatedSources=true;
}
