/*
 * Keeps the enchanting GUI zoom value in memory and in a text file at
 * RecipePaths.enchantingGuiZoomFile. The first load reads the file and caches the result; every
 * later load returns the cache, so the min and max passed after that first call do not change what
 * is returned. save updates the cache, then rewrites the file.
 */
package com.dordano.immersiveenchanting.client.gui;

import com.dordano.immersiveenchanting.recipe.RecipePaths;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.util.math.MathHelper;

final class EnchantingGuiZoomPreference {
    /**
     * Null until the first load or save.
     */
    private static Float cached;

    private EnchantingGuiZoomPreference() {
    }

    static float load(float min, float max) {
        if (cached == null) {
            cached = readFromDisk(min, max);
        }
        return cached;
    }

    static void save(float value, float min, float max) {
        float clamped = MathHelper.func_76131_a(value, min, max);
        // Cached before writing, so the new value holds for the session even if the write fails
        // and the exception is swallowed.
        cached = clamped;
        try {
            RecipePaths.ensureLayout();
            Files.write(RecipePaths.enchantingGuiZoomFile().toPath(), Float.toString(clamped).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    private static float readFromDisk(float min, float max) {
        try {
            if (!RecipePaths.enchantingGuiZoomFile().exists()) {
                // A missing file, a read error or text that does not parse as a float all fall
                // back to 1.0F passed through func_76131_a with the caller's bounds.
                return MathHelper.func_76131_a(1.0F, min, max);
            }
            String text = new String(Files.readAllBytes(RecipePaths.enchantingGuiZoomFile().toPath()), StandardCharsets.UTF_8).trim();
            return MathHelper.func_76131_a(Float.parseFloat(text), min, max);
        } catch (IOException | NumberFormatException ignored) {
            return MathHelper.func_76131_a(1.0F, min, max);
        }
    }
}
