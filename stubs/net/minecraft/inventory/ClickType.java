// Stand-in for Minecraft 1.12.2 (not the game's code): how a container slot was clicked.
package net.minecraft.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, THROW
}
