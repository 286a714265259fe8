// Stand-in for Forge 1.12.2 (not Forge's code).
package net.minecraftforge.common;

public class ForgeVersion {
    public static String getVersion() {
        return "14.23.5.2847-stand-in";
    }
}
