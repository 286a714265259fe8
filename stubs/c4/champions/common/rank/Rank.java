// Stand-in for Champions (not its code): a champion's rank; tier 0 is an ordinary mob.
package c4.champions.common.rank;

public class Rank {
    private final int tier;

    public Rank(int tier) {
        this.tier = tier;
    }

    public int getTier() {
        return tier;
    }
}
