/*
 * Implements the admin-only `place` subcommand, which records a library of a chosen type and
 * rotation so that it is centred on the sender. `execute` first checks the argument count, then
 * resolves the type. It parses the rotation through `rotation`, and moves the sender's position
 * back by half the rotated footprint to get the origin corner. It then looks up the world's
 * `LibraryRecords`. A new `LibraryRecord` is added only when no record of that type exists at that
 * origin, and the sender is told either way.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.structure.LibraryRecord;
import com.dordano.immersiveenchanting.structure.LibraryRecords;
import com.dordano.immersiveenchanting.structure.LibrarySite;
import com.dordano.immersiveenchanting.structure.LibraryType;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;

/** {@code /immersiveenchanting place}: records a library of the given type centred at your feet. */
final class PlaceLibrary implements SubCommand
{
	private static final String USAGE = "/immersiveenchanting place <desert|jungle|end> [0|90|180|270]";

	@Override
	public String name()
	{
		return "place";
	}

	@Override
	public int permissionLevel()
	{
		return CommandPermissions.ADMIN;
	}

	@Override
	public void execute ( final MinecraftServer server, final ICommandSender sender, final String[] args ) throws CommandException
	{
		// Only the type and an optional rotation are allowed, so zero or three or more arguments
		// fail with the usage text.
		if ( args.length < 1 || args.length > 2 )
		{
			throw new WrongUsageException ( USAGE );
		}

		final LibraryType type = LibraryType.byId ( args[0] );
		// `byId` returning null means the id is not a known type, and this is reported with the
		// raw argument.
		if ( type == null )
		{
			throw new CommandException ( "immersiveenchanting.command.unknown_library", args[0] );
		}

		// A missing rotation defaults to "0", which goes through the same parsing as a typed
		// value.
		final Rotation rotation = rotation ( args.length == 2 ? args[1] : "0" );

		/* Centred on the sender horizontally, at the height of their feet. */
		final BlockPos center = sender.func_180425_c();
		// The rotated footprint is used, so a turned site is still centred. Integer division
		// rounds down: a size of 9 shifts the origin back 4 blocks, and 8 shifts it back 4 as
		// well.
		final BlockPos origin = new BlockPos (
			center.func_177958_n() - LibrarySite.sizeX ( rotation ) / 2,
			center.func_177956_o(),
			center.func_177952_p() - LibrarySite.sizeZ ( rotation ) / 2 );

		final World world = sender.func_130014_f_();
		final LibraryRecords records = LibraryRecords.of ( world );

		final LibraryRecord existing = records.find ( type, origin );
		// A duplicate of the same type at the same origin is reported as a message rather than an
		// exception, and nothing is added.
		if ( existing != null )
		{
			sender.func_145747_a ( new TextComponentTranslation ( "immersiveenchanting.command.library_exists", type.id(), origin.func_177958_n(), origin.func_177952_p() ) );
			return;
		}

		records.add ( new LibraryRecord ( type, origin, rotation ) );
		sender.func_145747_a ( new TextComponentTranslation ( "immersiveenchanting.command.place_library", type.id(), origin.func_177958_n(), origin.func_177952_p() ) );
	}

	private static Rotation rotation ( final String degrees ) throws CommandException
	{
		Rotation found = null;

		try
		{
			final int value = Integer.parseInt ( degrees );
			/* Accept only the canonical form, so "+90" or "090" are rejected. */
			if ( String.valueOf ( value ).equals ( degrees ) )
			{
				// A number `rotationOf` does not map leaves `found` null, so it fails below just
				// like text that is not a number.
				found = LibrarySite.rotationOf ( value );
			}
		}
		catch ( final NumberFormatException ignored )
		{
		}

		if ( found == null )
		{
			throw new CommandException ( "immersiveenchanting.command.bad_rotation", degrees );
		}

		return found;
	}
}
