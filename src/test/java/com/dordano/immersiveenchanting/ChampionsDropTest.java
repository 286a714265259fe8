/*
 * Starts a server with Champions loaded, spawns mobs with a set champion rank, kills them and
 * counts the Ancient Books among their drops. Drop options are changed between kills and stay set
 * for the rest of the test, so each assertion depends on every option set before it.
 */
package com.dordano.immersiveenchanting;

import static host.WorldTestHost.option;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.List;

import com.dordano.immersiveenchanting.item.AncientBookHelper;

import c4.champions.common.capability.CapabilityChampionship;
import c4.champions.common.rank.Rank;
import host.Launcher;
import host.TestHost;
import net.minecraft.entity.EntityLiving;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.relauncher.Side;
import org.junit.BeforeClass;
import org.junit.Test;

/** The server with Champions present: champions of the configured tiers drop Ancient Books as they die. */
public class ChampionsDropTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestHost.start(Side.SERVER, "champions");
    }

    @Test
    public void championsInTheTierRangeDropAncientBooks() throws IOException {
        // A chance of 1.0 makes the drop certain, so exact counts can be asserted.
        option("championsAncientBookDropChance", 1.0);
        List<ItemStack> drops = Launcher.kill(champion(3));
        // In the default mode a tier-3 champion drops three valid books, and a tier-0 mob drops
        // none.
        assertEquals(3, drops.size());
        assertTrue(drops.stream().allMatch(AncientBookHelper::isValidAncientBook));
        assertEquals(0, Launcher.kill(champion(0)).size());

        // Consolidated mode gives one book for tier 3. A max tier of 2 then leaves tier 3 out of
        // range. Disabling drops stops them even after the tier range is widened again.
        option("championsAncientBookDropMode", "CONSOLIDATED_BOOK");
        assertEquals(1, Launcher.kill(champion(3)).size());
        option("championsAncientBookMaxTier", 2);
        assertEquals(0, Launcher.kill(champion(3)).size());
        option("championsAncientBookMaxTier", 5);
        option("championsAncientBookDropsEnabled", false);
        assertEquals(0, Launcher.kill(champion(3)).size());
    }

    /**
     * Spawns a bare mob at (5, 64, 5) in the world, then sets its rank through the Champions
     * capability.
     */
    private static EntityLiving champion(int tier) {
        EntityLiving mob = new EntityLiving(Launcher.world);
        mob.func_70107_b(5, 64, 5);
        Launcher.world.func_72838_d(mob);
        CapabilityChampionship.getChampionship(mob).setRank(new Rank(tier));
        return mob;
    }
}
