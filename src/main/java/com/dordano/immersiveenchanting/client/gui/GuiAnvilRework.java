/*
 * Builds the anvil screen over a new ContainerAnvilRework and listens to that container, so
 * changes in slot 0 refill the name text field. Each key the field takes rebuilds the name and
 * passes it to the local container and, as an MC|ItemName payload, to the server. The foreground
 * draws a cost line whose colour depends on whether the player can take the result in slot 2.
 */
package com.dordano.immersiveenchanting.client.gui;

import com.dordano.immersiveenchanting.container.ContainerAnvilRework;

import io.netty.buffer.Unpooled;

import java.io.IOException;

import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IContainerListener;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.client.CPacketCustomPayload;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * The screen of ContainerAnvilRework: the vanilla anvil layout with its rename field. A changed
 * name goes to the container here and to the server's container through the vanilla rename packet.
 */
public class GuiAnvilRework extends GuiContainer implements IContainerListener {
    private final ContainerAnvilRework anvil;
    private GuiTextField nameField;

    public GuiAnvilRework(InventoryPlayer playerInventory, World world, BlockPos pos) {
        super(new ContainerAnvilRework(playerInventory, world, pos));
        // The container passed to super is read back and kept under its own type for the slot and
        // cost calls below.
        this.anvil = (ContainerAnvilRework) this.field_147002_h;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // A new field is built on each call, capped at 35 characters on the next line.
        this.nameField = new GuiTextField(0, this.field_146289_q, this.field_147003_i + 62, this.field_147009_r + 24, 103, 12);
        this.nameField.func_146203_f(35);
        // Registered last because slot updates reach func_71111_a, which writes to nameField, so
        // the field must already exist.
        this.field_147002_h.func_75132_a(this);
    }

    @Override
    public void func_146281_b() {
        super.func_146281_b();
        this.field_147002_h.func_82847_b(this);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Each key the field takes resends the whole name; keys it does not take fall through to
        // the screen's default handling.
        if (this.nameField.func_146201_a(typedChar, keyCode)) {
            renameItem();
        } else {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    private void renameItem() {
        String name = this.nameField.func_146179_b();
        // Slot 0 is the left input; its stack decides whether the typed text counts as a rename.
        ItemStack left = this.anvil.func_75139_a(0).func_75211_c();
        // Typing back the item's own name is no rename.
        if (!left.func_190926_b() && !left.func_82837_s() && name.equals(left.func_82833_r())) {
            name = "";
        }
        this.anvil.func_82850_a(name);
        // The same string goes to the server in the MC|ItemName custom payload, written into a new
        // unpooled buffer.
        this.field_146297_k.field_71439_g.field_71174_a.func_147297_a(
                new CPacketCustomPayload("MC|ItemName", new PacketBuffer(Unpooled.buffer()).func_180714_a(name)));
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        this.nameField.func_146192_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        super.func_73863_a(mouseX, mouseY, partialTicks);
        this.nameField.func_146194_f();
        this.func_191948_b(mouseX, mouseY);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        this.field_146289_q.func_78276_b("Repair & Name", 60, 6, 0x404040);
        // The cost line is drawn only for a cost above zero.
        if (this.anvil.field_82854_e > 0) {
            // Either condition makes the text green (0x80FF20); otherwise it is red (0xFF6060).
            boolean affordable = this.field_146297_k.field_71439_g.field_71075_bZ.field_75098_d
                    || this.anvil.func_75139_a(2).func_82869_a(this.field_146297_k.field_71439_g);
            String cost = "Enchantment Cost: " + this.anvil.field_82854_e;
            // Right-aligned: a text 100 wide with field_146999_f at 176 starts at 176 - 8 - 100 =
            // 68.
            this.field_146289_q.func_78276_b(cost, this.field_146999_f - 8 - this.field_146289_q.func_78256_a(cost), 67,
                    affordable ? 0x80FF20 : 0xFF6060);
        }
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        this.func_73734_a(this.field_147003_i, this.field_147009_r, this.field_147003_i + this.field_146999_f,
                this.field_147009_r + this.field_147000_g, 0xFFC6C6C6);
    }

    @Override
    public void func_71110_a(Container container, NonNullList<ItemStack> items) {
        // A full refresh forwards only slot 0, the only slot this screen reacts to.
        func_71111_a(container, 0, container.func_75139_a(0).func_75211_c());
    }

    /** A new item in the left slot puts its name in the field, as the vanilla anvil does. */
    @Override
    public void func_71111_a(Container container, int slot, ItemStack stack) {
        // An empty stack clears the field and passes false to func_146184_c; any other stack shows
        // its func_82833_r text.
        if (slot == 0) {
            this.nameField.func_146180_a(stack.func_190926_b() ? "" : stack.func_82833_r());
            this.nameField.func_146184_c(!stack.func_190926_b());
        }
    }

    @Override
    public void func_71112_a(Container container, int id, int value) {
    }
}
