/*
 * Reports whether two enchantments, given as registry ids, are compatible according to
 * EnchantmentFamilyCompatibilityService, together with the source that service names for the
 * verdict. Both ids are resolved through the Forge enchantment registry before either is checked.
 */
package com.dordano.immersiveenchanting.command;

import com.dordano.immersiveenchanting.recipe.EnchantmentFamilyCompatibilityService;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class CommandCompatibilityCheck extends CommandBase {
	@Override
	public String func_71517_b() {
		return "ie_compat_check";
	}

	@Override
	public String func_71518_a(ICommandSender sender) {
		return "/ie_compat_check <enchantmentA> <enchantmentB>";
	}

	@Override
	public int func_82362_a() {
		return 2;
	}

	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		if (args.length != 2)
			throw new CommandException(func_71518_a(sender));

		Enchantment first = getEnchantment(args[0]);
		Enchantment second = getEnchantment(args[1]);
		// Both lookups run before these checks, so when both ids are unknown only args[0] is named
		// in the error.
		if (first == null)
			throw new CommandException("Unknown enchantment: " + args[0]);
		if (second == null)
			throw new CommandException("Unknown enchantment: " + args[1]);

		boolean compatible = EnchantmentFamilyCompatibilityService.areCompatible(first, second);
		String source = EnchantmentFamilyCompatibilityService.getCompatibilitySource(first, second);
		sender.func_145747_a(new TextComponentString(
				first.getRegistryName() + " and " + second.getRegistryName() + " compatible: " + compatible + " (" + source + ")"));
	}

	/**
	 * Returns null for any RuntimeException from building the ResourceLocation or from the
	 * registry lookup, so a malformed id reaches the same null check as a lookup that finds
	 * nothing.
	 */
	private static Enchantment getEnchantment(String id) {
		try {
			return ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(id));
		} catch (RuntimeException ignored) {
			return null;
		}
	}
}
