/*
 * Prints how EnchantmentFamilyCompatibilityService judges two enchantments given by registry id:
 * each one's family id, whether the two families are exclusive, and the final compatibility
 * together with its source. The command needs exactly two arguments. An id that cannot be parsed
 * or is not registered is reported as unknown through a CommandException before any service call
 * is made.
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

public class CommandFamilyCheck extends CommandBase {
    @Override
    public String func_71517_b() {
        return "ie_family_check";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/ie_family_check <enchantmentA> <enchantmentB>";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // The usage string doubles as the error message for a wrong argument count.
        if (args.length != 2) {
            throw new CommandException(func_71518_a(sender));
        }

        // Both are looked up before either is checked, and the first argument's error is reported
        // first.
        Enchantment first = getEnchantment(args[0]);
        Enchantment second = getEnchantment(args[1]);
        if (first == null) {
            throw new CommandException("Unknown enchantment: " + args[0]);
        }
        if (second == null) {
            throw new CommandException("Unknown enchantment: " + args[1]);
        }

        // Each value comes from a separate service query, and the results are printed in this
        // order: families, exclusivity, then the final verdict with its source.
        String firstFamily = EnchantmentFamilyCompatibilityService.getFamilyId(first);
        String secondFamily = EnchantmentFamilyCompatibilityService.getFamilyId(second);
        boolean familyExclusive = EnchantmentFamilyCompatibilityService.areFamiliesExclusive(first, second);
        boolean compatible = EnchantmentFamilyCompatibilityService.areCompatible(first, second);
        String source = EnchantmentFamilyCompatibilityService.getCompatibilitySource(first, second);

        sender.func_145747_a(new TextComponentString(first.getRegistryName() + " family: " + valueOrNone(firstFamily)));
        sender.func_145747_a(new TextComponentString(second.getRegistryName() + " family: " + valueOrNone(secondFamily)));
        sender.func_145747_a(new TextComponentString("Family exclusive: " + familyExclusive));
        sender.func_145747_a(new TextComponentString("Final compatible: " + compatible + " (" + source + ")"));
    }

    /**
     * A malformed id thrown by the ResourceLocation constructor also becomes null, so the caller
     * reports it the same way as an unregistered id.
     */
    private static Enchantment getEnchantment(String id) {
        try {
            return ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(id));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String valueOrNone(String value) {
        return value == null ? "<none>" : value;
    }
}
