/*
 * Reads a living entity's elite tier from the Champions mod through reflection. getChampionTier
 * checks that the mod is loaded and runs a one-time method lookup whose outcome is cached in
 * static flags. It then walks championship, rank, elite check and tier, returning 0 on a missing
 * value, a non-elite rank, an out-of-range tier or any thrown error. Each failure reason goes to a
 * debug logger that reports it once.
 */
package com.dordano.immersiveenchanting.compat;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.entity.EntityLiving;
import net.minecraftforge.fml.common.Loader;

public final class ChampionsCompat {
    private static final String MOD_ID = "champions";

    /**
     * Together these make setup run at most once: after the first attempt, later calls return the
     * cached outcome, so a failed lookup is never retried.
     */
    private static boolean setupAttempted;
    private static boolean setupAvailable;
    private static Method getChampionshipMethod;
    /**
     * Unlike the other handles, this one is resolved lazily from the first championship object's
     * runtime class and stays null until that succeeds.
     */
    private static Method getRankMethod;
    private static Method isEliteMethod;
    private static Method getTierMethod;
    private static final Set<String> LOGGED_REASONS = new HashSet<String>();

    private ChampionsCompat() {
    }

    public static boolean isChampionsLoaded() {
        return Loader.isModLoaded(MOD_ID);
    }

    public static int getChampionTier(EntityLiving entity) {
        // A null entity returns 0 without logging. The loaded check comes before setup, so no
        // class lookup happens when the mod is absent.
        if (entity == null || !isChampionsLoaded() || !setupReflection()) {
            return 0;
        }

        try {
            // Invoked with a null receiver, as a static method taking the entity.
            Object championship = getChampionshipMethod.invoke(null, entity);
            if (championship == null) {
                debug("championship_missing");
                return 0;
            }

            if (getRankMethod == null) {
                // If getRank cannot be found, the exception reaches the catch below and the handle
                // stays null, so the lookup is tried again on the next call.
                getRankMethod = getRankMethod(championship);
            }
            Object rank = getRankMethod.invoke(championship);
            if (rank == null) {
                debug("rank_missing");
                return 0;
            }

            // Also invoked statically, with the rank as its only argument.
            Object elite = isEliteMethod.invoke(null, rank);
            // Anything but a Boolean true, including null, counts as not elite.
            if (!(elite instanceof Boolean) || !((Boolean) elite)) {
                debug("not_elite");
                return 0;
            }

            Object tierValue = getTierMethod.invoke(rank);
            if (!(tierValue instanceof Number)) {
                debug("tier_unreadable");
                return 0;
            }

            int tier = ((Number) tierValue).intValue();
            // Only tiers 1 to 5 pass. For example, a tier of 3 returns 3, while 0 or 6 returns 0
            // and logs tier_out_of_range.
            if (tier >= 1 && tier <= 5) {
                return tier;
            }

            debug("tier_out_of_range");
            return 0;
        } catch (ReflectiveOperationException e) {
            debug("tier_unreadable");
            return 0;
        } catch (RuntimeException e) {
            debug("tier_unreadable");
            return 0;
        } catch (LinkageError e) {
            debug("tier_unreadable");
            return 0;
        }
    }

    private static boolean setupReflection() {
        if (!isChampionsLoaded()) {
            debug("champions_absent");
            return false;
        }
        if (setupAttempted) {
            return setupAvailable;
        }

        // Set before the lookups so that even a failed attempt marks setup as done.
        setupAttempted = true;
        try {
            Class<?> championshipCapabilityClass = Class.forName("c4.champions.common.capability.CapabilityChampionship");
            Class<?> championHelperClass = Class.forName("c4.champions.common.util.ChampionHelper");
            Class<?> rankClass = Class.forName("c4.champions.common.rank.Rank");

            getChampionshipMethod = championshipCapabilityClass.getMethod("getChampionship", EntityLiving.class);
            isEliteMethod = championHelperClass.getMethod("isElite", rankClass);
            getTierMethod = rankClass.getMethod("getTier");
            setupAvailable = true;
            return true;
        } catch (ReflectiveOperationException e) {
            setupAvailable = false;
            debug("reflection_setup_failed");
            return false;
        } catch (RuntimeException e) {
            setupAvailable = false;
            debug("reflection_setup_failed");
            return false;
        } catch (LinkageError e) {
            setupAvailable = false;
            debug("reflection_setup_failed");
            return false;
        }
    }

    private static Method getRankMethod(Object championship) throws NoSuchMethodException {
        return championship.getClass().getMethod("getRank");
    }

    // Logs each reason at most once, and only with debug logging enabled.
    private static void debug(String reason) {
        // Because the debug check comes first, reasons met while debug logging is off are not
        // recorded and can still be logged once it is turned on.
        if (ImmersiveEnchantingBackportConfig.debugLoggingEnabled() && LOGGED_REASONS.add(reason)) {
            ImmersiveEnchanting.logger.info("Champions Ancient Book compat no-op: reason={}.", reason);
        }
    }
}
