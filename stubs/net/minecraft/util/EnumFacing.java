// Stand-in for Minecraft 1.12.2 (not the game's code): a block face.
package net.minecraft.util;

public enum EnumFacing {
    UP
}
