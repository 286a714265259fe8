/*
 * Checks the mod's world-side handlers end to end on one server shared by every test in the class:
 * loot tables, mob drops, prefilled chests, librarian trades, anvil combining, Mending and
 * enchanting-table breakage. Each test starts from the default config and an emptied player
 * inventory. It then changes options through WorldTestHost.option, which rewrites the config file
 * and reloads it by command, so later assertions in the same test see the new setting. Helpers
 * place fresh blocks at fixed positions near the player and read results back from containers the
 * player opens. The world is never reset between tests, so blocks and entities one test leaves
 * stay for the next.
 */
package com.dordano.immersiveenchanting;

import static host.TestHost.ancientBook;
import static host.TestHost.run;
import static host.TestHost.stack;
import static host.WorldTestHost.enchantedBook;
import static host.WorldTestHost.itemsAround;
import static host.WorldTestHost.option;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import com.dordano.immersiveenchanting.capability.AncientBookOperationsStorageCapability;
import com.dordano.immersiveenchanting.capability.EnchantingTableStorageCapability;
import com.dordano.immersiveenchanting.item.AncientBookHelper;
import com.dordano.immersiveenchanting.item.ModItems;

import host.Launcher;
import host.TestHost;
import host.WorldTestHost;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.ContainerRepair;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.village.MerchantRecipe;
import net.minecraft.village.MerchantRecipeList;
import net.minecraft.world.storage.loot.LootPool;
import net.minecraft.world.storage.loot.LootTable;
import net.minecraftforge.fml.relauncher.Side;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The mod's world-side handlers, run by the launcher's server as the game fires their events. */
public class WorldEventsTest {
    /**
     * CHEST and ANVIL sit on opposite sides of the player's spawn at (0.5, 64, 0.5) and apart from
     * TestHost.TABLE and SHELF, so chest, anvil and table tests never overwrite one another's
     * blocks.
     */
    private static final BlockPos CHEST = new BlockPos(-3, 64, 0);
    private static final BlockPos ANVIL = new BlockPos(3, 64, 0);

    @BeforeClass
    public static void startServer() throws Exception {
        // TestHost.start does nothing once a server runs, so if another class in the same JVM
        // started one first, the side that class chose stays in effect.
        TestHost.start(Side.SERVER);
    }

    @Before
    public void defaults() {
        // Options a previous test set stay in the shared config file, so each test first deletes
        // it and reloads to get the defaults back.
        WorldTestHost.defaultOptions();
        TestHost.clearInventory();
    }

    @Test
    public void lootTablesConvertOrRemoveEnchantedBooksByTheLootMode() throws IOException {
        // With this option off, the book reaches the slot as the loot handler left it, so the test
        // sees the loot mode alone and not the on-open conversion.
        option("replacePrefilledContainerEnchantedBooksOnOpen", false);
        ResourceLocation table = new ResourceLocation("test", "chests/library");
        Launcher.world.func_184146_ak().files.put(table, new LootTable(new LootPool[] {new LootPool(1, enchantedBook("sharpness", 1))}));

        // Under the default loot mode the book comes out as an ancient book whose only tome
        // enchantment is sharpness. REMOVE_ENCHANTED_BOOKS leaves the slot empty, and KEEP_VANILLA
        // leaves the vanilla book. Each openChest call places a new chest, so each mode gets a
        // fresh fill.
        assertEquals(Collections.singletonList(new ResourceLocation("sharpness")), AncientBookHelper.getTomeEnchantments(openChest(table)));
        option("ancientBookLootMode", "REMOVE_ENCHANTED_BOOKS");
        assertTrue(openChest(table).func_190926_b());
        option("ancientBookLootMode", "KEEP_VANILLA");
        assertEquals(Items.field_151134_bR, openChest(table).func_77973_b());
    }

    @Test
    public void mobDropsConvertEnchantedBooksUnlessTheOptionIsOff() throws IOException {
        // By default the book drop turns into an ancient book, while the bone lands unchanged and
        // keeps its place after it.
        List<ItemStack> drops = Launcher.kill(mob(), enchantedBook("sharpness", 1), stack("minecraft:bone", 1));
        assertEquals(Arrays.asList(ModItems.ANCIENT_BOOK, stack("minecraft:bone", 1).func_77973_b()), items(drops));
        option("replaceEntityDropEnchantedBooks", false);
        // With the option off, the first stack that lands is still the vanilla enchanted book.
        assertEquals(Items.field_151134_bR, Launcher.kill(mob(), enchantedBook("sharpness", 1)).get(0).func_77973_b());
    }

    @Test
    public void openingAWorldChestConvertsItsEnchantedBooksWhenTheOptionIsOn() throws IOException {
        // The book is written into slot 4 of an empty chest rather than rolled from a loot table,
        // so only the on-open handler can convert it.
        TileEntityChest chest = placeChest();
        chest.func_70299_a(4, enchantedBook("sharpness", 2));
        Launcher.rightClickBlock(CHEST);
        assertTrue(AncientBookHelper.isAncientBook(chest.func_70301_a(4)));

        option("replacePrefilledContainerEnchantedBooksOnOpen", false);
        // The slot is refilled with a new vanilla book because the first right-click already
        // converted the old one.
        chest.func_70299_a(4, enchantedBook("sharpness", 2));
        Launcher.rightClickBlock(CHEST);
        assertEquals(Items.field_151134_bR, chest.func_70301_a(4).func_77973_b());
    }

    @Test
    public void librarianBookOffersBecomeAncientBooksOrGo() throws IOException {
        // Three settings in turn: by default the offer becomes an ancient book, with replacement
        // off it stays a vanilla book, and with trades disabled the offer is taken away, so
        // librarianOffer returns null.
        assertTrue(AncientBookHelper.isAncientBook(librarianOffer()));
        option("replaceVillagerEnchantedBookTrades", false);
        assertEquals(Items.field_151134_bR, librarianOffer().func_77973_b());
        option("enableVillagerBookTrades", false);
        assertNull(librarianOffer());
    }

    @Test
    public void twoAncientBooksCombineInTheAnvilForTheConfiguredCostUnlessTheirReplicaStatusDiffers() throws IOException {
        // The cost that the anvil shows afterward must equal this configured 3.
        option("ancientBookCombineLevelCost", 3);
        ContainerRepair anvil = openAnvil();
        anvil.func_75139_a(0).func_75215_d(ancientBook("minecraft:sharpness"));
        anvil.func_75139_a(1).func_75215_d(ancientBook("minecraft:unbreaking"));
        // The combined book holds both enchantments in input order, sharpness then unbreaking.
        assertEquals(Arrays.asList(new ResourceLocation("sharpness"), new ResourceLocation("unbreaking")),
                AncientBookHelper.getTomeEnchantments(anvil.func_75139_a(2).func_75211_c()));
        assertEquals(3, anvil.field_82854_e);

        // The left input is still the ordinary sharpness book, so putting a replica unbreaking
        // book on the right gives two books whose replica status differs, and the output must come
        // out empty.
        ItemStack replica = ancientBook("minecraft:unbreaking");
        AncientBookHelper.setReplicated(replica, true);
        anvil.func_75139_a(1).func_75215_d(replica);
        assertTrue(anvil.func_75139_a(2).func_75211_c().func_190926_b());
    }

    @Test
    public void mendingOffStopsAnvilAndExperienceRepair() throws IOException {
        // Lifting the ordinary-transfer restriction first means an empty anvil result can only
        // come from enableMending being off.
        option("restrictOrdinaryAnvilEnchantmentTransfer", false);
        option("enableMending", false);
        assertTrue(mendingBookOnASword().func_190926_b());
        ItemStack sword = damagedMendingSword();
        // The sword goes into the player's inventory before the orb is touched, so the orb could
        // repair it if Mending were on.
        Launcher.player.field_71071_by.func_70299_a(Launcher.player.field_71071_by.field_70461_c, sword);
        touchOrb(5);
        // The damage stays at the 100 that damagedMendingSword set, and the orb's full value of 5
        // is asserted on the player.
        assertEquals(100, sword.func_77952_i());
        assertEquals(5, Launcher.player.field_71067_cb);

        option("enableMending", true);
        // The same anvil attempt now gives a result, which shows that the earlier empty result
        // came from the option.
        assertFalse(mendingBookOnASword().func_190926_b());
    }

    @Test
    public void aBrokenOrBlownUpTableSpillsWhatItsStoragesHold() {
        // A break spills the dye from the table storage, the ancient book from the operations
        // storage, and the table's own item, in that order.
        fillTable();
        assertTrue(Launcher.breakBlock(TestHost.TABLE));
        assertEquals(Arrays.asList(stack("minecraft:dye", 1).func_77973_b(), ModItems.ANCIENT_BOOK, Item.func_150898_a(Blocks.field_150381_bn)),
                items(itemsAround(TestHost.TABLE)));

        fillTable();
        // Launcher.explode removes blocks without dropping them, so only the two stored stacks
        // spill. itemsAround took up the first spill's entities, so the two spills are not mixed.
        Launcher.explode(TestHost.TABLE);
        assertEquals(Arrays.asList(stack("minecraft:dye", 1).func_77973_b(), ModItems.ANCIENT_BOOK), items(itemsAround(TestHost.TABLE)));
        assertEquals(Blocks.field_150350_a, Launcher.world.func_180495_p(TestHost.TABLE).func_177230_c());
    }

    private static List<Item> items(List<ItemStack> stacks) {
        // Compares items only, ignoring counts and tags, so the stored dye stack of 3 matches
        // stack("minecraft:dye", 1).
        return stacks.stream().map(ItemStack::func_77973_b).collect(Collectors.toList());
    }

    private static EntityLiving mob() {
        // A plain mob at (5, 64, 5) that is added to the world, so Launcher.kill has a real entity
        // with a position to drop from.
        EntityLiving mob = new EntityLiving(Launcher.world);
        mob.func_70107_b(5, 64, 5);
        Launcher.world.func_72838_d(mob);
        return mob;
    }

    private static TileEntityChest placeChest() {
        // Clearing the position first forces a new, empty tile entity, even where an earlier test
        // left a chest.
        Launcher.setBlock(CHEST, Blocks.field_150350_a);
        Launcher.setBlock(CHEST, Blocks.field_150486_ae);
        return (TileEntityChest) Launcher.world.func_175625_s(CHEST);
    }

    /** Opens a new chest that fills from the loot table, and returns what its first slot shows. */
    private static ItemStack openChest(ResourceLocation table) {
        // The table is assigned with a fixed seed of 1. The check reads slot 0 of the container
        // the right-click opened, not the chest itself.
        placeChest().func_189404_a(table, 1L);
        Launcher.rightClickBlock(CHEST);
        return Launcher.player.field_71070_bA.func_75139_a(0).func_75211_c();
    }

    /** A librarian's enchanted book offer, as the player is shown it; null if it was taken away. */
    private static ItemStack librarianOffer() {
        // Each call spawns a new villager, so offers never carry over from an earlier call. The
        // sharpness recipe is added directly, and the list is then fetched for the player so the
        // handlers act on it.
        EntityVillager villager = new EntityVillager(Launcher.world);
        Launcher.world.func_72838_d(villager);
        villager.field_70963_i.add(new MerchantRecipe(stack("minecraft:emerald", 5), stack("minecraft:book", 1), enchantedBook("sharpness", 1)));
        MerchantRecipeList offers = villager.func_70934_b(Launcher.player);
        // An empty list means the offer was removed; otherwise the check uses the first recipe's
        // output.
        return offers.isEmpty() ? null : offers.get(0).func_77397_d();
    }

    private static ContainerRepair openAnvil() {
        Launcher.setBlock(ANVIL, Blocks.field_150467_bQ);
        Launcher.rightClickBlock(ANVIL);
        // The cast assumes the right-click opened an anvil container, and it throws if something
        // else opened.
        return (ContainerRepair) Launcher.player.field_71070_bA;
    }

    /** The anvil's result for a damaged sword and a Mending book. */
    private static ItemStack mendingBookOnASword() {
        ContainerRepair anvil = openAnvil();
        anvil.func_75139_a(0).func_75215_d(stack("minecraft:diamond_sword", 1));
        anvil.func_75139_a(0).func_75211_c().func_77964_b(100);
        anvil.func_75139_a(1).func_75215_d(enchantedBook("mending", 1));
        ItemStack result = anvil.func_75139_a(2).func_75211_c();
        Launcher.player.func_71053_j();
        // Clearing after closing means the sword placed next in
        // mendingOffStopsAnvilAndExperienceRepair starts from an empty inventory.
        TestHost.clearInventory();
        return result;
    }

    private static ItemStack damagedMendingSword() {
        ItemStack sword = stack("minecraft:diamond_sword", 1);
        EnchantmentHelper.func_82782_a(Collections.singletonMap(Enchantment.func_180305_b("mending"), 1), sword);
        sword.func_77964_b(100);
        return sword;
    }

    private static void touchOrb(int value) {
        // Both player fields are zeroed so that the value checked afterward comes from this orb
        // alone.
        Launcher.player.field_71090_bL = 0;
        Launcher.player.field_71067_cb = 0;
        Launcher.touchXpOrb(value);
    }

    private static void fillTable() {
        // Setting the table gives a fresh tile entity. With a null facing, each of its two
        // capability storages gets one stack in slot 0: 3 dye in one, and a sharpness ancient book
        // in the other.
        Launcher.setBlock(TestHost.TABLE, Blocks.field_150381_bn);
        TileEntity table = Launcher.world.func_175625_s(TestHost.TABLE);
        table.getCapability(EnchantingTableStorageCapability.STORAGE, null).func_70299_a(0, stack("minecraft:dye", 3));
        table.getCapability(AncientBookOperationsStorageCapability.STORAGE, null).func_70299_a(0, ancientBook("minecraft:sharpness"));
    }
}
