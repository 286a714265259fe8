// Stand-in for Champions (not its code): a rank above tier 0 makes an elite champion.
package c4.champions.common.util;

import c4.champions.common.rank.Rank;

public class ChampionHelper {
    public static boolean isElite(Rank rank) {
        return rank != null && rank.getTier() > 0;
    }
}
