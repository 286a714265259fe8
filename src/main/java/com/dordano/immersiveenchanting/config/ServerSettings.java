package com.dordano.immersiveenchanting.config;

import io.netty.buffer.ByteBuf;

/**
 * The gameplay switches the server controls. {@link #current()} reads the live
 * {@link ServerConfig}, {@link #client()} the cache the server pushes via {@link #read}/{@link #write},
 * so callers read {@link #areAncientBooksRequired()} the same way on either side.
 */
public final class ServerSettings
{
	/** The client cache before any sync arrives, equal to the configs' defaults. */
	public static final ServerSettings DEFAULT = new ServerSettings ( true, false, true );

	/**
	 * Volatile, so a replacement set on one thread is seen by readers on another. Snapshots are
	 * immutable, so a reader always gets one whole set of values.
	 */
	private static volatile ServerSettings client = DEFAULT;

	private final boolean obfuscateLockedEnchantments;
	private final boolean disableAncientBookRequirement;
	private final boolean allowEnchantmentRemoval;


	/**
	 * The argument order is the order write and read use and the order DEFAULT is built in;
	 * reordering mismatches synced values.
	 */
	ServerSettings ( final boolean obfuscateLockedEnchantments, final boolean disableAncientBookRequirement, final boolean allowEnchantmentRemoval )
	{
		this.obfuscateLockedEnchantments = obfuscateLockedEnchantments;
		this.disableAncientBookRequirement = disableAncientBookRequirement;
		this.allowEnchantmentRemoval = allowEnchantmentRemoval;
	}


	/** Snapshot of the live {@link ServerConfig}. */
	public static ServerSettings current ()
	{
		// Built fresh on each call, so a snapshot already taken does not follow later config
		// edits.
		return new ServerSettings (
				ServerConfig.enchantingtable.obfuscateLockedEnchantments,
				ServerConfig.enchantingtable.disableAncientBookRequirement,
				ServerConfig.enchantingtable.allowEnchantmentRemoval );
	}


	/** The cache last set, or {@link #DEFAULT} before any is set. */
	public static ServerSettings client ()
	{
		return client;
	}


	/** Replaces the cache. */
	public static void setClient ( final ServerSettings settings )
	{
		client = settings;
	}


	/**
	 * Inverts {@code disableAncientBookRequirement} so callers read it positively.
	 */
	public boolean areAncientBooksRequired ()
	{
		return !this.disableAncientBookRequirement;
	}


	public boolean obfuscateLockedEnchantments ()
	{
		return this.obfuscateLockedEnchantments;
	}


	public boolean allowEnchantmentRemoval ()
	{
		return this.allowEnchantmentRemoval;
	}


	/** Appends this snapshot as three booleans. */
	public void write ( final ByteBuf buf )
	{
		// Wire order, one byte each. It must stay in step with read and the constructor's order.
		buf.writeBoolean ( this.obfuscateLockedEnchantments );
		buf.writeBoolean ( this.disableAncientBookRequirement );
		buf.writeBoolean ( this.allowEnchantmentRemoval );
	}


	/** Reads three booleans in {@link #write}'s order into a snapshot. */
	public static ServerSettings read ( final ByteBuf buf )
	{
		// Java evaluates arguments left to right, so the three reads land in the constructor's
		// parameter order.
		return new ServerSettings ( buf.readBoolean(), buf.readBoolean(), buf.readBoolean() );
	}
}
