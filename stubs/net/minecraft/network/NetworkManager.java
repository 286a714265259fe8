// Stand-in for Minecraft 1.12.2 (not the game's code): a connection; the host has none to hold.
package net.minecraft.network;

public class NetworkManager {
}
