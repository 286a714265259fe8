/*
 * Holds a base-item requirement and required enchantment list, both created at construction.
 */
package com.dordano.immersiveenchanting.recipe;

import java.util.ArrayList;
import java.util.List;

public class RecipeRequirements {
    public BaseItemRequirement baseItem = new BaseItemRequirement();
    public List<RecipeTarget> enchantments = new ArrayList<>();
}
