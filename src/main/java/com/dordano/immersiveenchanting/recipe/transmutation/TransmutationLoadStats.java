/*
 * Counters for one reload; the loader fills a fresh instance each time and publishes it when
 * reload returns.
 */
package com.dordano.immersiveenchanting.recipe.transmutation;

public class TransmutationLoadStats {
    public int generatedCount;
    public int userOverrideCount;
    public int finalLoadedCount;
    public int disabledCount;
    public int invalidSkippedCount;
    public int missingEnchantmentRecipeCount;
    public int duplicateIdSkippedCount;
    public int duplicateRouteSkippedCount;
}
