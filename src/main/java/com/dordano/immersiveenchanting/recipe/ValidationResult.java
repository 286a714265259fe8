package com.dordano.immersiveenchanting.recipe;

import java.util.ArrayList;
import java.util.List;

/**
 * Problems found by one validation, in the order they were added. Nothing adds warnings yet, so
 * that list stays empty.
 */
public class ValidationResult {
    private final List<String> errors = new ArrayList<>();
    private final List<String> warnings = new ArrayList<>();

    public void addError(String error) {
        errors.add(error);
    }

    public boolean isValid() {
        return errors.isEmpty();
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getWarnings() {
        return warnings;
    }
}
