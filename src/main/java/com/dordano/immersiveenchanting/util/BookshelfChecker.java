package com.dordano.immersiveenchanting.util;

import com.dordano.immersiveenchanting.block.ModBlocks;
import com.dordano.immersiveenchanting.block.entity.ChiseledBookshelfBlockEntity;
import com.dordano.immersiveenchanting.config.ServerConfig;
import com.dordano.immersiveenchanting.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * Decides which enchantments the table at a position may offer, based on the chiselled bookshelves
 * around it.
 */
public final class BookshelfChecker {

  private BookshelfChecker() {}

  /**
   * @return the enchantment registry names the table at the given position may offer.
   */
  public static List<String> enchantmentsNear(BlockPos table, World world) {
    // The configured radius is a BlockPos whose three components are passed on as rx, ry and rz.
    BlockPos radius = ServerConfig.getBookshelfSearchRadius();
    List<BlockPos> area =
        creativeRingAround(table, radius.func_177958_n(), radius.func_177956_o(), radius.func_177952_p());
    // Every registered enchantment is offered unless ancient books are required and no creative
    // bookshelf is found. The creative search uses a vertical radius one smaller than the book
    // search.
    if (ServerConfig.areAncientBooksRequired() && !hasCreativeBookshelf(area, world)) {
      area = ringAround(table, radius.func_177958_n(), radius.func_177956_o(), radius.func_177952_p());
      return enchantmentsAround(area, world);
    }
    return allEnchantments();
  }

  /**
   * Order follows shelves, then slots. An id appears once per matching book, so duplicates are
   * kept.
   */
  private static List<String> enchantmentsAround(List<BlockPos> shelves, World world) {
    List<String> result = new ArrayList<>();
    for (BlockPos shelf : shelves) {
      TileEntity te = world.func_175625_s(shelf);
      if (!(te instanceof ChiseledBookshelfBlockEntity)) {
        continue;
      }
      ChiseledBookshelfBlockEntity inventory = (ChiseledBookshelfBlockEntity) te;
      // Each shelf is read as six slots, 0 to 5.
      for (int slot = 0; slot < ChiseledBookshelfBlockEntity.SLOTS; slot++) {
        ItemStack stack = inventory.getStack(slot);
        if (stack.func_77973_b() == ModItems.ANCIENT_BOOK) {
          Enchantment enchantment = EnchantmentUtil.getStoredEnchantment(stack);
          // Ancient books with no stored enchantment add nothing.
          if (enchantment != null) {
            result.add(enchantment.getRegistryName().toString());
          }
        }
      }
    }
    return result;
  }

  private static List<String> allEnchantments() {
    List<String> result = new ArrayList<>();
    for (Enchantment enchantment : Enchantment.field_185264_b) {
      result.add(enchantment.getRegistryName().toString());
    }
    return result;
  }

  /** Whether any creative bookshelf sits among the given positions. */
  private static boolean hasCreativeBookshelf(List<BlockPos> shelves, World world) {
    for (BlockPos shelf : shelves) {
      if (world.func_180495_p(shelf).func_177230_c() == ModBlocks.CREATIVE_BOOKSHELF) {
        return true;
      }
    }
    return false;
  }

  /**
   * The ring around the table with the vertical radius reduced by one.
   */
  static List<BlockPos> creativeRingAround(BlockPos table, int rx, int ry, int rz) {
    // With ry of 0 this asks for ry -1, which yields an empty list, so no creative shelf can be
    // found.
    return ringAround(table, rx, ry - 1, rz);
  }

  /**
   * All blocks of the box living at the given radius around the table, from table height up to the
   * vertical radius. The table and the positions directly next to it are skipped.
   */
  static List<BlockPos> ringAround(BlockPos table, int rx, int ry, int rz) {
    List<BlockPos> result = new ArrayList<>();
    for (int dy = 0; dy <= ry; dy++) {
      for (int dx = -rx; dx <= rx; dx++) {
        for (int dz = -rz; dz <= rz; dz++) {
          // Only positions at least two blocks away horizontally count as part of the ring.
          if (Math.abs(dx) < 2 && Math.abs(dz) < 2) {
            continue;
          }
          result.add(table.func_177982_a(dx, dy, dz));
        }
      }
    }
    return result;
  }
}
