// Stand-in for Minecraft 1.12.2 (not the game's code).
package net.minecraft.client.settings;

public class GameSettings {
    public boolean field_82882_x;
    public int field_74335_Z = 1;
}
