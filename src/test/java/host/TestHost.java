/*
 * Starts the launcher at most once per JVM, on a fresh temporary config folder, and gives tests
 * helpers to run commands as the player, build item stacks and ancient books, and set up an
 * enchanting table beside an ancient bookshelf at fixed positions. Launcher.server being non-null
 * acts as the started flag, so later start calls with another side or other mods have no effect.
 */
package host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.dordano.immersiveenchanting.block.ModBlocks;
import com.dordano.immersiveenchanting.item.AncientBookHelper;
import com.dordano.immersiveenchanting.item.ModItems;
import com.dordano.immersiveenchanting.tile.TileEntityAncientBookshelf;

import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;

/** Starts the launcher once a JVM on a fresh config folder, and acts as its player. */
public final class TestHost {
    public static final BlockPos TABLE = new BlockPos(0, 64, 3);
    public static final BlockPos SHELF = new BlockPos(2, 64, 3);

    private TestHost() {
    }

    /**
     * Synchronized so that two callers cannot both start. The config folder is redirected before
     * Launcher.start, so the mod reads and writes its config under the new temporary directory.
     */
    public static synchronized void start(Side side, String... mods) throws Exception {
        if (Launcher.server == null) {
            File dir = Files.createTempDirectory("ie-test").toFile();
            Loader.instance().configDir = new File(dir, "config");
            Launcher.start(side, mods);
        }
    }

    public static File configDir() {
        // The mod's own subfolder, where WorldTestHost keeps the config file it edits.
        return new File(Loader.instance().configDir, "immersiveenchanting");
    }

    /** Runs a command as the player and returns what it printed. */
    public static String run(String command) {
        // Only what the command writes to System.out is captured. The original stream is put back
        // in finally, even if the command throws.
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Launcher.command(command);
        } finally {
            System.setOut(original);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static ItemStack stack(String id, int count) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)), count);
    }

    public static ItemStack ancientBook(String... enchantments) {
        // With no ids this gives a plain ancient book; otherwise each enchantment is added in the
        // order given.
        ItemStack book = new ItemStack(ModItems.ANCIENT_BOOK);
        for (String enchantment : enchantments) {
            AncientBookHelper.addTomeEnchantment(book, new ResourceLocation(enchantment));
        }
        return book;
    }

    /** An enchanting table with an ancient bookshelf beside it holding books of these enchantments. */
    public static TileEntityAncientBookshelf tableWithKnowledge(String... enchantments) {
        // Both positions are cleared before the blocks are set, so the table and shelf get new
        // tile entities and the shelf starts empty.
        Launcher.setBlock(TABLE, Blocks.field_150350_a);
        Launcher.setBlock(SHELF, Blocks.field_150350_a);
        Launcher.setBlock(TABLE, Blocks.field_150381_bn);
        Launcher.setBlock(SHELF, ModBlocks.ANCIENT_BOOKSHELF);
        TileEntityAncientBookshelf shelf = (TileEntityAncientBookshelf) Launcher.world.func_175625_s(SHELF);
        // Shelf slot i gets one ancient book of enchantment i, so ("a", "b") fills slots 0 and 1.
        for (int i = 0; i < enchantments.length; i++) {
            shelf.func_70299_a(i, ancientBook(enchantments[i]));
        }
        return shelf;
    }

    public static void clearInventory() {
        // Acts on the server player; in client mode the client's copy catches up at the next
        // Launcher.tick.
        Launcher.player.field_71071_by.func_174888_l();
    }
}
