/*
 * Holds the server-side settings as public fields of static category objects, which Forge's
 * `@Config` system fills from the `immersiveenchanting/server` file, keeping within the declared
 * ranges. Other code reads the fields directly or through the two helpers, which turn a negated
 * switch and three search extents into simpler values. `ServerSettings.current()` snapshots the
 * three enchanting-table switches for sending to clients. When the config is edited in game,
 * `onConfigChanged` copies the new values back into these fields.
 */
package com.dordano.immersiveenchanting.config;

import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Server-side tuning: bookshelf-search reach, the enchanting-table gates, loot behaviour and
 * villager trading. Values are resynced when the config is changed in game.
 */
@Config ( modid = "immersiveenchanting", name = "immersiveenchanting/server", category = "" )
@Config.LangKey ( "immersiveenchanting.config.server" )
@Mod.EventBusSubscriber ( modid = "immersiveenchanting" )
public final class ServerConfig
{
	/** Loot handling for vanilla enchanted books. */
	@Config.LangKey ( "immersiveenchanting.config.category.loot" )
	public static final Loot loot = new Loot();

	/** Villager trading. */
	@Config.LangKey ( "immersiveenchanting.config.category.villagers" )
	public static final Villagers villagers = new Villagers();

	/** Search reach for chiseled bookshelves around the enchanting table. */
	@Config.LangKey ( "immersiveenchanting.config.category.bookshelves" )
	public static final Bookshelves bookshelves = new Bookshelves();

	/** Gates on the enchanting table, including the ancient-book requirement. */
	@Config.LangKey ( "immersiveenchanting.config.category.enchantingtable" )
	public static final EnchantingTable enchantingtable = new EnchantingTable();


	// The three extents are only read together, as one `BlockPos` built by
	// `getBookshelfSearchRadius`.
	public static final class Bookshelves
	{
		@Config.RangeInt ( min = 2, max = 8 )
		@Config.LangKey ( "immersiveenchanting.config.bookshelf_search_x" )
		@Config.Comment ( "The number of blocks in the X-position that the enchanting table can detect chiseled bookshelves. Each 'row' can hold up to 96 books. If you have many enchantments, you may need to increase this value to provide more space." )
		public int bookshelfSearchX = 2;

		/**
		 * Y may go down to 1, while X and Z have a minimum of 2.
		 */
		@Config.RangeInt ( min = 1, max = 8 )
		@Config.LangKey ( "immersiveenchanting.config.bookshelf_search_y" )
		@Config.Comment ( "The number of blocks in the Y-position that the enchanting table can detect chiseled bookshelves. Each 'row' can hold up to 96 books. If you have many enchantments, you may need to increase this value to provide more space." )
		public int bookshelfSearchY = 3;

		@Config.RangeInt ( min = 2, max = 8 )
		@Config.LangKey ( "immersiveenchanting.config.bookshelf_search_z" )
		@Config.Comment ( "The number of blocks in the Z-position that the enchanting table can detect chiseled bookshelves. Each 'row' can hold up to 96 books. If you have many enchantments, you may need to increase this value to provide more space." )
		public int bookshelfSearchZ = 2;
	}


	// These three switches are the ones `ServerSettings` snapshots and sends to clients, so a new
	// field here is not synced unless it is added there too.
	public static final class EnchantingTable
	{
		@Config.LangKey ( "immersiveenchanting.config.allow_enchantment_removal" )
		@Config.Comment ( "Allow enchantments to be removed in the enchanting table." )
		public boolean allowEnchantmentRemoval = true;

		@Config.LangKey ( "immersiveenchanting.config.obfuscate_locked_enchantments" )
		@Config.Comment ( "If enabled, enchantments that have not been found will be obfuscated in the enchanting table." )
		public boolean obfuscateLockedEnchantments = true;

		/**
		 * Stored as a disable flag, so the default of false means the books are required.
		 */
		@Config.LangKey ( "immersiveenchanting.config.disable_ancient_book_requirement" )
		@Config.Comment ( "If enabled, Ancient Books are no longer required to unlock enchantments at the enchanting table. Enchantments still cost experience and materials as usual." )
		public boolean disableAncientBookRequirement = false;
	}


	public static final class Loot
	{
		/**
		 * Defaults to `REPLACE`, so vanilla enchanted books become Ancient Books unless this is
		 * changed.
		 */
		@Config.LangKey ( "immersiveenchanting.config.enchanted_book_loot_mode" )
		@Config.Comment ( "What happens to vanilla enchanted books in loot tables. REPLACE turns each one into an Ancient Book per enchantment, with the level dropped. REMOVE deletes them." )
		public EnchantedBookLootMode enchantedBookLootMode = EnchantedBookLootMode.REPLACE;
	}


	public static final class Villagers
	{
		/**
		 * This is on by default, which means librarian book trades are turned off out of the box.
		 */
		@Config.LangKey ( "immersiveenchanting.config.disable_enchanted_book_trades" )
		@Config.Comment ( "If enabled, librarians no longer offer enchanted books, neither when they are first given trades nor when they level up. Offers they already have are kept." )
		public boolean disableEnchantedBookTrades = true;
	}


	/** How vanilla enchanted books in loot tables are handled. */
	public enum EnchantedBookLootMode
	{
		REPLACE,
		REMOVE
	}


	// Only static access is used, so no instances are made.
	private ServerConfig () {}


	/**
	 * Whether Ancient Books are required to unlock enchantments at the enchanting table.
	 */
	public static boolean areAncientBooksRequired ()
	{
		// Inverts the flag so callers can test a requirement directly: with the default of false,
		// this returns true.
		return !enchantingtable.disableAncientBookRequirement;
	}


	/**
	 * The bookshelf search box around the enchanting table, as ({@code x, y, z}).
	 */
	public static BlockPos getBookshelfSearchRadius ()
	{
		// The `BlockPos` carries three extents, not a place in the world. With the defaults it is
		// (2, 3, 2).
		return new BlockPos ( bookshelves.bookshelfSearchX, bookshelves.bookshelfSearchY, bookshelves.bookshelfSearchZ );
	}


	@SubscribeEvent
	public static void onConfigChanged ( final ConfigChangedEvent.OnConfigChangedEvent event )
	{
		// The event fires for any mod's config, so only this mod's id leads to a resync.
		if ( "immersiveenchanting".equals ( event.getModID() ) )
		{
			ConfigManager.sync ( "immersiveenchanting", Config.Type.INSTANCE );
		}
	}
}
