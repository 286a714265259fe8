/*
 * Client screen for the ancient bookshelf: it builds a ContainerAncientBookshelf from the player
 * inventory and the tile entity, plays an open sound on initialisation, and draws its background
 * entirely from coloured rectangles. The layout is a row of TileEntityAncientBookshelf.SLOT_COUNT
 * bookshelf slots, then a three-by-nine grid, then a separate bottom row of nine.
 */
package com.dordano.immersiveenchanting.client.gui;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.client.sound.ClientSoundHelper;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.container.ContainerAncientBookshelf;
import com.dordano.immersiveenchanting.sound.ModSounds;
import com.dordano.immersiveenchanting.tile.TileEntityAncientBookshelf;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.player.InventoryPlayer;

public class GuiAncientBookshelf extends GuiContainer {

    public GuiAncientBookshelf(InventoryPlayer playerInventory, TileEntityAncientBookshelf bookshelf) {
        super(new ContainerAncientBookshelf(playerInventory, bookshelf));
        // These two values, 176 and 133, are added to the left and top positions to span the
        // background rectangles in func_146976_a.
        this.field_146999_f = 176;
        this.field_147000_g = 133;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // enableSounds only decides whether the debug line is logged; playUi below is called
        // either way.
        if (ImmersiveEnchantingBackportConfig.enableSounds()) {
            debugSound("Playing bookshelf open sound");
        }
        ClientSoundHelper.playUi("bookshelf_open", ModSounds.ANCIENT_BOOKSHELF_OPEN, 0.45F, 0.9F);
    }

    private static void debugSound(String message) {
        // Logs only when sound hook messages are enabled in the config.
        if (ImmersiveEnchantingBackportConfig.soundHookMessagesEnabled()) {
            ImmersiveEnchanting.logger.info(message);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        this.func_191948_b(mouseX, mouseY);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        // Labels sit at offsets (8, 6) and (8, 40); the second is just above the first grid row,
        // which is drawn at top + 51.
        this.field_146289_q.func_78276_b("Ancient Bookshelf", 8, 6, 0x404040);
        this.field_146289_q.func_78276_b("Inventory", 8, 40, 0x404040);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        this.func_146276_q_();
        int left = this.field_147003_i;
        int top = this.field_147009_r;

        this.func_73734_a(left, top, left + this.field_146999_f, top + this.field_147000_g, 0xFFC6C6C6);
        // The second rectangle is inset by 3 on every side, leaving a 3-unit border of the lighter
        // first colour.
        this.func_73734_a(left + 3, top + 3, left + this.field_146999_f - 3, top + this.field_147000_g - 3, 0xFF8B7A55);

        for (int slot = 0; slot < TileEntityAncientBookshelf.SLOT_COUNT; slot++) {
            // Slots step by 18 from x offset 35, so slot 2 sits at left + 71.
            drawSlot(left + 35 + slot * 18, top + 20);
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Rows are 18 apart: row 0 at top + 51 and row 2 at top + 87; column 8 lands at
                // left + 152.
                drawSlot(left + 8 + col * 18, top + 51 + row * 18);
            }
        }

        for (int col = 0; col < 9; col++) {
            // This row at top + 109 leaves a gap of 4 below the last grid row, which ends at top +
            // 105.
            drawSlot(left + 8 + col * 18, top + 109);
        }
    }

    private void drawSlot(int x, int y) {
        // The outer call spans x - 1 to x + 17 and the inner one spans x to x + 16, so the inner
        // colour sits one unit inside the frame colour on every side.
        this.func_73734_a(x - 1, y - 1, x + 17, y + 17, 0xFF5E533D);
        this.func_73734_a(x, y, x + 16, y + 16, 0xFFE0D4B0);
    }
}
