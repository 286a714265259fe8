// Stand-in for Minecraft 1.12.2 (not the game's code): a thread that runs scheduled tasks.
package net.minecraft.util;

public interface IThreadListener {
    Object func_152344_a(Runnable task);
}
