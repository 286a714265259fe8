// Stand-in for Minecraft 1.12.2 (not the game's code): an opened resource of a resource pack.
package net.minecraft.client.resources;

import java.io.Closeable;
import java.io.InputStream;

public interface IResource extends Closeable {
    InputStream func_110527_b();
}
