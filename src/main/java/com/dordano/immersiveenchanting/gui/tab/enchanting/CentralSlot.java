/*
 * Draws the enchanting table top centered on the canvas with a book sprite and, when the tool slot
 * has a tool, the tool item on top. It shows that tool's tooltip on hover and reports left clicks
 * to the server. Each entry point first calls setCenterPos again, because this position state is
 * shared by all of them.
 */
package com.dordano.immersiveenchanting.gui.tab.enchanting;

import com.dordano.immersiveenchanting.gui.EnchantingTableScreen;
import com.dordano.immersiveenchanting.gui.canvas.Canvas;
import com.dordano.immersiveenchanting.gui.canvas.CanvasRenderable;
import com.dordano.immersiveenchanting.gui.core.Sprite;
import com.dordano.immersiveenchanting.networking.ModPackets;
import com.dordano.immersiveenchanting.networking.UpdateToolSlotPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;

/**
 * Render the central slot containing the currently picked tool.
 * An empty slot shows {@link Sprite#BOOK_CLOSED}; otherwise
 * {@link Sprite#BOOK_OPEN} is drawn with the tool on top of it.
 */
public class CentralSlot extends CanvasRenderable {

    /**
     * Size of the enchanting table top.
     */
    private static final int SIZE = 32;

    /**
     * Size of the rendered tool item.
     */
    private static final int ITEM_SIZE = 16;

    /**
     * Mouse button used to pick/put items into inventory.
     */
    private static final int LEFT_BUTTON = 0;

    public CentralSlot(Canvas canvas) {
        super(canvas);
    }

    @Override
    public void render(int mouseX, int mouseY) {
        setCenterPos(Sprite.ENCHANTING_TABLE_TOP);
        blit(Sprite.ENCHANTING_TABLE_TOP);

        final ItemStack tool = screen().getMenu().getToolSlot().func_75211_c();
        // The table top is drawn first, so the book is layered above it.
        if (tool.func_190926_b())
            blit(Sprite.BOOK_CLOSED);
        else {
            blit(Sprite.BOOK_OPEN);
            // Centers a 16x16 box for the item, then restores the table-top position so that later
            // offsets stay consistent.
            setCenterPos(ITEM_SIZE, ITEM_SIZE);
            item(tool, 0, 0);
            setCenterPos(Sprite.ENCHANTING_TABLE_TOP);
        }
    }

    public void renderTooltip(int mouseX, int mouseY) {
        final ItemStack tool = screen().getMenu().getToolSlot().func_75211_c();
        setCenterPos(Sprite.ENCHANTING_TABLE_TOP);
        // With SIZE 32 and ITEM_SIZE 16, offset is 8, which limits the hover box to the item's
        // centered 16x16 area.
        final int offset = (SIZE - ITEM_SIZE) / 2;
        if (!tool.func_190926_b() && canvas().isMouseOver(canvasX() + offset, canvasY() + offset, ITEM_SIZE, ITEM_SIZE, mouseX, mouseY))
            screen().drawItemTooltip(tool, mouseX, mouseY);
    }

    public boolean onMouseClick(int mouseX, int mouseY, int button) {
        setCenterPos(Sprite.ENCHANTING_TABLE_TOP);
        // Clicks use the full 32x32 area, which is larger than the tooltip box.
        if (button == LEFT_BUTTON && canvas().isMouseOver(canvasX(), canvasY(), SIZE, SIZE, mouseX, mouseY)) {
            // The server gets only this flag, which is true when func_190926_b holds for the
            // func_70445_o stack; returning true marks the click as handled.
            final boolean take = Minecraft.func_71410_x().field_71439_g.field_71071_by.func_70445_o().func_190926_b();
            ModPackets.sendToServer(new UpdateToolSlotPacket(take));
            return true;
        }
        return false;
    }

    private EnchantingTableScreen screen() {
        return canvas().screen();
    }
}
