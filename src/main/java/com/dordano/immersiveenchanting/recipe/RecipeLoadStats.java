/*
 * Carries the counts from one recipe load. Code in this package writes them through
 * package-private setters, and other code can only read them through the public getters.
 */
package com.dordano.immersiveenchanting.recipe;

public class RecipeLoadStats {
    /**
     * Every counter starts at zero and keeps that value until its setter runs.
     */
    private int generatedRecipeCount;
    private int userOverrideCount;
    private int finalLoadedRecipeCount;
    private int disabledRecipeCount;
    private int invalidSkippedCount;
    private int missingEnchantmentRecipeCount;
    private int hiddenRecipeCount;
    private int invalidHiddenMetadataSkippedCount;

    /**
     * Each getter returns its stored value as it is; no count is derived from the others, so the
     * final loaded count is not checked against generated, override or skipped counts.
     */
    public int getGeneratedRecipeCount() {
        return generatedRecipeCount;
    }

    public int getUserOverrideCount() {
        return userOverrideCount;
    }

    public int getFinalLoadedRecipeCount() {
        return finalLoadedRecipeCount;
    }

    public int getDisabledRecipeCount() {
        return disabledRecipeCount;
    }

    public int getInvalidSkippedCount() {
        return invalidSkippedCount;
    }

    public int getMissingEnchantmentRecipeCount() {
        return missingEnchantmentRecipeCount;
    }

    public int getHiddenRecipeCount() {
        return hiddenRecipeCount;
    }

    public int getInvalidHiddenMetadataSkippedCount() {
        return invalidHiddenMetadataSkippedCount;
    }

    /**
     * Each setter replaces the previous value rather than adding to it, and accepts any int,
     * including a negative one, with no range check.
     */
    void setGeneratedRecipeCount(int generatedRecipeCount) {
        this.generatedRecipeCount = generatedRecipeCount;
    }

    void setUserOverrideCount(int userOverrideCount) {
        this.userOverrideCount = userOverrideCount;
    }

    void setFinalLoadedRecipeCount(int finalLoadedRecipeCount) {
        this.finalLoadedRecipeCount = finalLoadedRecipeCount;
    }

    void setDisabledRecipeCount(int disabledRecipeCount) {
        this.disabledRecipeCount = disabledRecipeCount;
    }

    void setInvalidSkippedCount(int invalidSkippedCount) {
        this.invalidSkippedCount = invalidSkippedCount;
    }

    void setMissingEnchantmentRecipeCount(int missingEnchantmentRecipeCount) {
        this.missingEnchantmentRecipeCount = missingEnchantmentRecipeCount;
    }

    void setHiddenRecipeCount(int hiddenRecipeCount) {
        this.hiddenRecipeCount = hiddenRecipeCount;
    }

    /**
     * Like the other setters, a later call overwrites the earlier value, so callers must pass the
     * full total.
     */
    void setInvalidHiddenMetadataSkippedCount(int invalidHiddenMetadataSkippedCount) {
        this.invalidHiddenMetadataSkippedCount = invalidHiddenMetadataSkippedCount;
    }
}
