/*
 * Holds the mod's version string as a constant in a class that cannot be instantiated.
 */
package com.dordano.immersiveenchanting;

public class Tags {
    public static final String VERSION = "1.0.0";

    private Tags() {}
}
