/*
 * Swaps the item a villager merchant recipe sells for a stack built by
 * AncientBookConversionHelper, and reports what happened as a Result so the caller can keep, drop
 * or leave the trade. A failed reflective write sets a shared static flag that turns every later
 * call into an immediate DISABLED, so the failure is logged once.
 */
package com.dordano.immersiveenchanting.trade;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.item.AncientBookConversionHelper;

import java.util.Random;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.village.MerchantRecipe;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

public final class AncientBookVillagerTradeReplacer
{
    private static final String ITEM_TO_SELL_FIELD = "field_77402_c";
    /**
     * Once true it stays true, and replaceIfConvertible then returns DISABLED even for a null
     * recipe.
     */
    private static boolean disabledAfterReflectionFailure;

    private AncientBookVillagerTradeReplacer()
    {
    }

    public static Result replaceIfConvertible(MerchantRecipe recipe, boolean replaceWithAncientBook, Random random)
    {
        if(disabledAfterReflectionFailure || recipe == null)
        {
            return disabledAfterReflectionFailure ? Result.DISABLED : Result.SKIPPED;
        }

        ItemStack sellStack = recipe.func_77397_d();
        if(sellStack == null || sellStack.func_190926_b() || sellStack.func_77973_b() != Items.field_151134_bR)
        {
            return Result.SKIPPED;
        }

        AncientBookConversionHelper.ConversionResult conversion;
        // A runtime exception from the conversion only skips this one trade; it does not disable
        // later replacements.
        try
        {
            conversion = AncientBookConversionHelper.convertVanillaEnchantedBook(sellStack.func_77946_l(),
                    replaceWithAncientBook, random);
        }
        catch(RuntimeException ignored)
        {
            return Result.SKIPPED;
        }

        // The MENDING_DISABLED_ONLY reason is checked before the status, so it asks the caller to
        // remove the trade whatever the conversion status is.
        if(conversion != null && conversion.getReason() == AncientBookConversionHelper.Reason.MENDING_DISABLED_ONLY)
        {
            return Result.REMOVE;
        }

        if(conversion == null || conversion.getStatus() != AncientBookConversionHelper.Status.CONVERTED)
        {
            return Result.SKIPPED;
        }

        ItemStack convertedStack = conversion.getConvertedStack();
        if(convertedStack == null || convertedStack.func_190926_b())
        {
            return Result.SKIPPED;
        }

        try
        {
            // Writes into the recipe's private field named by ITEM_TO_SELL_FIELD; LinkageError is
            // caught as well, so a missing field or class turns the feature off instead of failing
            // the caller.
            ObfuscationReflectionHelper.setPrivateValue(MerchantRecipe.class, recipe, convertedStack, ITEM_TO_SELL_FIELD);
        }
        catch(RuntimeException e)
        {
            disableAfterReflectionFailure(e);
            return Result.DISABLED;
        }
        catch(LinkageError e)
        {
            disableAfterReflectionFailure(e);
            return Result.DISABLED;
        }

        return Result.CONVERTED;
    }

    public static boolean isDisabledAfterReflectionFailure()
    {
        return disabledAfterReflectionFailure;
    }

    private static void disableAfterReflectionFailure(Throwable throwable)
    {
        // The guard keeps the warning to the first failure only.
        if(!disabledAfterReflectionFailure)
        {
            disabledAfterReflectionFailure = true;
            ImmersiveEnchanting.logger.warn("Disabling villager Ancient Book trade replacement after reflection failure on MerchantRecipe.itemToSell.", throwable);
        }
    }

    /**
     * SKIPPED leaves the recipe untouched; DISABLED means the reflective write has failed at some
     * point.
     */
    public enum Result
    {
        CONVERTED,
        REMOVE,
        SKIPPED,
        DISABLED
    }
}
