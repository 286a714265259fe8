// Stand-in for Minecraft 1.12.2 (not the game's code): something that trades.
package net.minecraft.entity;

public interface IMerchant {
}
