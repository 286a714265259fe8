// Stand-in for Minecraft 1.12.2 (not the game's code): English translations, read from every
// assets/<domain>/lang/en_us.lang on the class path; an unknown key stays as it is.
package net.minecraft.util.text.translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public class I18n {
    private static Map<String, String> translations;

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = new HashMap<>();
            for (String domain : new String[] {"minecraft", "immersiveenchanting"}) {
                read("assets/" + domain + "/lang/en_us.lang");
            }
        }
        return translations;
    }

    private static void read(String path) {
        try {
            Enumeration<URL> files = I18n.class.getClassLoader().getResources(path);
            while (files.hasMoreElements()) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        int split = line.indexOf('=');
                        if (!line.startsWith("#") && split > 0) {
                            // Values are stored as read. Minecraft also rewrites %d and %f
                            // placeholders to %s, so here a pattern with %d that is given a string
                            // argument fails to format.
                            translations.put(line.substring(0, split), line.substring(split + 1));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + path, e);
        }
    }

    public static boolean func_94522_b(String key) {
        return translations().containsKey(key);
    }

    public static String func_74838_a(String key) {
        String value = translations().get(key);
        return value == null ? key : value;
    }

    public static String func_74837_a(String key, Object... args) {
        String pattern = func_74838_a(key);
        try {
            return args == null || args.length == 0 ? pattern : String.format(pattern, args);
        } catch (IllegalFormatException e) {
            // Minecraft returns "Format error: " followed by the pattern here, not the bare
            // pattern.
            return pattern;
        }
    }
}
