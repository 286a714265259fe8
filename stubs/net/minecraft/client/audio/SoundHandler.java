// Stand-in for Minecraft 1.12.2 (not the game's code): plays sounds (there is no audio: they are
// recorded) and knows the events each domain's sounds.json lists.
package net.minecraft.client.audio;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

/**
 * Records sounds instead of playing them; an event's accessor is empty and comes from rereading
 * its domain's sounds.json on each call, not from sounds loaded at reload.
 */
public class SoundHandler {
    private final IResourceManager resources;
    public final List<ISound> played = new ArrayList<>();

    public SoundHandler(IResourceManager resources) {
        this.resources = resources;
    }

    public void func_147682_a(ISound sound) {
        played.add(sound);
    }

    public SoundEventAccessor func_184398_a(ResourceLocation location) {
        try (IResource resource = resources.func_110536_a(new ResourceLocation(location.func_110624_b(), "sounds.json"))) {
            JsonObject sounds = new JsonParser().parse(new InputStreamReader(resource.func_110527_b(), StandardCharsets.UTF_8)).getAsJsonObject();
            return sounds.has(location.func_110623_a()) ? new SoundEventAccessor() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
