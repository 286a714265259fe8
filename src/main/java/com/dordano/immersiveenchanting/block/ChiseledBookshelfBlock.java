/*
 * Horizontal block whose book slots live in a ChiseledBookshelfBlockEntity, with the block state
 * only mirroring them. Metadata keeps just the facing, and the actual-state hook rebuilds each
 * slot flag from the block entity. A front-face click is mapped to a slot by
 * ChiseledBookshelfSlots, then the server moves one held book into an empty slot or hands the
 * stored book back. Breaking drops the stored books, comparators read the last slot touched, and
 * stored books add enchanting power.
 */
package com.dordano.immersiveenchanting.block;

import com.dordano.immersiveenchanting.block.entity.ChiseledBookshelfBlockEntity;
import com.dordano.immersiveenchanting.creativetab.ModCreativeTab;
import com.dordano.immersiveenchanting.sound.ModSounds;

import java.util.Random;

import net.minecraft.block.BlockHorizontal;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Bookshelf that stores up to six actual books — the block state shows
 * which slots are occupied, and right-clicking a slot on the front face
 * either inserts the held book or extracts the stored one.
 *
 * Block states: the horizontal facing plus 6 boolean properties, one per
 * slot (three columns in two rows on the front face).
 */
public final class ChiseledBookshelfBlock extends BlockHorizontal {
    /** One occupancy property per slot. */
    private static final PropertyBool[] SLOT_OCCUPIED = slotProperties();

    /**
     * The slot must lie within the array; an out-of-range index throws instead of returning null.
     */
    public static PropertyBool slotOccupied(int slot) {
        return SLOT_OCCUPIED[slot];
    }

    public ChiseledBookshelfBlock() {
        super(Material.field_151575_d);
        setRegistryName("immersiveenchanting", "chiseled_bookshelf");
        func_149663_c("immersiveenchanting.chiseled_bookshelf");
        func_149711_c(1.5F);
        func_149672_a(new SoundType(1.0f, 1.0f,
                ModSounds.CHISELED_BOOKSHELF_BREAK,
                ModSounds.CHISELED_BOOKSHELF_STEP,
                ModSounds.CHISELED_BOOKSHELF_PLACE,
                ModSounds.CHISELED_BOOKSHELF_HIT,
                ModSounds.CHISELED_BOOKSHELF_FALL));
        setHarvestLevel("axe", 0);
        func_149647_a(ModCreativeTab.ENCHANTING);
        // Default state faces north with every slot empty; indices 0 to 5 are named here, so the
        // slot array needs at least six entries.
        func_180632_j(this.field_176227_L.func_177621_b()
                .func_177226_a(field_185512_D, EnumFacing.NORTH)
                .func_177226_a(SLOT_OCCUPIED[0], Boolean.FALSE)
                .func_177226_a(SLOT_OCCUPIED[1], Boolean.FALSE)
                .func_177226_a(SLOT_OCCUPIED[2], Boolean.FALSE)
                .func_177226_a(SLOT_OCCUPIED[3], Boolean.FALSE)
                .func_177226_a(SLOT_OCCUPIED[4], Boolean.FALSE)
                .func_177226_a(SLOT_OCCUPIED[5], Boolean.FALSE));
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        // Facing comes first, then each slot property; every property the states use must be
        // listed here or setting it fails.
        IProperty<?>[] props = new IProperty<?>[1 + SLOT_OCCUPIED.length];
        props[0] = field_185512_D;
        System.arraycopy(SLOT_OCCUPIED, 0, props, 1, SLOT_OCCUPIED.length);
        return new BlockStateContainer(this, props);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Only the low two bits carry the facing, so meta 6 gives horizontal index 2; slot flags
        // are never stored in metadata and start false here.
        return func_176223_P().func_177226_a(field_185512_D, EnumFacing.func_176731_b(meta & 3));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_185512_D).func_176736_b();
    }

    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing,
                                            float hitX, float hitY, float hitZ, int meta,
                                            EntityLivingBase placer, EnumHand hand) {
        // The opposite of the placer's look direction makes the front face them: a player looking
        // north places a south-facing shelf.
        return func_176223_P().func_177226_a(field_185512_D, placer.func_174811_aO().func_176734_d());
    }

    /** Mirror block-entity occupancy onto the block-state so the model
     *  knows which books to render. */
    @Override
    public IBlockState func_176221_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        TileEntity te = world.func_175625_s(pos);
        // Without a shelf block entity the incoming state is returned unchanged.
        if (!(te instanceof ChiseledBookshelfBlockEntity)) return state;
        ChiseledBookshelfBlockEntity shelf = (ChiseledBookshelfBlockEntity) te;
        IBlockState out = state;
        for (int i = 0; i < SLOT_OCCUPIED.length; i++) {
            out = out.func_177226_a(SLOT_OCCUPIED[i], !shelf.getStack(i).func_190926_b());
        }
        return out;
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player,
                                 EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        TileEntity te = world.func_175625_s(pos);
        if (!(te instanceof ChiseledBookshelfBlockEntity)) return false;
        // Example: a north-facing shelf hit at hitX 0.9 and hitY 0.8 gives viewer-x 0.1, column 0,
        // row 0, slot 0; any face but the front gives -1.
        int slot = ChiseledBookshelfSlots.slotAt(state.func_177229_b(field_185512_D), facing, hitX, hitY, hitZ);
        // Returning false for side or back hits lets the click go on to the held item's own use.
        if (slot < 0) return false;
        // The client reports success so the hand swings, while only the server changes the shelf.
        if (world.field_72995_K) return true;

        ChiseledBookshelfBlockEntity shelf = (ChiseledBookshelfBlockEntity) te;
        ItemStack held = player.func_184586_b(hand);
        if (shelf.getStack(slot).func_190926_b()) {
            if (ChiseledBookshelfBlockEntity.acceptsBook(held)) {
                // Item type and copy are taken before shrinking, because shrinking a survival
                // stack of one empties it and both would be lost.
                boolean enchanted = held.func_77973_b() == Items.field_151134_bR;
                ItemStack stored = held.func_77946_l();
                // Only one book is stored even when the hand holds several; creative players keep
                // their stack.
                stored.func_190920_e(1);
                if (!player.field_71075_bZ.field_75098_d) held.func_190918_g(1);
                shelf.insert(slot, stored);
                playSound(world, pos, enchanted
                        ? ModSounds.CHISELED_BOOKSHELF_INSERT_ENCHANTED
                        : ModSounds.CHISELED_BOOKSHELF_INSERT);
            }
            // An empty slot consumes the click even when the held item is not a book.
            return true;
        }
        // Any occupied slot returns its book, whatever the player holds.
        ItemStack removed = shelf.take(slot);
        playSound(world, pos, removed.func_77973_b() == Items.field_151134_bR
                ? ModSounds.CHISELED_BOOKSHELF_PICKUP_ENCHANTED
                : ModSounds.CHISELED_BOOKSHELF_PICKUP);
        giveBook(player, removed);
        return true;
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        TileEntity te = world.func_175625_s(pos);
        if (te instanceof ChiseledBookshelfBlockEntity) {
            // Books are dropped before the super call, while the block entity can still be read.
            for (ItemStack drop : ((ChiseledBookshelfBlockEntity) te).removeAll()) {
                func_180635_a(world, pos, drop);
            }
        }
        super.func_180663_b(world, pos, state);
    }

    @Override
    public boolean canSilkHarvest(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
        return true;
    }

    /**
     * Both drop counts are zero, so an ordinary break yields only the stored books, while silk
     * touch, allowed above, returns the shelf itself.
     */
    @Override
    public int func_149745_a(Random random) {
        return 0;
    }

    @Override
    public int quantityDropped(IBlockState state, int fortune, Random random) {
        return 0;
    }

    @Override
    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, IBlockState state) {
        return new ChiseledBookshelfBlockEntity();
    }

    @Override
    public boolean func_149740_M(IBlockState state) {
        return true;
    }

    @Override
    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        TileEntity te = world.func_175625_s(pos);
        if (!(te instanceof ChiseledBookshelfBlockEntity)) return 0;
        // Output is the last slot touched plus one: slot 0 gives 1, slot 5 gives 6.
        return ((ChiseledBookshelfBlockEntity) te).getLastInteractedSlot() + 1;
    }

    @Override
    public float getEnchantPowerBonus(World world, BlockPos pos) {
        TileEntity te = world.func_175625_s(pos);
        // All or nothing: one point while hasBooks is true, zero otherwise.
        return (te instanceof ChiseledBookshelfBlockEntity && ((ChiseledBookshelfBlockEntity) te).hasBooks())
                ? 1.0f : 0.0f;
    }

    private static void giveBook(EntityPlayer player, ItemStack book) {
        // Books that don't fit in the inventory are dropped at the player.
        if (!player.field_71071_by.func_70441_a(book)) {
            player.func_71019_a(book, false);
        }
    }

    private static void playSound(World world, BlockPos pos, SoundEvent sound) {
        // A null player makes the sound reach everyone nearby, the clicking player included.
        world.func_184133_a(null, pos, sound, SoundCategory.BLOCKS, 1.0f, 1.0f);
    }

    private static PropertyBool[] slotProperties() {
        PropertyBool[] out = new PropertyBool[ChiseledBookshelfBlockEntity.SLOTS];
        for (int i = 0; i < out.length; i++) {
            out[i] = PropertyBool.func_177716_a("slot_" + i + "_occupied");
        }
        return out;
    }
}
