/*
 * Draws the animated book and table sprites at the center of the tree screen and, once the book is
 * mostly open, the target item above them. Each render call advances an open/close animation kept
 * in openProgress, using wall-clock time stored in lastFrameMs, so the same instance must be
 * reused across frames for the animation to move. A pulse that starts at the caller's pulseStartMs
 * briefly enlarges the book and draws a glow behind it. Nothing is drawn while either book texture
 * is missing from the resource manager.
 */
package com.dordano.immersiveenchanting.client.gui.tree;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/** Central enchanting table/book visual. */
@SideOnly(Side.CLIENT)
public class CentralBookWidget112 extends Gui {

    private static final ResourceLocation TABLE_TOP_TEXTURE =
            new ResourceLocation("immersiveenchanting", "textures/gui/sprites/enchantingtab/enchanting_table_top.png");
    private static final ResourceLocation BOOK_OPEN_TEXTURE =
            new ResourceLocation("immersiveenchanting", "textures/gui/sprites/enchantingtab/book_open.png");
    private static final ResourceLocation BOOK_CLOSED_TEXTURE =
            new ResourceLocation("immersiveenchanting", "textures/gui/sprites/enchantingtab/book_closed.png");

    /**
     * openProgress moves by at most this much per second, so a full open or close takes about 0.22
     * s (1 / 4.5).
     */
    private static final float OPEN_SPEED_PER_SECOND = 4.5F;
    /**
     * Length of the pulse; pulseProgress falls linearly from 1 to 0 over this time.
     */
    private static final long PULSE_MS = 800L;

    /**
     * 0 is closed and 1 is fully open; the closed and open sprites are cross-faded with alpha 1 -
     * openProgress and openProgress.
     */
    private float openProgress;
    /**
     * Time of the previous frame; it stays 0 until the first animated frame, which then counts as
     * zero length.
     */
    private long lastFrameMs;

    /** Draws the central book/table using a vanilla Y-down GUI coordinate space. */
    public void render(
            Minecraft minecraft,
            RenderItem itemRenderer,
            ItemStack targetStack,
            float screenCenterX,
            float screenCenterY,
            float zoom,
            long pulseStartMs) {
        // Returning here, before updateOpenProgress, leaves lastFrameMs untouched while the
        // textures are missing.
        if (!textureExists(minecraft, BOOK_CLOSED_TEXTURE) || !textureExists(minecraft, BOOK_OPEN_TEXTURE)) {
            return;
        }

        long now = System.currentTimeMillis();
        // The book opens only while targetStack is non-null and func_190926_b is false; otherwise
        // it closes.
        updateOpenProgress(now, targetStack != null && !targetStack.func_190926_b());

        // Zoom is clamped to 0.45..1.70 before it scales any size or offset.
        float safeZoom = Math.max(0.45F, Math.min(1.70F, zoom));
        // idle swings between 0 and 1 with an 1800 ms period; activeMotion maps it to -1..1 scaled
        // by openProgress, so a closed book does not bob.
        float idle = (float) ((Math.sin((now % 1800L) / 1800.0D * Math.PI * 2.0D) + 1.0D) * 0.5D);
        float pulse = pulseProgress(now, pulseStartMs);
        float activeMotion = openProgress * (idle - 0.5F) * 2.0F;

        // Sizes grow with openness and pulse, then scale with zoom, with minimum pixel sizes;
        // fully open with no pulse at zoom 1 gives a 36x28 book and a 40x18 table.
        int bookW = Math.max(12, Math.round((28.0F + openProgress * 8.0F + pulse * 5.0F) * safeZoom));
        int bookH = Math.max(10, Math.round((24.0F + openProgress * 4.0F + pulse * 3.0F) * safeZoom));
        int tableW = Math.max(14, Math.round(40.0F * safeZoom));
        int tableH = Math.max(8, Math.round(18.0F * safeZoom));

        int bookX = Math.round(screenCenterX - bookW / 2.0F);
        // The book sits above the center and bobs by up to 2 units times zoom, while the table top
        // starts 4 units below the center.
        int bookY = Math.round(screenCenterY - (18.0F + activeMotion * 2.0F) * safeZoom);
        int tableX = Math.round(screenCenterX - tableW / 2.0F);
        int tableY = Math.round(screenCenterY + 4.0F * safeZoom);

        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);

        if (pulse > 0.0F) {
            // Glow alpha starts at 150 when the pulse begins, and the glow rectangle grows outward
            // as the pulse fades; at pulse 0.5 and zoom 1, glow is 75 and expand is 5.
            int glow = Math.max(0, Math.min(150, Math.round(pulse * 150.0F)));
            int expand = Math.round((1.0F - pulse) * 10.0F * safeZoom);
            // Glow fades from the pulse alpha at the top to fully transparent at the bottom.
            func_73733_a(
                    bookX - expand,
                    bookY - expand,
                    bookX + bookW + expand,
                    tableY + tableH + expand,
                    glow << 24 | 0xFFF0AA,
                    0x00FFF0AA);
            // The gradient turns blending off when it is done; the sprites below need it back.
            GlStateManager.func_179147_l();
        }

        // The table sprite is optional, unlike the two book sprites checked at the top.
        if (textureExists(minecraft, TABLE_TOP_TEXTURE)) {
            drawTexture(minecraft, TABLE_TOP_TEXTURE, tableX, tableY, tableW, tableH, 1.0F);
        }

        // These thresholds skip a sprite whose alpha would be near zero; between 0.01 and 0.99
        // both sprites are drawn on the same rectangle.
        if (openProgress < 0.99F) {
            drawTexture(minecraft, BOOK_CLOSED_TEXTURE, bookX, bookY, bookW, bookH, 1.0F - openProgress);
        }
        if (openProgress > 0.01F) {
            drawTexture(minecraft, BOOK_OPEN_TEXTURE, bookX, bookY, bookW, bookH, openProgress);
        }

        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();

        // The item appears only once the book is more than 20% open, and it is drawn after the
        // matrix state above is restored.
        if (targetStack != null && !targetStack.func_190926_b() && openProgress > 0.20F) {
            renderTargetItem(itemRenderer, targetStack, screenCenterX, screenCenterY, safeZoom, openProgress, activeMotion);
        }
    }

    private void updateOpenProgress(long now, boolean shouldOpen) {
        if (lastFrameMs <= 0L) {
            lastFrameMs = now;
        }

        // The frame delta is clamped to 0..0.1 s, so a stall or a clock jump moves the animation
        // by at most 0.45 in one frame.
        float deltaSeconds = Math.max(0.0F, Math.min(0.1F, (now - lastFrameMs) / 1000.0F));
        lastFrameMs = now;

        float target = shouldOpen ? 1.0F : 0.0F;
        float step = OPEN_SPEED_PER_SECOND * deltaSeconds;
        if (openProgress < target) {
            openProgress = Math.min(target, openProgress + step);
        } else if (openProgress > target) {
            openProgress = Math.max(target, openProgress - step);
        }
    }

    private float pulseProgress(long now, long pulseStartMs) {
        // A start of zero or less means no pulse; a start in the future or more than PULSE_MS ago
        // also yields 0. For example, 200 ms after the start gives 0.75.
        if (pulseStartMs <= 0L) {
            return 0.0F;
        }

        long elapsed = now - pulseStartMs;
        if (elapsed < 0L || elapsed > PULSE_MS) {
            return 0.0F;
        }
        return 1.0F - (elapsed / (float) PULSE_MS);
    }

    private void drawTexture(
            Minecraft minecraft,
            ResourceLocation texture,
            int x,
            int y,
            int width,
            int height,
            float alpha) {
        // Any RuntimeException from binding or drawing is dropped, so the rest of the frame still
        // draws.
        try {
            minecraft.func_110434_K().func_110577_a(texture);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, alpha);
            func_146110_a(x, y, 0.0F, 0.0F, width, height, width, height);
        } catch (RuntimeException ignored) {
        }
    }

    private void renderTargetItem(
            RenderItem itemRenderer,
            ItemStack targetStack,
            float screenCenterX,
            float screenCenterY,
            float zoom,
            float openness,
            float activeMotion) {
        // Item scale follows zoom and openness, clamped to 0.55..1.25; at zoom 1 and fully open it
        // is 1.0, so itemX is centerX - 8.
        float itemScale = Math.max(0.55F, Math.min(1.25F, zoom * (0.65F + openness * 0.35F)));
        int itemX = Math.round(screenCenterX - 8.0F * itemScale);
        int itemY = Math.round(
                screenCenterY - (10.0F + openness * 8.0F + activeMotion * 2.0F) * zoom);

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(itemX, itemY, 120.0F);
        GlStateManager.func_179152_a(itemScale, itemScale, 1.0F);
        RenderHelper.func_74520_c();
        itemRenderer.func_180450_b(targetStack, 0, 0);
        RenderHelper.func_74518_a();
        GlStateManager.func_179121_F();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Existence is tested by opening the resource and closing it at once; an IOException or
     * RuntimeException counts as missing.
     */
    private boolean textureExists(Minecraft minecraft, ResourceLocation texture) {
        try {
            minecraft.func_110442_L().func_110536_a(texture).close();
            return true;
        } catch (IOException ignored) {
            return false;
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}
