/*
 * Describes one recipe node of the enchantment tree, as built by BranchFactory112.createNode,
 * together with its position on the canvas. The recipe id, target enchantment, level, display
 * name, state, tier and icon are set once in the constructor and never change. x and y start at 0
 * and are written only through setPosition, which TreeBranch.placeNodes calls from the branch
 * angle and the node's index.
 */
package com.dordano.immersiveenchanting.client.gui.tree;

import net.minecraft.util.ResourceLocation;

/** Data for one enchantment tree node plus its generated position. */
public class TreeNode {

    private final String recipeId;
    private final ResourceLocation targetEnchantment;
    private final int level;
    private final String displayName;
    private final TreeNodeState state;
    private final TreeNodeTier tier;
    private final TreeNodeIcon icon;

    /**
     * Canvas coordinates; they stay 0,0 until the owning branch places its nodes.
     */
    private float x;
    private float y;

    public TreeNode(
            String recipeId,
            ResourceLocation targetEnchantment,
            int level,
            String displayName,
            TreeNodeState state,
            TreeNodeTier tier,
            TreeNodeIcon icon) {
        this.recipeId = recipeId;
        this.targetEnchantment = targetEnchantment;
        this.level = level;
        this.displayName = displayName;
        this.state = state;
        this.tier = tier;
        this.icon = icon;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public ResourceLocation getTargetEnchantment() {
        return targetEnchantment;
    }

    public int getLevel() {
        return level;
    }

    public String getDisplayName() {
        return displayName;
    }

    public TreeNodeState getState() {
        return state;
    }

    public TreeNodeTier getTier() {
        return tier;
    }

    public TreeNodeIcon getIcon() {
        return icon;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
