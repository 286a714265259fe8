package com.dordano.immersiveenchanting.client.gui.tree;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IResource;
import net.minecraft.util.ResourceLocation;

/**
 * Resolves enchantment icons for display.
 *
 * <p>Default textures live at {@code textures/enchantment/<namespace>/<path>.png}. A pack texture
 * takes priority when one exists; the Ancient Book is used when neither is available.
 */
public final class EnchantmentTextureHelper112 {

  public static final ResourceLocation FALLBACK_TEXTURE =
      new ResourceLocation("immersiveenchanting", "textures/items/ancient_book.png");

  private EnchantmentTextureHelper112() {}

  /** The best available icon for an enchantment. */
  public static ResourceLocation getTexture(ResourceLocation enchantmentId) {
    // Without a level no pack icon is looked up, so only the mod's own texture or the fallback can
    // result.
    return choose(Optional.empty(), ownIcon(enchantmentId), EnchantmentTextureHelper112::exists);
  }

  /**
   * Picks what to bind: the pack texture when it exists, otherwise the mod's own texture when it
   * exists, and the Ancient Book as a last resort so the screen never binds a missing sprite.
   */
  static ResourceLocation choose(
      Optional<ResourceLocation> packTexture, ResourceLocation ownIcon, Predicate<ResourceLocation> exists) {
    // A pack texture is used only when the resource can actually be opened; otherwise the mod's
    // own icon is tried.
    if (packTexture.isPresent() && exists.test(packTexture.get())) {
      return packTexture.get();
    }
    if (exists.test(ownIcon)) {
      return ownIcon;
    }
    return FALLBACK_TEXTURE;
  }

  private static ResourceLocation ownIcon(ResourceLocation enchantmentId) {
    // Example: minecraft:sharpness resolves to
    // immersiveenchanting:textures/enchantment/minecraft/sharpness.png.
    return new ResourceLocation("immersiveenchanting",
        "textures/enchantment/" + enchantmentId.func_110624_b() + '/'
            + enchantmentId.func_110623_a() + ".png");
  }

  private static boolean exists(ResourceLocation texture) {
    // Existence is tested by opening the resource. The try-with-resources closes it again, and any
    // IOException counts as missing.
    try (IResource ignored = Minecraft.func_71410_x().func_110442_L().func_110536_a(texture)) {
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
