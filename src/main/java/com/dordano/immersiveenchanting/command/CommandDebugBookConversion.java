/*
 * Prints and logs a diagnostic about the stack in the calling player's main hand and how
 * AncientBookConversionHelper.convertVanillaEnchantedBook judges it. Lines are built up in a list
 * in order: item identity, root NBT keys, the shape of the StoredEnchantments tag and each of its
 * entries, the set of enabled recipe target enchantments, then the helper's status and reason.
 * Each entry's resolved enchantment is checked against that set, so the report shows which stored
 * enchantments have an enabled recipe target. Only after every line is built are they sent to the
 * sender and written to the log, one at a time.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.item.AncientBookConversionHelper;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;

public class CommandDebugBookConversion extends CommandBase {
	/**
	 * Caps how many supported enchantment ids the sample prints; the size shown beside it is still
	 * the full count.
	 */
	private static final int SUPPORT_SAMPLE_LIMIT = 20;

	@Override
	public String func_71517_b() {
		return "ie_debug_book_conversion";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return "/ie_debug_book_conversion";
	}

	@Override
	public int func_82362_a() {
		return 2;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		if (args.length != 0) {
			throw new CommandException(func_71518_a(sender));
		}

		EntityPlayer player = func_71521_c(sender);
		ItemStack held = player.func_184614_ca();
		// A null held stack is swapped for ItemStack.field_190927_a so every later call on held
		// has an object to work on.
		if (held == null) {
			held = ItemStack.field_190927_a;
		}

		// LinkedHashSet drops duplicate ids while keeping the loader's order, which is the order
		// sample prints them in.
		Set<ResourceLocation> supportedEnchantments = new LinkedHashSet<>(RecipeLoader.getEnabledRegisteredRecipeTargetEnchantments());
		AncientBookConversionHelper.ConversionResult conversion = AncientBookConversionHelper
				.convertVanillaEnchantedBook(held.func_77946_l(), sender.func_130014_f_().field_73012_v);

		List<String> lines = new ArrayList<>();
		lines.add("IE book conversion diagnostic");
		lines.add("empty=" + held.func_190926_b());
		lines.add("item=" + itemName(held) + " exactVanillaEnchantedBook=" + isExactVanillaEnchantedBook(held) + " count=" + held.func_190916_E());

		addNbtDiagnostics(lines, held, supportedEnchantments);

		lines.add("supportSet size=" + supportedEnchantments.size() + " sample=" + sample(supportedEnchantments));
		lines.add("helper status=" + conversion.getStatus() + " reason=" + conversion.getReason());

		// Each line goes to chat before it is logged, so both show the same text in the same
		// order.
		for (String line : lines) {
			sender.func_145747_a(new TextComponentString(line));
			log(line);
		}
	}

	private static void addNbtDiagnostics(List<String> lines, ItemStack held, Set<ResourceLocation> supportedEnchantments) {
		NBTTagCompound root = held.func_77978_p();
		// With no tag compound at all, two fixed lines take the place of the key line and the
		// StoredEnchantments line, and no entry lines follow.
		if (root == null) {
			lines.add("rootKeys=[] extraRootKeys=[]");
			lines.add("StoredEnchantments exists=false shape=list:false compounds:false count=0");
			return;
		}

		lines.add("rootKeys=" + describeKeys(root) + " extraRootKeys=" + describeExtraKeys(root, "StoredEnchantments"));

		boolean storedExists = root.func_74764_b("StoredEnchantments");
		NBTBase storedTag = root.func_74781_a("StoredEnchantments");
		// Requires both that the tag is an NBTTagList object and that the compound's own typed
		// check against the helper's TAG_LIST passes.
		boolean storedIsList = storedTag instanceof NBTTagList && root.func_150297_b("StoredEnchantments", AncientBookConversionHelper.TAG_LIST);
		// -1 and a count of 0 stand for a tag that is not a list; entryTypeName prints -1 as the
		// bare number.
		int entryType = storedTag instanceof NBTTagList ? ((NBTTagList) storedTag).func_150303_d() : -1;
		boolean entryTypeCompound = entryType == AncientBookConversionHelper.TAG_COMPOUND;
		int entryCount = storedTag instanceof NBTTagList ? ((NBTTagList) storedTag).func_74745_c() : 0;
		// This reflects only the list's declared element type; the entries themselves are checked
		// one by one in addEntryDiagnostics.
		boolean entriesAreCompounds = entryTypeCompound;
		lines.add("StoredEnchantments exists=" + storedExists + " tagType=" + tagType(storedTag)
				+ " shape=list:" + storedIsList + " entryType=" + entryTypeName(entryType)
				+ " compounds:" + entriesAreCompounds + " count=" + entryCount);

		if (storedTag instanceof NBTTagList) {
			addEntryDiagnostics(lines, (NBTTagList) storedTag, supportedEnchantments);
		}
	}

	private static void addEntryDiagnostics(List<String> lines, NBTTagList enchantmentTags, Set<ResourceLocation> supportedEnchantments) {
		for (int i = 0; i < enchantmentTags.func_74745_c(); i++) {
			NBTBase entryBase = enchantmentTags.func_179238_g(i);
			// A non-compound entry gets a malformed line and no id or level fields.
			if (!(entryBase instanceof NBTTagCompound)) {
				lines.add("entry[" + i + "] type=" + tagType(entryBase) + " malformed=notCompound");
				continue;
			}

			NBTTagCompound entry = (NBTTagCompound) entryBase;
			NBTBase idTag = entry.func_74781_a("id");
			NBTBase levelTag = entry.func_74781_a("lvl");
			// Type 99 matches any numeric tag
			Enchantment enchantment = entry.func_150297_b("id", AncientBookConversionHelper.TAG_ANY_NUMERIC) ? Enchantment.func_185262_c(entry.func_74762_e("id")) : null;
			ResourceLocation registryName = enchantment == null ? null : enchantment.getRegistryName();
			// supported is true only when the id resolved to an enchantment whose registry name is
			// in the enabled set; a missing or non-numeric id gives resolved=null and
			// supported=false.
			lines.add("entry[" + i + "] id=" + rawValue(idTag) + " idType=" + tagType(idTag)
					+ " lvl=" + rawValue(levelTag) + " lvlType=" + tagType(levelTag)
					+ " resolved=" + registryName + " supported=" + (registryName != null && supportedEnchantments.contains(registryName))
					+ " extraKeys=" + describeExtraKeys(entry, "id", "lvl"));
		}
	}

	/**
	 * True only for a non-null, non-empty stack whose item is Items.field_151134_bR; other items
	 * that hold StoredEnchantments still get the NBT lines.
	 */
	private static boolean isExactVanillaEnchantedBook(ItemStack stack) {
		return stack != null && !stack.func_190926_b() && stack.func_77973_b() == Items.field_151134_bR;
	}

	private static String itemName(ItemStack stack) {
		if (stack == null || stack.func_190926_b()) {
			return "empty";
		}
		ResourceLocation registryName = stack.func_77973_b().getRegistryName();
		// Items with no registry name fall back to their own string form.
		return registryName == null ? String.valueOf(stack.func_77973_b()) : registryName.toString();
	}

	private static String describeKeys(NBTTagCompound compound) {
		List<String> keys = sortedKeys(compound);
		List<String> described = new ArrayList<>();
		for (String key : keys) {
			described.add(key + "(" + tagType(compound.func_74781_a(key)) + ")");
		}
		return described.toString();
	}

	/**
	 * Lists keys not named in expectedKeys, sorted in String order so upper case comes before
	 * lower case: a root holding display, RepairCost and StoredEnchantments gives
	 * [RepairCost(...), display(...)], with StoredEnchantments left out.
	 */
	private static String describeExtraKeys(NBTTagCompound compound, String... expectedKeys) {
		Set<String> expected = new LinkedHashSet<>();
		Collections.addAll(expected, expectedKeys);
		List<String> extra = new ArrayList<>();
		for (String key : sortedKeys(compound)) {
			if (!expected.contains(key)) {
				extra.add(key + "(" + tagType(compound.func_74781_a(key)) + ")");
			}
		}
		return extra.toString();
	}

	private static List<String> sortedKeys(NBTTagCompound compound) {
		List<String> keys = new ArrayList<>(compound.func_150296_c());
		Collections.sort(keys);
		return keys;
	}

	private static String sample(Set<ResourceLocation> supportedEnchantments) {
		List<String> sample = new ArrayList<>();
		int count = 0;
		for (ResourceLocation enchantment : supportedEnchantments) {
			if (count >= SUPPORT_SAMPLE_LIMIT) {
				break;
			}
			sample.add(enchantment.toString());
			count += 1;
		}
		return sample.toString();
	}

	private static String rawValue(NBTBase tag) {
		return tag == null ? "missing" : tag.toString();
	}

	private static String tagType(NBTBase tag) {
		return tag == null ? "missing" : entryTypeName(tag.func_74732_a());
	}

	/**
	 * Ids 0 to 11 get a number:name label; anything else, such as the -1 used for a non-list,
	 * prints as just the number.
	 */
	private static String entryTypeName(int id) {
		switch (id) {
		case 0:
			return "0:END";
		case 1:
			return "1:BYTE";
		case 2:
			return "2:SHORT";
		case 3:
			return "3:INT";
		case 4:
			return "4:LONG";
		case 5:
			return "5:FLOAT";
		case 6:
			return "6:DOUBLE";
		case 7:
			return "7:BYTE_ARRAY";
		case 8:
			return "8:STRING";
		case 9:
			return "9:LIST";
		case 10:
			return "10:COMPOUND";
		case 11:
			return "11:INT_ARRAY";
		default:
			return String.valueOf(id);
		}
	}

	private static void log(String line) {
		// When the logger is null the line is only sent to chat.
		if (ImmersiveEnchanting.logger != null) {
			ImmersiveEnchanting.logger.info("[{}] {}", "ie_debug_book_conversion", line);
		}
	}
}
