// Stand-in for Minecraft 1.12.2 (not the game's code): registers the vanilla blocks, items and
// enchantments (with their 1.12.2 ids, numeric ids, max levels, rarities, item types and
// exclusions) that the code names, and the tools and armour the enchantments apply to.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnumEnchantmentType;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class Bootstrap {
    private static final String[] BLOCK_IDS = ("emerald_block diamond_block tnt iron_block sponge sea_lantern obsidian cactus"
            + " piston ice hay_block web redstone_block quartz_block prismarine packed_ice nether_brick gold_block glowstone"
            + " end_rod end_bricks deadbush coal_block bone_block slime lapis_block planks cobblestone").split(" ");
    private static final String[] ITEM_IDS = ("writable_book paper experience_bottle water_bucket nether_star golden_apple"
            + " diamond blaze_rod fish fire_charge bed totem_of_undying spider_eye spectral_arrow speckled_melon"
            + " prismarine_shard prismarine_crystals golden_carrot ghast_tear fermented_spider_eye emerald dye wooden_door"
            + " string slime_ball shulker_shell rabbit_foot quartz poisonous_potato milk_bucket magma_cream lava_bucket"
            + " iron_nugget iron_ingot gold_ingot feather end_crystal dragon_breath bone arrow cake leather").split(" ");
    /** Material, durability, repair item. */
    private static final String[][] TOOL_MATERIALS = {{"wooden", "59", "planks"}, {"stone", "131", "cobblestone"},
            {"iron", "250", "iron_ingot"}, {"golden", "32", "gold_ingot"}, {"diamond", "1561", "diamond"}};
    /** Material, durability factor, repair item. */
    private static final String[][] ARMOR_MATERIALS = {{"leather", "5", "leather"}, {"chainmail", "15", "iron_ingot"},
            {"iron", "15", "iron_ingot"}, {"golden", "7", "gold_ingot"}, {"diamond", "33", "diamond"}};
    /** Id, numeric id, max level, rarity, type, exclusive group, treasure, curse, name key. */
    private static final String[] ENCHANTMENTS = {
            "protection 0 4 COMMON ARMOR protection - - protect.all",
            "fire_protection 1 4 UNCOMMON ARMOR protection - - protect.fire",
            "feather_falling 2 4 UNCOMMON ARMOR_FEET - - - protect.fall",
            "blast_protection 3 4 RARE ARMOR protection - - protect.explosion",
            "projectile_protection 4 4 UNCOMMON ARMOR protection - - protect.projectile",
            "respiration 5 3 RARE ARMOR_HEAD - - - oxygen",
            "aqua_affinity 6 1 RARE ARMOR_HEAD - - - waterWorker",
            "thorns 7 3 VERY_RARE ARMOR_CHEST - - - thorns",
            "depth_strider 8 3 RARE ARMOR_FEET boots - - waterWalker",
            "frost_walker 9 2 RARE ARMOR_FEET boots treasure - frostWalker",
            "binding_curse 10 1 VERY_RARE WEARABLE - treasure curse binding_curse",
            "sharpness 16 5 COMMON WEAPON damage - - damage.all",
            "smite 17 5 UNCOMMON WEAPON damage - - damage.undead",
            "bane_of_arthropods 18 5 UNCOMMON WEAPON damage - - damage.arthropods",
            "knockback 19 2 UNCOMMON WEAPON - - - knockback",
            "fire_aspect 20 2 RARE WEAPON - - - fire",
            "looting 21 3 RARE WEAPON - - - lootBonus",
            "sweeping 22 3 RARE WEAPON - - - sweeping",
            "efficiency 32 5 COMMON DIGGER - - - digging",
            "silk_touch 33 1 VERY_RARE DIGGER silk - - untouching",
            "unbreaking 34 3 UNCOMMON BREAKABLE - - - durability",
            "fortune 35 3 RARE DIGGER silk - - lootBonusDigger",
            "power 48 5 COMMON BOW - - - arrowDamage",
            "punch 49 2 RARE BOW - - - arrowKnockback",
            "flame 50 1 RARE BOW - - - arrowFire",
            "infinity 51 1 VERY_RARE BOW infinity - - arrowInfinite",
            "luck_of_the_sea 61 3 RARE FISHING_ROD - - - lootBonusFishing",
            "lure 62 3 RARE FISHING_ROD - - - fishingSpeed",
            "mending 70 1 RARE BREAKABLE infinity treasure - mending",
            "vanishing_curse 71 1 VERY_RARE ALL - treasure curse vanishing_curse"};

    private static boolean done;

    public static synchronized void func_151354_b() {
        if (done) {
            return;
        }
        done = true;
        block("air", Blocks.field_150350_a);
        item("air", Items.field_190931_a);
        item("book", Items.field_151122_aG);
        item("enchanted_book", Items.field_151134_bR);
        item("enchanting_table", new ItemBlock(block("enchanting_table", Blocks.field_150381_bn)));
        item("anvil", new ItemBlock(block("anvil", Blocks.field_150467_bQ)));
        item("bookshelf", new ItemBlock(block("bookshelf", Blocks.field_150342_X)));
        item("chest", new ItemBlock(block("chest", Blocks.field_150486_ae)));
        for (String id : BLOCK_IDS) {
            // Each gets a plain block of rock material, while the game gives many of these their
            // own block class and material.
            item(id, new ItemBlock(block(id, new Block(Material.field_151576_e))));
        }
        for (String id : ITEM_IDS) {
            // Each is a plain Item here, while the game gives many of these their own item class
            // and settings.
            item(id, new Item());
        }
        for (String[] material : TOOL_MATERIALS) {
            Item repair = ForgeRegistries.ITEMS.getValue(new ResourceLocation(material[2]));
            for (String tool : new String[] {"sword", "pickaxe", "axe", "shovel", "hoe"}) {
                // Swords and tools here are plain Items marked only by kind; the game uses its
                // sword, axe, pickaxe, shovel and hoe classes.
                Item item = item(material[0] + "_" + tool, new Item().func_77656_e(Integer.parseInt(material[1])));
                item.kind = tool.equals("sword") || tool.equals("axe") ? tool : (tool.equals("hoe") ? "" : "tool");
                item.repairItem = repair;
            }
        }
        String[] pieces = {"boots", "leggings", "chestplate", "helmet"};
        int[] baseDurability = {13, 15, 16, 11};
        for (String[] material : ARMOR_MATERIALS) {
            for (int i = 0; i < pieces.length; i++) {
                ItemArmor armor = new ItemArmor(EntityEquipmentSlot.values()[i + 2]);
                item(material[0] + "_" + pieces[i], armor).func_77656_e(baseDurability[i] * Integer.parseInt(material[1]));
                armor.repairItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation(material[2]));
            }
        }
        tool("bow", 384, "bow");
        tool("fishing_rod", 64, "fishing_rod");
        tool("shears", 238, "shears");
        tool("flint_and_steel", 64, "");
        tool("carrot_on_a_stick", 25, "");
        tool("shield", 336, "");
        tool("elytra", 432, "wearable");
        for (String line : ENCHANTMENTS) {
            String[] f = line.split(" ");
            Enchantment enchantment = new VanillaEnchantment(Enchantment.Rarity.valueOf(f[3]), EnumEnchantmentType.valueOf(f[4]));
            enchantment.maxLevel = Integer.parseInt(f[2]);
            enchantment.exclusiveGroup = f[5].equals("-") ? null : f[5];
            enchantment.treasure = f[6].equals("treasure");
            enchantment.curse = f[7].equals("curse");
            enchantment.func_77322_b(f[8]);
            enchantment.setRegistryName(new ResourceLocation(f[0]));
            ForgeRegistries.ENCHANTMENTS.register(enchantment);
            Enchantment.field_185264_b.putId(Integer.parseInt(f[1]), enchantment);
        }
    }

    private static void tool(String id, int durability, String kind) {
        item(id, new Item().func_77656_e(durability)).kind = kind;
    }

    private static Block block(String id, Block block) {
        block.setRegistryName(new ResourceLocation(id));
        block.func_149663_c(id);
        ForgeRegistries.BLOCKS.register(block);
        return block;
    }

    private static Item item(String id, Item item) {
        item.setRegistryName(new ResourceLocation(id));
        item.func_77655_b(id);
        ForgeRegistries.ITEMS.register(item);
        return item;
    }

    /**
     * Overrides nothing, so no enchantment here has the game's own per-enchantment rules, such as
     * thorns applying to any armour or unbreaking to any damageable item.
     */
    private static final class VanillaEnchantment extends Enchantment {
        VanillaEnchantment(Rarity rarity, EnumEnchantmentType type) {
            // Every enchantment gets no equipment slots here, while the game lists the slots each
            // one works from.
            super(rarity, type, new EntityEquipmentSlot[0]);
        }
    }
}
