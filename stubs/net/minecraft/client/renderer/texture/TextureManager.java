// Stand-in for Minecraft 1.12.2 (not the game's code): binds textures. Nothing is drawn; it keeps,
// as the game logs them, the textures no resource pack has.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final IResourceManager resources;
    public final Set<ResourceLocation> missing = new LinkedHashSet<>();

    public TextureManager(IResourceManager resources) {
        this.resources = resources;
    }

    public void func_110577_a(ResourceLocation texture) {
        try {
            resources.func_110536_a(texture).close();
        } catch (IOException e) {
            missing.add(texture);
        }
    }
}
