/*
 * Turns a pending library record into a placed building: it reads the floor height at the
 * footprint centre, fills empty space under and around the footprint, pastes the rotated template
 * while collecting the chiseled bookshelves it places, then stocks those shelves and swaps the
 * record for its built copy. Call ready first, so that every chunk the fill and paste touch, plus
 * a one-chunk margin, is loaded. A quarter turn swaps the footprint's 19 and 21 block sides.
 */
package com.dordano.immersiveenchanting.structure;

import com.dordano.immersiveenchanting.block.ModBlocks;
import com.dordano.immersiveenchanting.block.entity.ChiseledBookshelfBlockEntity;
import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;
import com.dordano.immersiveenchanting.item.ModItems;
import com.dordano.immersiveenchanting.util.EnchantmentUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.structure.template.PlacementSettings;
import net.minecraft.world.gen.structure.template.Template;

/**
 * Places a library's 19x21 structure template at a recorded site: beard first, then the
 * building, then stocking the chiseled bookshelves the template placed.
 */
public final class LibraryBuilder {
    /**
     * Blocks filled below the floor under the footprint itself; the skirt ring gets shallower
     * fills derived from this.
     */
    static final int FILL_DEPTH = 16;
    static final int SKIRT = 4;

    private LibraryBuilder() {
    }

    /** Extra ring of chunks around the footprint that must be loaded before {@link #build}. */
    private static final int CHUNK_RING = 1;

    /**
     * Whether every chunk the build will touch, plus a surrounding ring, is loaded and populated.
     */
    public static boolean ready(WorldServer world, LibraryRecord record) {
        BlockPos origin = record.origin();
        Rotation rotation = record.rotation();
        // Bounds come from the footprint's first and last block, floor-divided so negative
        // coordinates round down, then widened by the ring. Example: origin x 100 with no rotation
        // gives chunks 6-1=5 to floorDiv(118,16)+1=8, and origin z -5 with depth 21 gives -2 to 1,
        // so sixteen chunks are checked.
        int minX = Math.floorDiv(origin.func_177958_n(), 16) - CHUNK_RING;
        int maxX = Math.floorDiv(origin.func_177958_n() + LibrarySite.sizeX(rotation) - 1, 16) + CHUNK_RING;
        int minZ = Math.floorDiv(origin.func_177952_p(), 16) - CHUNK_RING;
        int maxZ = Math.floorDiv(origin.func_177952_p() + LibrarySite.sizeZ(rotation) - 1, 16) + CHUNK_RING;
        ChunkProviderServer chunks = world.func_72863_F();
        for (int cx = minX; cx <= maxX; cx++) {
            for (int cz = minZ; cz <= maxZ; cz++) {
                Chunk chunk = chunks.func_186026_b(cx, cz);
                // A null chunk is not loaded; either failure ends the scan at once.
                if (chunk == null || !chunk.func_177419_t()) return false;
            }
        }
        return true;
    }

    /** Places the template at the recorded origin and marks the record {@code BUILT}. */
    public static void build(WorldServer world, LibraryRecord record) {
        BlockPos origin = record.origin();
        Rotation rotation = record.rotation();

        // The floor height is taken at the footprint centre, the same point the generator judged.
        int centreX = origin.func_177958_n() + LibrarySite.sizeX(rotation) / 2;
        int centreZ = origin.func_177952_p() + LibrarySite.sizeZ(rotation) / 2;
        // The floor keeps the origin's x and z and takes its y from the surface; with a quarter
        // turn the centre is the origin plus 10 on x and 9 on z.
        BlockPos floor = new BlockPos(origin.func_177958_n(), surfaceY(world, centreX, centreZ), origin.func_177952_p());
        // The fill runs before the paste and uses the same floor and rotation, so it covers
        // exactly the ground the building will stand on.
        fillBeard(world, record.type(), floor, rotation);

        Template template = template(world, record.type());
        BlockPos pastePos = template.func_189961_a(floor, Mirror.NONE, rotation);
        PlacementSettings settings = new PlacementSettings().func_186220_a(rotation).func_186222_a(true);
        List<BlockPos> shelves = new ArrayList<>();
        // The callback runs for each template block: returning the info places it, and returning
        // null skips that position.
        template.func_189960_a(world, pastePos, (level, pos, info) -> {
            // A chiseled bookshelf already in the world is left untouched.
            if (level.func_180495_p(pos).func_177230_c() == ModBlocks.CHISELED_BOOKSHELF) return null;
            // Shelves placed from the template are collected for stocking afterwards.
            if (info.field_186243_b.func_177230_c() == ModBlocks.CHISELED_BOOKSHELF) shelves.add(pos.func_185334_h());
            return info;
        }, settings, 2);
        // Stocking waits until the paste is finished, because the shelves' block entities exist
        // only once their blocks are placed.
        stockShelves(world, shelves);
        // The registry matches records by identity, so this must be the instance it holds; the
        // built copy stores the surface-height floor as its origin.
        LibraryRecords.of(world).markBuilt(record, floor);
    }

    /** Fills the slots of every shelf the build placed, seeded by world seed and position. */
    private static void stockShelves(WorldServer world, List<BlockPos> shelves) {
        for (BlockPos pos : shelves) {
            TileEntity tile = world.func_175625_s(pos);
            if (!(tile instanceof ChiseledBookshelfBlockEntity)) continue;
            ChiseledBookshelfBlockEntity shelf = (ChiseledBookshelfBlockEntity) tile;
            // Seeding from the world seed and position gives the same contents for the same world
            // and spot, whatever the build order.
            Random random = ShelfFill.random(world.func_72905_C(), pos);
            for (int slot = 0; slot < ChiseledBookshelfBlockEntity.SLOTS; slot++) {
                // Slots draw in order from one shared random; an outcome without a case leaves its
                // slot empty.
                switch (ShelfFill.rollSlot(random)) {
                    case ANCIENT_BOOK:
                        ItemStack book = ancientBook(random);
                        if (!book.func_190926_b()) shelf.stock(slot, book);
                        break;
                    case BOOK:
                        shelf.stock(slot, new ItemStack(Items.field_151122_aG));
                        break;
                    case ARCANE_MEMORIES:
                        shelf.stock(slot, new ItemStack(ModItems.MUSIC_DISC_ARCANE_MEMORIES));
                        break;
                    case BIBLIOCLASM:
                        shelf.stock(slot, new ItemStack(ModItems.MUSIC_DISC_BIBLIOCLASM));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * When the server cost registry has no enabled enchantment, the empty stack is returned and
     * the caller leaves the slot empty.
     */
    private static ItemStack ancientBook(Random random) {
        String id = CostRegistry
                .server().randomEnabledEnchantment(random);
        if (id == null) return ItemStack.field_190927_a;
        ItemStack book = new ItemStack(ModItems.ANCIENT_BOOK, 1);
        EnchantmentUtil.setStoredEnchantment(book,
                Enchantment.func_180305_b(id));
        return book;
    }

    /** The height just above the highest solid block of the column that is not leaves or wood. */
    public static int surfaceY(World world, int x, int z) {
        // Scans downward from 255, so the highest qualifying block wins; a grass block at 63 with
        // only leaves and air above gives 64. A column with no qualifying block gives 0.
        for (int y = 255; y >= 0; y--) {
            Material material = world.func_180495_p(new BlockPos(x, y, z)).func_185904_a();
            if (material.func_76220_a() && material != Material.field_151584_j && material != Material.field_151575_d) {
                return y + 1;
            }
        }
        return 0;
    }

    /**
     * Each column is filled from one below the floor downward and stops at the first solid block,
     * so only gaps above existing ground are filled.
     */
    private static void fillBeard(WorldServer world, LibraryType type, BlockPos floor, Rotation rot) {
        IBlockState filler = filler(type);
        int minX = floor.func_177958_n();
        int maxX = floor.func_177958_n() + LibrarySite.sizeX(rot) - 1;
        int minZ = floor.func_177952_p();
        int maxZ = floor.func_177952_p() + LibrarySite.sizeZ(rot) - 1;
        for (int x = minX - SKIRT; x <= maxX + SKIRT; x++) {
            for (int z = minZ - SKIRT; z <= maxZ + SKIRT; z++) {
                int distance = Math.max(outside(x, minX, maxX), outside(z, minZ, maxZ));
                if (distance > SKIRT) continue;
                // Full depth under the footprint, tapering off over the skirt.
                int depth = distance == 0 ? FILL_DEPTH : FILL_DEPTH * (SKIRT + 1 - distance) / (SKIRT + 1);
                for (int y = floor.func_177956_o() - 1; y >= floor.func_177956_o() - depth; y--) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (world.func_180495_p(pos).func_185904_a().func_76220_a()) break; // solid ground reached
                    world.func_180501_a(pos, filler, 2);
                }
            }
        }
    }

    /**
     * Distance outside the range, 0 inside; with min 10 and max 28, 7 gives 3 and 30 gives 2.
     */
    private static int outside(int value, int min, int max) {
        if (value < min) return min - value;
        return value > max ? value - max : 0;
    }

    private static IBlockState filler(LibraryType type) {
        switch (type) {
            case DESERT:
                return Blocks.field_150322_A.func_176223_P();
            case JUNGLE:
                return Blocks.field_150346_d.func_176223_P();
            default:
                return Blocks.field_150377_bs.func_176223_P();
        }
    }

    private static Template template(WorldServer world, LibraryType type) {
        ResourceLocation id = new ResourceLocation("immersiveenchanting", "ancient_library_" + type.id());
        Template template = world.func_184163_y().func_189942_b(world.func_73046_m(), id);
        // The exception comes after fillBeard has already placed filler, but before any template
        // block is pasted.
        if (template == null) {
            throw new IllegalStateException("missing library template " + id);
        }
        return template;
    }
}
