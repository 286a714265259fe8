// Stand-in for Minecraft 1.12.2 (not the game's code): two chest inventories seen as one.
package net.minecraft.inventory;

public abstract class InventoryLargeChest implements IInventory {
}
