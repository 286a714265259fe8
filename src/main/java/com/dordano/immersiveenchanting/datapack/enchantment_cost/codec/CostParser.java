/*
 * Turns the text of one cost file into a CostData, stopping at the first problem with an
 * IllegalArgumentException that carries a short reason. parse checks the root object, the optional
 * enabled flag and the levels object, then passes each level to options, each option to option,
 * and each item_cost to itemCost, which resolves items and tags through the given ItemLookup. The
 * helpers bool, string and nonNegative check JSON types before values are used. No state is kept
 * between calls.
 */
package com.dordano.immersiveenchanting.datapack.enchantment_cost.codec;

import com.dordano.immersiveenchanting.datapack.enchantment_cost.ItemLookup;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns one enchantment cost file into a {@link CostData}.
 */
public final class CostParser {

	private CostParser() {}

	/**
	 * Parses a cost file.
	 *
	 * @param json the file text
	 * @param items the lookup used to check and resolve item references
	 * @return the parsed costs
	 * @throws IllegalArgumentException with a short reason when the file is malformed
	 */
	public static CostData parse(String json, ItemLookup items) {
		JsonElement root;
		try {
			root = new JsonParser().parse(json);
		}
		catch (JsonParseException exception) {
			throw new IllegalArgumentException("is not valid JSON");
		}
		// Arrays, primitives and JSON null are all refused here, before any field is read.
		if (root == null || !root.isJsonObject()) {
			throw new IllegalArgumentException("must be a JSON object");
		}

		JsonObject file = root.getAsJsonObject();
		// A missing enabled flag means enabled, the same as CostData.EMPTY.
		boolean enabled = true;
		if (file.has("enabled")) {
			enabled = bool(file.get("enabled"), "enabled");
		}

		if (!file.has("levels") || !file.get("levels").isJsonObject()) {
			throw new IllegalArgumentException("needs a 'levels' object");
		}
		JsonObject levels = file.getAsJsonObject("levels");
		// Refusing an empty levels object means a parsed file always has a maxLevel of at least 1.
		if (levels.entrySet().isEmpty()) {
			throw new IllegalArgumentException("has no levels");
		}

		Map<Integer, CostHolder> map = new HashMap<Integer, CostHolder>();
		for (Map.Entry<String, JsonElement> entry : levels.entrySet()) {
			// Keys such as "1" and "01" both become level 1, so the later entry in iteration order
			// replaces the earlier one in the map.
			int level = level(entry.getKey());
			map.put(level, options(level, entry.getValue(), items));
		}
		return new CostData(enabled, new CostLevels(map));
	}

	private static int level(String key) {
		try {
			// Both failure paths end at the same message: "one" throws NumberFormatException,
			// which is swallowed, while "0" or "-2" parse but fail the check.
			int level = Integer.parseInt(key);
			if (level >= 1) {
				return level;
			}
		}
		catch (NumberFormatException ignored) {}
		throw new IllegalArgumentException("level '" + key + "' is not a level number from 1");
	}

	private static CostHolder options(int level, JsonElement value, ItemLookup items) {
		// A level value that is not an array, or is an empty array, is refused, so every
		// CostHolder built here has at least one option.
		if (!value.isJsonArray() || value.getAsJsonArray().size() == 0) {
			throw new IllegalArgumentException("level " + level + " has no options");
		}
		List<Cost> costs = new ArrayList<Cost>();
		for (JsonElement option : value.getAsJsonArray()) {
			costs.add(option(level, option, items));
		}
		return new CostHolder(costs);
	}

	private static Cost option(int level, JsonElement element, ItemLookup items) {
		if (!element.isJsonObject() || !element.getAsJsonObject().has("item_cost")) {
			throw new IllegalArgumentException("level " + level + " has an option without 'item_cost'");
		}
		JsonObject option = element.getAsJsonObject();
		if (!option.get("item_cost").isJsonObject()) {
			throw new IllegalArgumentException("level " + level + " has an 'item_cost' that is not an object");
		}
		// With no xp_levels the option needs 0 levels, so Cost.accepts passes the level check for
		// any player level that is not negative.
		int xp = 0;
		if (option.has("xp_levels")) {
			xp = nonNegative(option.get("xp_levels"), "xp_levels");
		}
		return new Cost(itemCost(level, option.getAsJsonObject("item_cost"), items), xp);
	}

	private static ItemCost itemCost(int level, JsonObject cost, ItemLookup items) {
		if (cost.has("components")) {
			throw new IllegalArgumentException("level " + level + " uses 'components', which are not supported");
		}
		// Counts which of the three keys are present: item plus tag gives 2 and none gives 0, and
		// both are refused.
		int kinds = 0;
		for (String key : new String[]{"item", "items", "tag"}) {
			if (cost.has(key)) {
				kinds++;
			}
		}
		if (kinds != 1) {
			throw new IllegalArgumentException("level " + level + ": Exactly one of 'item', 'items', or 'tag' must be present");
		}

		// Count defaults to 1; 0 passes nonNegative, and then isValid only needs the kind to
		// match.
		int count = 1;
		if (cost.has("count")) {
			count = nonNegative(cost.get("count"), "count");
		}

		// Tag costs skip the item references entirely and are checked against the lookup's ore
		// names.
		if (cost.has("tag")) {
			String tag = string(cost.get("tag"), "tag");
			if (!items.hasOreName(tag)) {
				throw new IllegalArgumentException("tag '" + tag + "' is not in the ore dictionary");
			}
			return ItemCost.ofTag(tag, count);
		}

		List<ItemRef> refs = new ArrayList<ItemRef>();
		if (cost.has("item")) {
			refs.add(item(string(cost.get("item"), "item"), items));
		}
		else if (cost.has("items") && cost.get("items").isJsonArray() && cost.getAsJsonArray("items").size() != 0) {
			for (JsonElement element : cost.getAsJsonArray("items")) {
				// Every element must be text; the error names the key "items" rather than the
				// element's position.
				refs.add(item(string(element, "items"), items));
			}
		}
		else {
			// Reached when items is present but is not an array or is empty.
			throw new IllegalArgumentException("level " + level + " needs a non-empty 'items' list");
		}
		return ItemCost.ofItems(refs, count);
	}

	private static ItemRef item(String text, ItemLookup items) {
		// ItemRef.parse refuses malformed text first; the existence check then uses the id without
		// metadata, so "minecraft:wool:14" is looked up as "minecraft:wool".
		ItemRef ref = ItemRef.parse(text);
		if (!items.hasItem(ref.id())) {
			throw new IllegalArgumentException("item '" + ref.id() + "' does not exist in this game");
		}
		return ref;
	}

	private static boolean bool(JsonElement value, String key) {
		if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isBoolean()) {
			throw new IllegalArgumentException("'" + key + "' must be true or false");
		}
		return value.getAsBoolean();
	}

	private static String string(JsonElement value, String key) {
		if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString()) {
			throw new IllegalArgumentException("'" + key + "' must be text");
		}
		return value.getAsString();
	}

	private static int nonNegative(JsonElement value, String key) {
		if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
			throw new IllegalArgumentException("'" + key + "' must be a number");
		}
		// getAsInt narrows the number, so a value such as 2.7 is read as 2 and accepted.
		int number = value.getAsInt();
		if (number < 0) {
			throw new IllegalArgumentException("'" + key + "' cannot be negative");
		}
		return number;
	}
}
