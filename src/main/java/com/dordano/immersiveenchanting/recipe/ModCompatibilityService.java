/*
 * Builds a compatibility report for a fixed list of enchantment mods by asking the mod loader
 * about each listed loader id and by checking an index of the Forge enchantment registry for each
 * listed namespace. detectFromRegistry reads the registry once into a RegistryIndex and adds one
 * SupportedModStatus per SUPPORTED_MODS entry, in array order. It then derives progression links
 * among somanyenchantments entries whose normalized paths share a suffix after a lesser, advanced
 * or supreme prefix. A base tier is looked up in the minecraft namespace first and then in
 * somanyenchantments. Each call builds a new report, so calls share no state.
 */
package com.dordano.immersiveenchanting.recipe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.enchantment.Enchantment;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Detects supported enchantment mods from the mod loader and the enchantment registry,
 * and discovers So Many Enchantments progression links (lesser, base, advanced, supreme).
 */
public final class ModCompatibilityService {

    /**
     * SME is the only namespace scanned for progression links; each id here is also used as a
     * loader id and as a namespace in SUPPORTED_MODS.
     */
    public static final String SME = "somanyenchantments";
    public static final String SPARTAN_WEAPONRY = "spartanweaponry";
    public static final String BETTER_SURVIVAL = "better_survival";
    public static final String DEFILED_LANDS = "defiledlands";
    public static final String OCEANIC_EXPANSE = "oceanicexpanse";
    public static final String WONDERFUL_ENCHANTMENTS = "wonderful_enchantments";

    /**
     * Each definition lists alias ids that are checked both with the loader and as registry
     * namespaces, so a match on any single alias is enough for detection.
     */
    public static final SupportedModDefinition[] SUPPORTED_MODS = {
            new SupportedModDefinition(SME, "So Many Enchantments", new String[]{SME}, new String[]{SME}),
            new SupportedModDefinition(SPARTAN_WEAPONRY, "Spartan Weaponry", new String[]{SPARTAN_WEAPONRY}, new String[]{SPARTAN_WEAPONRY}),
            new SupportedModDefinition(BETTER_SURVIVAL, "Better Survival", new String[]{BETTER_SURVIVAL, "mujmajnkraftsbettersurvival", "bettersurvival"}, new String[]{BETTER_SURVIVAL, "mujmajnkraftsbettersurvival", "bettersurvival"}),
            new SupportedModDefinition(DEFILED_LANDS, "Defiled Lands", new String[]{DEFILED_LANDS}, new String[]{DEFILED_LANDS}),
            new SupportedModDefinition(OCEANIC_EXPANSE, "Oceanic Expanse", new String[]{OCEANIC_EXPANSE, "oceanic_expanse", "oe"}, new String[]{OCEANIC_EXPANSE, "oceanic_expanse", "oe"}),
            new SupportedModDefinition(WONDERFUL_ENCHANTMENTS, "Wonderful Enchantments", new String[]{WONDERFUL_ENCHANTMENTS, "wonderfulenchantments"}, new String[]{WONDERFUL_ENCHANTMENTS, "wonderfulenchantments"})
    };

    private ModCompatibilityService() {
    }

    public static ModCompatibilityReport detectFromRegistry() {
        // Reading the registry once gives the status loop and the progression pass the same
        // snapshot of enchantments.
        RegistryIndex index = readRegistry();
        ModCompatibilityReport report = new ModCompatibilityReport();

        for (SupportedModDefinition mod : SUPPORTED_MODS) {
            report.mods.add(new SupportedModStatus(mod,
                    loadedModIds(mod.loaderModIds),
                    registeredNamespaces(index, mod.enchantmentNamespaces),
                    countEnchantments(index, mod.enchantmentNamespaces)));
        }

        // Runs after every mod status has been added, and adds nothing when the somanyenchantments
        // namespace has no entries.
        populateSmeProgression(index, report);
        return report;
    }

    private static RegistryIndex readRegistry() {
        RegistryIndex index = new RegistryIndex();
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS) {
            // An entry without a registry name cannot be keyed, so it is left out of every count
            // and every link.
            if (enchantment == null || enchantment.getRegistryName() == null) {
                continue;
            }
            EnchantmentInfo info = new EnchantmentInfo();
            info.registryName = enchantment.getRegistryName().toString();
            info.namespace = enchantment.getRegistryName().func_110624_b();
            // Paths are normalized so that, for example, Lesser_Speed and lesserspeed both become
            // lesserspeed, which lets prefixed paths and base paths be matched on one form.
            info.normalizedPath = normalize(enchantment.getRegistryName().func_110623_a());
            // A reported maximum of 0 or below is stored as 1, so a link never asks for a
            // prerequisite level under 1.
            info.maxLevel = Math.max(1, enchantment.func_77325_b());
            index.byRegistryName.put(info.registryName, info);
            // Two paths in one namespace that normalize alike share one key, and the entry met
            // later in registry order replaces the earlier one.
            Map<String, EnchantmentInfo> namespace = index.byNamespaceNormalizedPath.get(info.namespace);
            if (namespace == null) {
                namespace = new LinkedHashMap<String, EnchantmentInfo>();
                index.byNamespaceNormalizedPath.put(info.namespace, namespace);
            }
            namespace.put(info.normalizedPath, info);
        }
        return index;
    }

    /**
     * Example: the normalized paths lesserspeed, advancedspeed and supremespeed all give the
     * suffix speed; if minecraft has a path that normalizes to speed, the links are
     * lesser_to_base, base_to_advanced and advanced_to_supreme. If no base exists anywhere,
     * lesserspeed links straight to advancedspeed instead.
     */
    private static void populateSmeProgression(RegistryIndex index, ModCompatibilityReport report) {
        Map<String, EnchantmentInfo> sme = index.byNamespaceNormalizedPath.get(SME);
        if (sme == null || sme.isEmpty()) {
            return;
        }

        // The LinkedHashSet keeps a suffix once even when several prefixes yield it, and keeps
        // first-seen order, so links follow registry order.
        Set<String> suffixes = new LinkedHashSet<String>();
        for (String normalizedPath : sme.keySet()) {
            addSuffix(suffixes, normalizedPath, "lesser");
            addSuffix(suffixes, normalizedPath, "advanced");
            addSuffix(suffixes, normalizedPath, "supreme");
        }

        for (String suffix : suffixes) {
            EnchantmentInfo lesser = sme.get("lesser" + suffix);
            // The base tier has no prefix, so it is looked up by the bare suffix, first among
            // vanilla paths.
            EnchantmentInfo base = baseProgressionEnchantment(suffix, index, sme);
            EnchantmentInfo advanced = sme.get("advanced" + suffix);
            EnchantmentInfo supreme = sme.get("supreme" + suffix);

            if (lesser != null && base != null) {
                addLink(report, SME, suffix, lesser, base, "lesser_to_base");
            }
            // lesser_to_advanced is used only when no base tier exists, so an advanced tier is
            // never linked from both lesser and base.
            if (advanced != null) {
                if (base != null) {
                    addLink(report, SME, suffix, base, advanced, "base_to_advanced");
                } else if (lesser != null) {
                    addLink(report, SME, suffix, lesser, advanced, "lesser_to_advanced");
                }
            }
            // Supreme links only from advanced; a family that has lesser and supreme but no
            // advanced gets no supreme link.
            if (advanced != null && supreme != null) {
                addLink(report, SME, suffix, advanced, supreme, "advanced_to_supreme");
            }
        }
    }

    private static EnchantmentInfo baseProgressionEnchantment(String suffix, RegistryIndex index, Map<String, EnchantmentInfo> sme) {
        // A minecraft entry with the same normalized path wins over a somanyenchantments entry, so
        // the vanilla tier becomes the prerequisite.
        Map<String, EnchantmentInfo> vanilla = index.byNamespaceNormalizedPath.get("minecraft");
        EnchantmentInfo vanillaBase = vanilla == null ? null : vanilla.get(suffix);
        if (vanillaBase != null) {
            return vanillaBase;
        }

        return sme.get(suffix);
    }

    /**
     * The prerequisite's stored maximum level becomes the required level, and the provider set
     * keeps the mod id once however many links it adds.
     */
    private static void addLink(ModCompatibilityReport report, String providerModId, String familyName, EnchantmentInfo prerequisite, EnchantmentInfo target, String strategy) {
        report.progressionLinks.add(new ConditionalProgressionLink(providerModId, familyName, prerequisite.registryName, prerequisite.maxLevel, target.registryName, strategy));
        report.activeProgressionProviders.add(providerModId);
    }

    private static void addSuffix(Set<String> suffixes, String normalizedPath, String prefix) {
        // The length check stops a path equal to the prefix, such as plain lesser, from producing
        // an empty suffix.
        if (normalizedPath.startsWith(prefix) && normalizedPath.length() > prefix.length()) {
            suffixes.add(normalizedPath.substring(prefix.length()));
        }
    }

    /**
     * Sums entry counts across all alias namespaces; because the index is keyed by normalized
     * path, colliding paths are counted once.
     */
    private static int countEnchantments(RegistryIndex index, String[] namespaces) {
        int count = 0;
        for (String namespace : namespaces) {
            Map<String, EnchantmentInfo> enchantments = index.byNamespaceNormalizedPath.get(namespace);
            if (enchantments != null) {
                count += enchantments.size();
            }
        }
        return count;
    }

    private static List<String> registeredNamespaces(RegistryIndex index, String[] namespaces) {
        List<String> result = new ArrayList<String>();
        for (String namespace : namespaces) {
            Map<String, EnchantmentInfo> enchantments = index.byNamespaceNormalizedPath.get(namespace);
            // A namespace is reported only when it holds at least one enchantment.
            if (enchantments != null && !enchantments.isEmpty()) {
                result.add(namespace);
            }
        }
        return result;
    }

    /**
     * Returns the aliases the loader reports as loaded, in definition order; an empty result makes
     * loaderLoaded false.
     */
    private static List<String> loadedModIds(String[] modIds) {
        List<String> result = new ArrayList<String>();
        for (String modId : modIds) {
            if (isModLoaded(modId)) {
                result.add(modId);
            }
        }
        return result;
    }

    private static boolean isModLoaded(String modId) {
        // A RuntimeException from the loader check counts as not loaded, so one failing id cannot
        // abort the whole report.
        try {
            return Loader.isModLoaded(modId);
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Lower-cases with the root locale and removes underscores, and null becomes an empty string;
     * for example, Advanced_Speed gives advancedspeed.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT).replace("_", "");
    }

    private static final class RegistryIndex {
        private final Map<String, EnchantmentInfo> byRegistryName = new LinkedHashMap<String, EnchantmentInfo>();
        /**
         * Maps each namespace to a map from normalized path to entry; counts, namespace checks and
         * progression lookups all read this map.
         */
        private final Map<String, Map<String, EnchantmentInfo>> byNamespaceNormalizedPath = new LinkedHashMap<String, Map<String, EnchantmentInfo>>();
    }

    private static final class EnchantmentInfo {
        private String registryName;
        private String namespace;
        private String normalizedPath;
        /**
         * Always at least 1, as set in readRegistry.
         */
        private int maxLevel;
    }

    /**
     * Filled once by detectFromRegistry; its collections are public and mutable.
     */
    public static final class ModCompatibilityReport {
        public final List<SupportedModStatus> mods = new ArrayList<SupportedModStatus>();
        /**
         * Holds SME once at least one link has been added, and stays empty otherwise.
         */
        public final Set<String> activeProgressionProviders = new LinkedHashSet<String>();
        public final List<ConditionalProgressionLink> progressionLinks = new ArrayList<ConditionalProgressionLink>();
    }

    public static final class SupportedModDefinition {
        public final String configuredModId;
        public final String displayName;
        public final String[] loaderModIds;
        public final String[] enchantmentNamespaces;

        /**
         * Stores the array references as given, so every SupportedModStatus built from a
         * definition shares its arrays.
         */
        private SupportedModDefinition(String configuredModId, String displayName, String[] loaderModIds, String[] enchantmentNamespaces) {
            this.configuredModId = configuredModId;
            this.displayName = displayName;
            this.loaderModIds = loaderModIds;
            this.enchantmentNamespaces = enchantmentNamespaces;
        }
    }

    public static final class SupportedModStatus {
        public final String configuredModId;
        public final String displayName;
        public final String[] loaderModIds;
        public final String[] enchantmentNamespaces;
        public final boolean loaderLoaded;
        public final boolean namespaceRegistered;
        public final List<String> loadedModIds;
        public final List<String> registeredNamespaces;
        public final int registeredEnchantmentCount;

        private SupportedModStatus(SupportedModDefinition definition, List<String> loadedModIds, List<String> registeredNamespaces, int registeredEnchantmentCount) {
            this.configuredModId = definition.configuredModId;
            this.displayName = definition.displayName;
            this.loaderModIds = definition.loaderModIds;
            this.enchantmentNamespaces = definition.enchantmentNamespaces;
            this.loadedModIds = loadedModIds;
            this.registeredNamespaces = registeredNamespaces;
            // Both flags are derived from the lists, so an empty list means the mod was not found
            // by that route.
            this.loaderLoaded = !loadedModIds.isEmpty();
            this.namespaceRegistered = !registeredNamespaces.isEmpty();
            this.registeredEnchantmentCount = registeredEnchantmentCount;
        }

        /**
         * True when either route finds the mod, so registered enchantments count even when none of
         * the loader ids match.
         */
        public boolean detected() {
            return loaderLoaded || namespaceRegistered;
        }
    }

    public static final class ConditionalProgressionLink {
        public final String providerModId;
        public final String familyName;
        public final String prerequisiteEnchantment;
        /**
         * Taken from the prerequisite's stored maxLevel, so it is at least 1.
         */
        public final int prerequisiteLevel;
        public final String targetEnchantment;
        /**
         * One of lesser_to_base, base_to_advanced, lesser_to_advanced or advanced_to_supreme,
         * because addLink is the only caller and populateSmeProgression passes only these.
         */
        public final String strategy;

        private ConditionalProgressionLink(String providerModId, String familyName, String prerequisiteEnchantment, int prerequisiteLevel, String targetEnchantment, String strategy) {
            this.providerModId = providerModId;
            this.familyName = familyName;
            this.prerequisiteEnchantment = prerequisiteEnchantment;
            this.prerequisiteLevel = prerequisiteLevel;
            this.targetEnchantment = targetEnchantment;
            this.strategy = strategy;
        }
    }
}
