/*
 * Collects the text of CIT rule files from resource packs. read() gathers the pack of each
 * repository entry, plus one extra pack when it is non-null, and keeps only AbstractResourcePack
 * instances. For each kept pack it reaches the backing File by reflection and picks a folder walk
 * or a zip scan. Both paths filter with isCitFile, so each map holds pack-relative,
 * slash-separated paths under one of the two cit roots, mapped to UTF-8 decoded contents. Maps
 * come back in pack order, and I/O and reflection failures reach the caller.
 */
package com.dordano.immersiveenchanting.datapack.pack_icons;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.AbstractResourcePack;
import net.minecraft.client.resources.IResourcePack;
import net.minecraft.client.resources.ResourcePackRepository;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

/**
 * Reads the {@code .properties} CIT rule files out of the enabled resource packs and the server
 * resource pack, whether they are folders or zips.
 */
final class PackRuleReader {
    /**
     * Name of the AbstractResourcePack field that packFile reads and casts to the pack's backing
     * File.
     */
    private static final String PACK_FILE_FIELD = "field_110597_b";
    /**
     * Both roots end in a slash, so the startsWith checks in isCitFile only match entries inside
     * these folders.
     */
    private static final String MCPATCHER = "assets/minecraft/mcpatcher/cit/";
    private static final String OPTIFINE = "assets/minecraft/optifine/cit/";

    private PackRuleReader() {
    }

    /**
     * The CIT rule files of every currently enabled file- or folder-backed resource pack, one map of
     * {@code relative path -> contents} per pack. Packs that are not {@link AbstractResourcePack}s
     * are skipped.
     */
    static List<Map<String, String>> read() throws ReflectiveOperationException, IOException {
        final ResourcePackRepository repository = Minecraft.func_71410_x().func_110438_M();
        final List<IResourcePack> packs = new ArrayList<>();
        // Entry packs are collected first and the extra pack is appended after them, so its map is
        // the last one in the result.
        for (final ResourcePackRepository.Entry entry : repository.func_110613_c()) {
            packs.add(entry.func_110514_c());
        }
        if (repository.func_148530_e() != null) {
            packs.add(repository.func_148530_e());
        }

        final List<Map<String, String>> result = new ArrayList<>();
        for (final IResourcePack pack : packs) {
            // Other pack types add no map, so the result can be shorter than the pack list.
            if (pack instanceof AbstractResourcePack) {
                result.add(read((AbstractResourcePack) pack));
            }
        }
        return result;
    }

    /** The CIT rule files of one pack's zip or folder, keyed by path relative to the pack. */
    private static Map<String, String> read(final AbstractResourcePack pack)
            throws ReflectiveOperationException, IOException {
        final File file = packFile(pack);
        // A directory is walked and a regular file is opened as a zip. A path that is neither,
        // such as a missing one, yields an empty map rather than an error.
        if (file.isDirectory()) {
            return readFolder(file.toPath());
        }
        if (file.isFile()) {
            return readZip(file);
        }
        return new HashMap<>();
    }

    /**
     * The zip or folder backing a pack, read reflectively out of its field in {@link
     * AbstractResourcePack}.
     */
    private static File packFile(final AbstractResourcePack pack) throws ReflectiveOperationException {
        final Field field = ObfuscationReflectionHelper.findField(AbstractResourcePack.class, PACK_FILE_FIELD);
        // The field is made accessible before get reads it from this particular pack instance.
        field.setAccessible(true);
        return (File) field.get(pack);
    }

    private static Map<String, String> readFolder(final Path root) throws IOException {
        final Map<String, String> files = new HashMap<>();
        // Both roots fill one map, and their keys cannot collide because they keep their differing
        // prefixes.
        for (final String directory : new String[]{MCPATCHER, OPTIFINE}) {
            final Path path = root.resolve(directory);
            if (!Files.isDirectory(path)) {
                continue;
            }
            final List<Path> paths;
            // Closing the walk stream releases the directory handles it opened, and the files are
            // gathered into a list before any of them is read.
            try (Stream<Path> walk = Files.walk(path)) {
                paths = walk.filter(Files::isRegularFile).collect(Collectors.toList());
            }
            for (final Path file : paths) {
                // The path is relativized against the pack root rather than the cit folder, so the
                // prefix stays. On Windows, assets\minecraft\optifine\cit\sword.properties becomes
                // assets/minecraft/optifine/cit/sword.properties, matching zip entry names and the
                // constants.
                final String relative = root.relativize(file).toString().replace(File.separatorChar, '/');
                // Non-rule files under the cit folders, such as textures, fail the .properties
                // check and are not read.
                if (isCitFile(relative)) {
                    files.put(relative, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                }
            }
        }
        return files;
    }

    private static Map<String, String> readZip(final File file) throws IOException {
        final Map<String, String> files = new HashMap<>();
        try (ZipFile zip = new ZipFile(file)) {
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                // Directory entries and any entry outside the cit roots or without the .properties
                // suffix are skipped without being opened.
                if (entry.isDirectory() || !isCitFile(entry.getName())) {
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    files.put(entry.getName(), text(in));
                }
            }
        }
        return files;
    }

    /** Whether a pack-relative path is a CIT rule file. */
    private static boolean isCitFile(final String path) {
        // Both a root prefix and the suffix are required. For example,
        // assets/minecraft/mcpatcher/cit/a/b.properties passes, while
        // assets/minecraft/cit/b.properties and assets/minecraft/optifine/cit/b.png fail.
        return (path.startsWith(MCPATCHER) || path.startsWith(OPTIFINE)) && path.endsWith(".properties");
    }

    private static String text(final InputStream in) throws IOException {
        final StringBuilder text = new StringBuilder();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            final char[] buffer = new char[4096];
            int count;
            // Characters are appended in chunks of up to 4096 until read returns -1, so an empty
            // entry gives an empty string.
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        }
        return text.toString();
    }
}
