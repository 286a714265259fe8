/*
 * Holds enchantment costs keyed by namespaced id, plus three special entries for fuels,
 * replication and transmutation. One instance is published for the server and one for the client
 * through volatile fields, and a fresh instance is only ever swapped in, never changed. load
 * builds an instance from default texts and override files, collecting problems rather than
 * throwing. write and read copy the costs and the unrecognised flag over a network buffer, but not
 * the problems. pay charges a player for an enchantment level and its fuel.
 */
package com.dordano.immersiveenchanting.datapack.enchantment_cost;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.codec.Cost;
import com.dordano.immersiveenchanting.datapack.enchantment_cost.codec.CostData;
import com.dordano.immersiveenchanting.datapack.enchantment_cost.codec.CostHolder;
import com.dordano.immersiveenchanting.datapack.enchantment_cost.codec.CostParser;
import com.dordano.immersiveenchanting.datapack.enchantment_cost.codec.CostStreams;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

public final class CostRegistry {

    public static final String ENCHANTING_FUELS = "immersiveenchanting:enchanting_fuels";
    public static final String REPLICATE = "immersiveenchanting:replicate";
    public static final String TRANSMUTE = "immersiveenchanting:transmute";

    /**
     * Special ids are accepted as file names without being enchantments, and enabledEnchantments
     * leaves them out.
     */
    private static final List<String> SPECIALS = Arrays.asList(
            ENCHANTING_FUELS,
            REPLICATE,
            TRANSMUTE
    );

    private static final String FOLDER = "enchantment_costs/";

    private static final String JSON = ".json";

    /**
     * Both start empty so callers never get null before a load or a sync; clearClient resets the
     * client to the same state.
     */
    private static volatile CostRegistry server = empty();
    private static volatile CostRegistry client = empty();

    private final Map<String, CostData> costs;
    private final List<String> problems;
    /**
     * True when at least one file named no known enchantment or special, or did not sit in a
     * namespace folder.
     */
    private final boolean unrecognised;

    private CostRegistry(Map<String, CostData> costs, List<String> problems, boolean unrecognised) {
        this.costs = costs;
        this.problems = problems;
        this.unrecognised = unrecognised;
    }

    private static CostRegistry empty() {
        return new CostRegistry(new HashMap<String, CostData>(), Collections.<String>emptyList(), false);
    }

    public static CostRegistry server() {
        return server;
    }

    static void setServer(CostRegistry registry) {
        server = registry;
    }

    public static CostRegistry client() {
        return client;
    }

    public static void setClient(CostRegistry registry) {
        client = registry;
    }

    public static void clearClient() {
        client = empty();
    }

    /**
     * Defaults are parsed first, then overrides; both use put, so an override with the same id
     * replaces the default. An override that fails to parse adds a problem but leaves the earlier
     * entry in place. After parsing, every enchantment and each of the three specials without an
     * entry gets a missing-file problem.
     */
    public static CostRegistry load(Map<String, String> defaults, Path overrides, ItemLookup items, Collection<String> enchantments) {
        List<String> problems = new ArrayList<>();
        Map<String, CostData> costs = new HashMap<>();
        boolean unrecognised = false;

        // Copying into a TreeMap parses in key order, so problems appear in a stable order.
        for (Map.Entry<String, String> entry : new TreeMap<>(defaults).entrySet()) {
            unrecognised |= !parseInto(costs, problems, entry.getKey(), entry.getValue(), items, enchantments);
        }

        if (overrides != null && Files.isDirectory(overrides)) {
            Map<String, String> files = readOverrides(overrides, problems);
            for (Map.Entry<String, String> entry : files.entrySet()) {
                unrecognised |= !parseInto(costs, problems, entry.getKey(), entry.getValue(), items, enchantments);
            }
        }

        for (String enchantment : enchantments) {
            if (!costs.containsKey(enchantment)) {
                // Rebuilds the expected path for the message, e.g. minecraft:sharpness gives
                // enchantment_costs/minecraft/sharpness.json.
                String file = FOLDER + enchantment.replace(':', '/') + JSON;
                problems.add(file + " is missing: no cost file for " + enchantment);
            }
        }

        if (!costs.containsKey(ENCHANTING_FUELS)) {
            problems.add("enchantment_costs/immersiveenchanting/enchanting_fuels.json is missing. Please add this file to config/immersiveenchanting/enchantment_costs.");
        }

        if (!costs.containsKey(REPLICATE)) {
            problems.add("enchantment_costs/immersiveenchanting/replicate.json is missing. Please add this file to config/immersiveenchanting/enchantment_costs.");
        }

        if (!costs.containsKey(TRANSMUTE)) {
            problems.add("enchantment_costs/immersiveenchanting/transmute.json is missing. Please add this file to config/immersiveenchanting/enchantment_costs.");
        }

        return new CostRegistry(costs, problems, unrecognised);
    }

    /**
     * Unknown ids yield CostData.EMPTY instead of null, so callers can chain calls without checks.
     */
    public CostData get(String id) {
        CostData data = costs.get(id);
        return data != null ? data : CostData.EMPTY;
    }

    /**
     * A stack is fuel if any option on any level of the fuel entry matches its kind; with no fuel
     * entry the empty data matches nothing.
     */
    public boolean isEnchantingFuel(StackView stack) {
        for (Cost cost : get(ENCHANTING_FUELS).levelCosts().getAllLevels()) {
            if (cost.itemCost().matchesKind(stack)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRegistered(String id) {
        return costs.containsKey(id);
    }

    /**
     * Ids without a cost file are shown; only a registered entry with enabled false hides one.
     */
    public boolean isShown(String id) {
        return !isRegistered(id) || get(id).enabled();
    }

    public boolean hasUnrecognised() {
        return unrecognised;
    }

    /**
     * Sorted by id, so the same registry always gives the same order, which
     * randomEnabledEnchantment depends on for its index.
     */
    public List<String> enabledEnchantments() {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, CostData> entry : new TreeMap<>(costs).entrySet()) {
            if (!SPECIALS.contains(entry.getKey()) && entry.getValue().enabled()) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /**
     * Walks the given ids in sorted order; an id counts as disabled both when it has no entry and
     * when its entry is not enabled.
     */
    public List<String> disabledEnchantments(Collection<String> registered) {
        List<String> ids = new ArrayList<>();
        for (String id : new TreeSet<>(registered)) {
            CostData data = costs.get(id);
            if (data == null || !data.enabled()) {
                ids.add(id);
            }
        }
        return ids;
    }

    @Nullable
    public String randomEnabledEnchantment(Random random) {
        List<String> ids = enabledEnchantments();
        return ids.isEmpty() ? null : ids.get(random.nextInt(ids.size()));
    }

    /**
     * Layout is a boolean, an int count, then id and cost data per entry in sorted order; read
     * must take them in exactly this order.
     */
    public void write(ByteBuf buf) {
        buf.writeBoolean(unrecognised);
        Map<String, CostData> sorted = new TreeMap<>(costs);
        buf.writeInt(sorted.size());
        for (Map.Entry<String, CostData> entry : sorted.entrySet()) {
            CostStreams.writeString(buf, entry.getKey());
            CostStreams.writeCostData(buf, entry.getValue());
        }
    }

    public static CostRegistry read(ByteBuf buf) {
        boolean unrecognised = buf.readBoolean();
        int size = buf.readInt();
        Map<String, CostData> costs = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String id = CostStreams.readString(buf);
            costs.put(id, CostStreams.readCostData(buf));
        }
        // Problems are not sent, so a client-side registry always reports none.
        return new CostRegistry(costs, Collections.<String>emptyList(), unrecognised);
    }

    public List<String> problems() {
        return Collections.unmodifiableList(problems);
    }

    /**
     * Creative players pay nothing. Otherwise the first accepted option for the level is picked
     * for both the cost stack and the fuel stack, given the player's current experience level.
     * Only the chosen cost option's xp levels are taken from the player; the chosen fuel option's
     * xp levels are not deducted here.
     */
    public boolean pay(String costId, int level, StackView cost, StackView fuel, Payer player) {
        if (player.creative()) {
            return true;
        }

        // A level with no entry presumably gives a holder with no options, so firstAccepted
        // returns null and the payment is refused.
        CostHolder costOptions = get(costId).levelCosts().getLevel(level);
        CostHolder fuelOptions = get(ENCHANTING_FUELS).levelCosts().getLevel(level);

        Cost chosenCost = costOptions.firstAccepted(cost, player.experienceLevel());
        Cost chosenFuel = fuelOptions.firstAccepted(fuel, player.experienceLevel());

        // Nothing is taken unless both the cost and the fuel can be paid
        if (chosenCost == null || chosenFuel == null) {
            return false;
        }

        chosenCost.itemCost().tryConsume(cost);
        chosenFuel.itemCost().tryConsume(fuel);
        player.addExperienceLevels(-chosenCost.xpLevels());

        return true;
    }

    // Returns false only when the file does not name a known enchantment or special cost
    private static boolean parseInto(Map<String, CostData> costs, List<String> problems, String key, String text, ItemLookup items, Collection<String> enchantments) {
        String file = FOLDER + key + JSON;
        int slash = key.indexOf('/');
        if (slash <= 0) {
            problems.add(file + " must sit in a namespace folder, such as minecraft/sharpness.json");
            return false;
        }
        String id = key.substring(0, slash) + ":" + key.substring(slash + 1);

        if (!SPECIALS.contains(id) && !enchantments.contains(id)) {
            problems.add(file + ": " + id + " is not recognised as an enchantment");
            return false;
        }

        try {
            costs.put(id, CostParser.parse(text, items));
        } catch (IllegalArgumentException e) {
            problems.add(file + ": " + e.getMessage());
        }
        return true;
    }

    /**
     * Maps each .json file's path below the root, minus the extension, to its UTF-8 text, e.g.
     * minecraft/sharpness.json becomes key minecraft/sharpness. The TreeMap keeps later parsing in
     * key order. A file that cannot be read is skipped with a problem; a failed walk ends the scan
     * with one problem and keeps what was read so far.
     */
    private static Map<String, String> readOverrides(Path root, List<String> problems) {
        Map<String, String> files = new TreeMap<>();
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : paths.filter(candidate -> Files.isRegularFile(candidate)).collect(Collectors.toList())) {
                // Backslashes from Windows paths become slashes so keys match the namespace/name
                // form that parseInto splits.
                String relative = root.relativize(path).toString().replace('\\', '/');
                if (!relative.endsWith(JSON)) {
                    continue;
                }
                String key = relative.substring(0, relative.length() - JSON.length());
                try {
                    files.put(key, new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    problems.add(FOLDER + relative + " could not be read: " + e.getMessage());
                }
            }
        } catch (IOException e) {
            problems.add(FOLDER + " could not be read: " + e.getMessage());
        }
        return files;
    }
}
