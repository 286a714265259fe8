// Stand-in for Forge 1.12.2 (not Forge's code): the loaded mods and the config folder
// ("config" under the working directory).
package net.minecraftforge.fml.common;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Loader {
    private static final Loader INSTANCE = new Loader();
    /** Host: the ids of the mods present. */
    public final Set<String> loadedMods = new HashSet<>();
    public File configDir = new File("config");

    public static Loader instance() {
        return INSTANCE;
    }

    public static boolean isModLoaded(String modId) {
        return INSTANCE.loadedMods.contains(modId);
    }

    public File getConfigDir() {
        return configDir;
    }
}
