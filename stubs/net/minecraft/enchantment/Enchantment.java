// Stand-in for Minecraft 1.12.2 (not the game's code): an enchantment with its numeric id, max
// level, rarity, item type and the group of enchantments it excludes. The vanilla ones are made in
// net.minecraft.init.Bootstrap; the enchantability formulas are one plain rule for all.
package net.minecraft.enchantment;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * The game's class also has a minimum level and Forge's checks for enchanting tables and books,
 * which this stub lacks.
 */
public class Enchantment extends IForgeRegistryEntry.Impl<Enchantment> {
    public static final RegistryNamespaced<ResourceLocation, Enchantment> field_185264_b =
            new RegistryNamespaced<>(ForgeRegistries.ENCHANTMENTS);

    public final EnumEnchantmentType field_77351_y;
    private final Rarity field_77333_a;
    private final EntityEquipmentSlot[] field_185263_a;
    protected String field_77350_z;
    /** Stand-in: the values the game's subclasses hard-code. */
    public int maxLevel = 1;
    public boolean treasure;
    public boolean curse;
    /** Stand-in: enchantments sharing a non-null group exclude each other. */
    public String exclusiveGroup;

    protected Enchantment(Rarity rarity, EnumEnchantmentType type, EntityEquipmentSlot[] slots) {
        this.field_77333_a = rarity;
        this.field_77351_y = type;
        this.field_185263_a = slots;
    }

    public static Enchantment func_185262_c(int id) {
        return field_185264_b.func_148754_a(id);
    }

    public static int func_185258_b(Enchantment enchantment) {
        return field_185264_b.func_148757_b(enchantment);
    }

    public static Enchantment func_180305_b(String name) {
        return field_185264_b.func_82594_a(new ResourceLocation(name));
    }

    public Rarity func_77324_c() {
        return field_77333_a;
    }

    public int func_77325_b() {
        return maxLevel;
    }

    public int func_77321_a(int level) {
        return 1 + level * 10;
    }

    public int func_77317_b(int level) {
        return func_77321_a(level) + 5;
    }

    public boolean func_185261_e() {
        return treasure;
    }

    public boolean func_190936_d() {
        return curse;
    }

    protected boolean func_77326_a(Enchantment other) {
        return this != other && (exclusiveGroup == null || !exclusiveGroup.equals(other.exclusiveGroup));
    }

    public final boolean func_191560_c(Enchantment other) {
        return func_77326_a(other) && other.func_77326_a(this);
    }

    public Enchantment func_77322_b(String name) {
        this.field_77350_z = name;
        return this;
    }

    public String func_77320_a() {
        return "enchantment." + field_77350_z;
    }

    public String func_77316_c(int level) {
        String name = I18n.func_74838_a(func_77320_a());
        if (curse) {
            name = "\u00a7c" + name;
        }
        return level == 1 && maxLevel == 1 ? name : name + " " + I18n.func_74838_a("enchantment.level." + level);
    }

    public boolean func_92089_a(ItemStack stack) {
        return field_77351_y.func_77557_a(stack.func_77973_b());
    }

    @Override
    public String toString() {
        return String.valueOf(getRegistryName());
    }

    /**
     * The game's rarities also carry a weight (10, 5, 2, 1 from common to very rare); these carry
     * none.
     */
    public enum Rarity {
        COMMON, UNCOMMON, RARE, VERY_RARE
    }
}
