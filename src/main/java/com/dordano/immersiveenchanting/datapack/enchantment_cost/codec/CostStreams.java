/*
 * Encodes a CostData into a Netty ByteBuf and decodes it back, so writeCostData and readCostData
 * must keep one field order: enabled flag, level count, then for each level its number, option
 * count and options. Each option is written by writeCost and read by readCost in the order tag
 * flag, optional tag, count, references, xp levels. Every list and string carries a 32-bit count
 * prefix, and readLength checks each count against the remaining bytes before anything is
 * allocated.
 */
package com.dordano.immersiveenchanting.datapack.enchantment_cost.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads and writes a {@link CostData} and plain strings for the sync packet.
 */
public final class CostStreams {

	private CostStreams() {}

	/**
	 * Writes the costs for the sync packet.
	 */
	public static void writeCostData(ByteBuf buf, CostData data) {
		buf.writeBoolean(data.enabled());
		// Copying into a TreeMap writes levels in ascending order, so equal data always produces
		// the same bytes whatever the source map's order.
		Map<Integer, CostHolder> levels = new TreeMap<Integer, CostHolder>(data.levelCosts().levels());
		buf.writeInt(levels.size());
		for (Map.Entry<Integer, CostHolder> entry : levels.entrySet()) {
			buf.writeInt(entry.getKey());
			List<Cost> costs = entry.getValue().costs();
			buf.writeInt(costs.size());
			for (Cost cost : costs) {
				writeCost(buf, cost);
			}
		}
	}

	/**
	 * Reads costs written by {@link #writeCostData}.
	 */
	public static CostData readCostData(ByteBuf buf) {
		boolean enabled = buf.readBoolean();
		// Because a count can never exceed the bytes left, the list capacities below stay within
		// the buffer size even when the count is corrupt.
		int levelCount = readLength(buf);
		Map<Integer, CostHolder> levels = new HashMap<Integer, CostHolder>();
		for (int i = 0; i < levelCount; i++) {
			int level = buf.readInt();
			int costCount = readLength(buf);
			List<Cost> costs = new ArrayList<Cost>(costCount);
			for (int c = 0; c < costCount; c++) {
				costs.add(readCost(buf));
			}
			levels.put(level, new CostHolder(costs));
		}
		return new CostData(enabled, new CostLevels(levels));
	}

	/**
	 * Writes a string as a length-prefixed UTF-8 blob.
	 */
	public static void writeString(ByteBuf buf, String text) {
		// The prefix counts bytes, not characters: "é" writes a length of 2.
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		buf.writeInt(bytes.length);
		buf.writeBytes(bytes);
	}

	/**
	 * Reads a string written by {@link #writeString}.
	 */
	public static String readString(ByteBuf buf) {
		byte[] bytes = new byte[readLength(buf)];
		buf.readBytes(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static int readLength(ByteBuf buf) {
		int length = buf.readInt();
		// With 4 readable bytes a length of 10 throws here, as does any negative length, before an
		// array or list is sized from it.
		if (length < 0 || length > buf.readableBytes()) {
			throw new IndexOutOfBoundsException("length " + length + " does not fit in " + buf.readableBytes() + " readable bytes");
		}
		return length;
	}

	private static void writeCost(ByteBuf buf, Cost cost) {
		ItemCost item = cost.itemCost();
		// Tag costs built by ofTag have an empty reference list, so they write a reference count
		// of 0 after the tag.
		buf.writeBoolean(item.tag() != null);
		if (item.tag() != null) {
			writeString(buf, item.tag());
		}
		buf.writeInt(item.count());

		buf.writeInt(item.refs().size());
		for (ItemRef ref : item.refs()) {
			writeString(buf, ref.id());
			buf.writeInt(ref.meta());
		}
		buf.writeInt(cost.xpLevels());
	}

	private static Cost readCost(ByteBuf buf) {
		// Fields must be read in exactly the order writeCost writes them, or every later value in
		// the buffer shifts.
		boolean hasTag = buf.readBoolean();
		String tag = hasTag ? readString(buf) : null;
		int count = buf.readInt();

		int refCount = readLength(buf);
		List<ItemRef> refs = new ArrayList<ItemRef>(refCount);
		for (int r = 0; r < refCount; r++) {
			String id = readString(buf);
			// ItemRef.of rebuilds the reference without parsing, and the id is not checked against
			// any item lookup on this side.
			refs.add(ItemRef.of(id, buf.readInt()));
		}
		int xpLevels = buf.readInt();

		// The tag flag chooses the factory; any references read for a tag cost are discarded.
		ItemCost item = hasTag ? ItemCost.ofTag(tag, count) : ItemCost.ofItems(refs, count);
		return new Cost(item, xpLevels);
	}
}
