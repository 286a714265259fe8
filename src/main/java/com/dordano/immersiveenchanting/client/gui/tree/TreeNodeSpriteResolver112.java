/*
 * Picks a node sprite from a node's state and tier, and returns null when the client cannot open
 * that texture file. Locations that were found go into CACHE and names that failed go into
 * MISSING, so after its first lookup a name is answered from one of these two static collections
 * without asking the client again.
 */
package com.dordano.immersiveenchanting.client.gui.tree;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

public final class TreeNodeSpriteResolver112 {
    private static final Map<String, ResourceLocation> CACHE = new HashMap<String, ResourceLocation>();
    private static final Set<String> MISSING = new HashSet<String>();

    private TreeNodeSpriteResolver112() {
    }

    public static ResourceLocation getSprite(TreeNodeState state, TreeNodeTier tier) {
        String spriteName = spriteName(state, tier);
        ResourceLocation cached = CACHE.get(spriteName);
        if (cached != null) {
            return cached;
        }
        // Failures are remembered too, so a sprite that does not ship is not probed again on later
        // calls.
        if (MISSING.contains(spriteName)) {
            return null;
        }

        ResourceLocation texture = new ResourceLocation("immersiveenchanting", "textures/gui/sprites/node/" + spriteName + ".png");
        if (!textureExists(texture)) {
            MISSING.add(spriteName);
            return null;
        }

        CACHE.put(spriteName, texture);
        return texture;
    }

    /**
     * State wins over tier: locked, disabled, alert and error nodes get one sprite whatever their
     * tier. Otherwise, for example, AVAILABLE with ELITE gives elite_node_unobtained, and any tier
     * that is neither ADVANCED nor ELITE, null included, falls back to basic.
     */
    private static String spriteName(TreeNodeState state, TreeNodeTier tier) {
        if (state == TreeNodeState.LOCKED || state == TreeNodeState.DISABLED) {
            return "locked_node";
        }
        if (state == TreeNodeState.MISSING_MATERIALS) {
            return "alert_node";
        }
        if (state == TreeNodeState.INCOMPATIBLE || state == TreeNodeState.ERROR) {
            return "error_node";
        }

        String prefix = "basic";
        if (tier == TreeNodeTier.ADVANCED) {
            prefix = "advanced";
        } else if (tier == TreeNodeTier.ELITE) {
            prefix = "elite";
        }

        return prefix + (state == TreeNodeState.OBTAINED ? "_node_obtained" : "_node_unobtained");
    }

    /**
     * Asks the Minecraft client for the resource and closes what it returns at once; an
     * IOException or RuntimeException counts as the file being absent.
     */
    private static boolean textureExists(ResourceLocation texture) {
        try {
            Minecraft.func_71410_x().func_110442_L().func_110536_a(texture).close();
            return true;
        } catch (IOException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
