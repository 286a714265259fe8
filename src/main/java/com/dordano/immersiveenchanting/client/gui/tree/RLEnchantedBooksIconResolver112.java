/*
 * Chooses the icon texture for an enchantment node: a per-level override from a JSON map under the
 * immersiveenchanting namespace, or else the texture EnchantmentTextureHelper112 gives for the id.
 * The map is read lazily on the first lookup and cached in a static field. Its outer keys are
 * enchantment id strings, and its inner keys are level numbers or "any". An override is used only
 * when the named texture exists under minecraft:textures/enchbooks/.
 */
package com.dordano.immersiveenchanting.client.gui.tree;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

/** Resolves optional RLEnchantedBooks texture names using a JSON CIT map. */
public final class RLEnchantedBooksIconResolver112 {

    private static final ResourceLocation MAPPING_LOCATION =
            new ResourceLocation("immersiveenchanting", "citmaps/rl_enchanted_books.json");
    private static final String TEXTURE_NAMESPACE = "minecraft";
    private static final String TEXTURE_PREFIX = "textures/enchbooks/";
    private static final String ANY_LEVEL_KEY = "any";

    /**
     * Loaded on the first lookup and kept afterwards. A load that cannot read or parse the file
     * stores an empty map, so the file is not read again.
     */
    private static Map<String, Map<String, String>> mapping;

    private RLEnchantedBooksIconResolver112() {
    }

    public static ResourceLocation getTexture(ResourceLocation enchantmentId, int level) {
        ResourceLocation override = resolveOverride(enchantmentId, level);
        return override != null ? override : EnchantmentTextureHelper112.getTexture(enchantmentId);
    }

    private static ResourceLocation resolveOverride(ResourceLocation enchantmentId, int level) {
        if (enchantmentId == null) {
            return null;
        }

        // Outer keys must match ResourceLocation.toString, i.e. "namespace:path".
        Map<String, String> levels = mapping().get(enchantmentId.toString());
        if (levels == null) {
            return null;
        }

        // An exact level key wins over "any"; level 3 looks up "3" first, then "any".
        String texture = levels.get(Integer.toString(level));
        if (texture == null) {
            texture = levels.get(ANY_LEVEL_KEY);
        }
        if (texture == null) {
            return null;
        }

        // A map value is a bare name: "foo" becomes minecraft:textures/enchbooks/foo.png.
        ResourceLocation textureLocation =
                new ResourceLocation(TEXTURE_NAMESPACE, TEXTURE_PREFIX + texture + ".png");
        // A texture that is mapped but absent yields null, so getTexture falls back to the helper;
        // the resource is opened again on every lookup.
        return textureExists(textureLocation) ? textureLocation : null;
    }

    private static Map<String, Map<String, String>> mapping() {
        if (mapping == null) {
            mapping = loadMapping();
        }
        return mapping;
    }

    private static Map<String, Map<String, String>> loadMapping() {
        try {
            Reader reader = new InputStreamReader(
                    Minecraft.func_71410_x().func_110442_L().func_110536_a(MAPPING_LOCATION).func_110527_b(),
                    StandardCharsets.UTF_8);
            // The reader is closed in the finally block even when parsing throws.
            try {
                Type type = new TypeToken<Map<String, Map<String, String>>>() {}.getType();
                Map<String, Map<String, String>> result = new Gson().fromJson(reader, type);
                // Gson returns null for an empty document; an empty map is cached instead, so
                // later lookups do not read the file again.
                return result != null ? result : new HashMap<String, Map<String, String>>();
            } finally {
                reader.close();
            }
        } catch (IOException | JsonParseException e) {
            ImmersiveEnchanting.logger.warn("Could not load RLEnchantedBooks CIT icon map: {}", e.getMessage());
            return new HashMap<String, Map<String, String>>();
        }
    }

    private static boolean textureExists(ResourceLocation texture) {
        try {
            Minecraft.func_71410_x().func_110442_L().func_110536_a(texture).close();
            return true;
        } catch (IOException ignored) {
            return false;
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}
