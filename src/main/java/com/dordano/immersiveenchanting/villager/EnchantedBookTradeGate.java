package com.dordano.immersiveenchanting.villager;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.config.ServerConfig;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.IMerchant;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.village.MerchantRecipeList;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.registry.VillagerRegistry;

/** Stands in front of the librarian's vanilla enchanted-book trades and only lets them add offers
 *  while the {@code disableEnchantedBookTrades} switch is off.
 *
 *  <p>The career trade pools are private, so they are reached reflectively and each
 *  {@code ListEnchantedBookForEmeralds} entry on every level of every librarian career is swapped for
 *  a gate around it. Other entries keep what vanilla has.
 *
 *  <p>Stateless: the gate reads the config flag at call time. */
public final class EnchantedBookTradeGate implements EntityVillager.ITradeList {

    private static final ResourceLocation LIBRARIAN = new ResourceLocation("minecraft:librarian");

    /** The vanilla trade this gate wraps. */
    private final EntityVillager.ITradeList vanilla;

    private EnchantedBookTradeGate(EntityVillager.ITradeList vanilla) {
        this.vanilla = vanilla;
    }

    @Override
    public void func_190888_a(IMerchant merchant, MerchantRecipeList recipeList, Random random) {
        // The flag is read on every call, so changing it affects offers generated afterwards
        // without reinstalling.
        if (!ServerConfig.villagers.disableEnchantedBookTrades) {
            vanilla.func_190888_a(merchant, recipeList, random);
        }
    }

    /** Wraps the enchanted-book trades on every level of every librarian career. If the reflection
     *  fails, a warning is logged and the vanilla trades stay. */
    public static void install() {
        try {
            VillagerRegistry.VillagerProfession librarian = ForgeRegistries.VILLAGER_PROFESSIONS.getValue(LIBRARIAN);
            // A missing profession goes through the same warning path as a reflection failure.
            if (librarian == null) {
                throw new IllegalStateException("no librarian profession");
            }
            for (VillagerRegistry.VillagerCareer career : careers(librarian)) {
                for (List<EntityVillager.ITradeList> level : levels(career)) {
                    wrap(level);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // the configured switch simply never gates, every pool stays vanilla
            ImmersiveEnchanting.LOGGER.warn(
                    "Could not gate the librarian enchanted book trades, so vanilla trades stay: {}", e.toString());
        }
    }

    /** Puts a gate in front of every enchanted-book entry in one pool level. */
    private static void wrap(List<EntityVillager.ITradeList> level) {
        // Entries are replaced in place, so each pool keeps its size and order. If the list
        // rejects set, the exception ends install, and levels already done stay gated.
        for (int i = 0; i < level.size(); i++) {
            EntityVillager.ITradeList trade = level.get(i);
            // Exact class match rather than instanceof leaves subclasses alone, and an entry
            // already wrapped never matches, so calling install twice does not stack gates.
            if (trade.getClass() == EntityVillager.ListEnchantedBookForEmeralds.class) {
                level.set(i, new EnchantedBookTradeGate(trade));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<VillagerRegistry.VillagerCareer> careers(VillagerRegistry.VillagerProfession profession)
            throws ReflectiveOperationException {
        return (List<VillagerRegistry.VillagerCareer>) field(profession, "careers").get(profession);
    }

    @SuppressWarnings("unchecked")
    private static List<List<EntityVillager.ITradeList>> levels(VillagerRegistry.VillagerCareer career)
            throws ReflectiveOperationException {
        return (List<List<EntityVillager.ITradeList>>) field(career, "trades").get(career);
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        // Looks only at fields declared on the runtime class itself, so a subclass of the
        // profession or career throws NoSuchFieldException, which install logs.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
