/*
 * Draws the tool in slot 0 of an enchanting table's capability inventory as a spinning, bobbing
 * item above the table, after the parent renderer has drawn the table. The item grows and rises as
 * a value blended from two tile-entity fields goes from 0 to 1. Drawing is skipped when both
 * fields are at or below zero, when the table has no inventory, or when the slot is empty.
 */
package com.dordano.immersiveenchanting.client;

import com.dordano.immersiveenchanting.util.IEnchantingTableInventory;
import com.dordano.immersiveenchanting.util.TableInventoryCapability;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.tileentity.TileEntityEnchantmentTableRenderer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityEnchantmentTable;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
final class EnchantingTableItemRenderer extends TileEntityEnchantmentTableRenderer {

    /** Slot of {@link IEnchantingTableInventory} that holds the displayed tool. */
    private static final int TOOL_SLOT = 0;

    @Override
    public void func_192841_a(TileEntityEnchantmentTable te, double x, double y, double z,
                       float partialTicks, int destroyStage, float alpha) {
        // parent draws the vanilla book
        super.func_192841_a(te, x, y, z, partialTicks, destroyStage, alpha);

        if (te.field_145930_m <= 0f && te.field_145927_n <= 0f) {
            return;
        }
        IEnchantingTableInventory inventory = TableInventoryCapability.get(te);
        if (inventory == null) {
            return;
        }
        ItemStack tool = inventory.getStack(TOOL_SLOT);
        if (tool.func_190926_b()) {
            return;
        }

        float time = te.field_145926_a + partialTicks;
        // Blends by partialTicks: at 0 it equals the second field, at 1 the first, so motion is
        // smooth between ticks.
        float appear = te.field_145927_n + (te.field_145930_m - te.field_145927_n) * partialTicks;
        // floats just above the top of the table, shrinks away with the book
        float bob = MathHelper.func_76126_a(time / 20f) * 0.05f + 0.1f;
        // Worked example: with appear = 1 the offset is bob + 0.25 and scale is 1; with appear = 0
        // it is bob - 0.15 and scale 0.2, so the item drops 0.4 blocks and shrinks to a fifth.
        float height = bob + appear * 0.25f - (1f - appear) * 0.15f;
        float scale = 0.2f + appear * 0.8f;

        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(x + 0.5, y + 1.1 + height, z + 0.5);
        GlStateManager.func_179152_a(scale, scale, scale);
        // The angle grows by one radian every 50 units of time and is converted to degrees for the
        // rotate call.
        GlStateManager.func_179114_b((float) Math.toDegrees(time / 50f), 0f, 1f, 0f);
        GlStateManager.func_179091_B();
        Minecraft.func_71410_x().func_175599_af().func_181564_a(tool, ItemCameraTransforms.TransformType.GROUND);
        GlStateManager.func_179101_C();
        GlStateManager.func_179121_F();
    }
}
