// Stand-in for Champions (not its code): the championship each mob holds, made (as an ordinary
// mob, tier 0) the first time it is asked for.
package c4.champions.common.capability;

import java.util.Map;
import java.util.WeakHashMap;

import c4.champions.common.rank.Rank;
import net.minecraft.entity.EntityLiving;

public class CapabilityChampionship {
    private static final Map<EntityLiving, Championship> CHAMPIONSHIPS = new WeakHashMap<>();

    public static Championship getChampionship(EntityLiving entity) {
        return CHAMPIONSHIPS.computeIfAbsent(entity, mob -> new Championship());
    }

    public static class Championship {
        private Rank rank = new Rank(0);

        public Rank getRank() {
            return rank;
        }

        public void setRank(Rank rank) {
            this.rank = rank;
        }
    }
}
