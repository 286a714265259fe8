package com.dordano.immersiveenchanting.command;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;

/**
 * One {@code /immersiveenchanting} subcommand, with the permission level it requires.
 */
interface SubCommand
{
	/**
	 * The word after /immersiveenchanting that selects this subcommand.
	 */
	String name();

	/**
	 * Permission level the sender must hold; PlaceLibrary asks for 2.
	 */
	int permissionLevel();

	void execute ( MinecraftServer server, ICommandSender sender, String[] args ) throws CommandException;
}
