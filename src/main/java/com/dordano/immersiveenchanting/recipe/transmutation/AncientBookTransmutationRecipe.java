/*
 * Plain data holder that Gson fills from one entry of a file's "recipes" array; field initialisers
 * supply defaults for absent keys.
 */
package com.dordano.immersiveenchanting.recipe.transmutation;

import com.dordano.immersiveenchanting.recipe.RecipeCost;
import com.dordano.immersiveenchanting.recipe.RecipeIngredient;

import java.util.ArrayList;
import java.util.List;

public class AncientBookTransmutationRecipe {
    public String recipeId;
    public String source;
    public String destination;
    public RecipeCost cost = new RecipeCost();
    public List<RecipeIngredient> ingredients = new ArrayList<>();
    public boolean enabled = true;
    public String displayName;
}
