package com.dordano.immersiveenchanting.recipe.transmutation;

/**
 * Outcome of an ancient book operation or preview. The code is what travels to the client. Code 0
 * is INVALID_INPUT, so an empty snapshot made before the server's arrives reads as "no input"
 * rather than as SUCCESS.
 */
public enum AncientBookOperationResult {
    INVALID_INPUT(0),
    SUCCESS(1),
    OPERATIONS_DISABLED(2),
    REPLICATION_DISABLED(3),
    EMPTY_KNOWLEDGE_BOOK(4),
    MULTI_KNOWLEDGE_BOOK(5),
    REPLICATED_BOOK_CANNOT_TRANSMUTE(6),
    REPLICATED_SOURCE_NOT_ALLOWED(7),
    ENCHANTMENT_NOT_REGISTERED(8),
    MENDING_DISABLED(9),
    RECIPE_NOT_FOUND(10),
    RECIPE_DISABLED(11),
    INSUFFICIENT_LEVELS(12),
    MISSING_INGREDIENTS(13),
    OUTPUT_BLOCKED(14),
    SOURCE_NOT_AVAILABLE(15);

    public final int code;

    AncientBookOperationResult(int code) {
        this.code = code;
    }

    /**
     * An unknown code gives INVALID_INPUT, the screen's fallback prompt.
     */
    public static AncientBookOperationResult fromCode(int code) {
        for (AncientBookOperationResult result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return INVALID_INPUT;
    }
}
