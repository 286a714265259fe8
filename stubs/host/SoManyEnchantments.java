// Stand-in for SoManyEnchantments (not its code): the enchantments this mod's code names, added in
// the somanyenchantments namespace when the launcher makes that mod present. Each family has a
// lesser, an advanced and a supreme tier (magic and physical protection also a base one) with
// rising rarity; the protection tiers exclude each other and the vanilla protections, the damage
// tiers the vanilla damage enchantments, and advanced mending, like mending, infinity.
package host;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnumEnchantmentType;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public final class SoManyEnchantments {
    public static final String MODID = "somanyenchantments";
    /** Family, item type, exclusive group. */
    private static final String[] FAMILIES = {"sharpness WEAPON damage", "smite WEAPON damage",
            "baneofarthropods WEAPON damage", "fireaspect WEAPON -", "protection ARMOR protection",
            "fireprotection ARMOR protection", "blastprotection ARMOR protection",
            "projectileprotection ARMOR protection", "magicprotection ARMOR protection",
            "physicalprotection ARMOR protection"};

    private SoManyEnchantments() {
    }

    @SubscribeEvent
    public static void registerEnchantments(RegistryEvent.Register<Enchantment> event) {
        for (String line : FAMILIES) {
            String[] f = line.split(" ");
            if (f[0].startsWith("magic") || f[0].startsWith("physical")) {
                add(event, f[0], 4, Enchantment.Rarity.UNCOMMON, f[1], f[2]);
            }
            add(event, "lesser" + f[0], 4, Enchantment.Rarity.UNCOMMON, f[1], f[2]);
            add(event, "advanced" + f[0], 4, Enchantment.Rarity.RARE, f[1], f[2]);
            add(event, "supreme" + f[0], 4, Enchantment.Rarity.VERY_RARE, f[1], f[2]);
        }
        add(event, "reinforcedsharpness", 4, Enchantment.Rarity.RARE, "WEAPON", "-");
        add(event, "advancedmending", 1, Enchantment.Rarity.VERY_RARE, "BREAKABLE", "infinity");
        add(event, "upgradedpotentials", 1, Enchantment.Rarity.VERY_RARE, "BREAKABLE", "-");
    }

    private static void add(RegistryEvent.Register<Enchantment> event, String id, int maxLevel, Enchantment.Rarity rarity,
            String type, String group) {
        Enchantment enchantment = new Enchantment(rarity, EnumEnchantmentType.valueOf(type), new EntityEquipmentSlot[0]) {
        };
        enchantment.maxLevel = maxLevel;
        enchantment.exclusiveGroup = group.equals("-") ? null : group;
        enchantment.func_77322_b(id);
        enchantment.setRegistryName(new ResourceLocation(MODID, id));
        event.getRegistry().register(enchantment);
    }
}
