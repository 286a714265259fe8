package com.dordano.immersiveenchanting.item;

import com.dordano.immersiveenchanting.config.ServerSettings;
import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;
import com.dordano.immersiveenchanting.util.EnchantmentUtil;

import java.util.List;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Client-side hover text for Ancient Books. Line construction lives in
 * {@link AncientBookUses}; this class only decides *when* the expanded detail line
 * shows (shift held) and wraps the keys in the vanilla translator + client-only
 * replication lookup.
 */
@SideOnly(Side.CLIENT)
public final class AncientBookTooltip {

    /**
     * Default reader; setShiftKeyReader falls back to this same instance when given null.
     */
    private static final BooleanSupplier KEYBOARD_SHIFT = GuiScreen::func_146272_n;
    private static BooleanSupplier shiftKeyReader = KEYBOARD_SHIFT;

    private AncientBookTooltip() {}

    /** Replaces the "is shift held" read; {@code null} restores the keyboard. */
    public static void setShiftKeyReader(@Nullable BooleanSupplier reader) {
        shiftKeyReader = reader == null ? KEYBOARD_SHIFT : reader;
    }

    static void addUses(ItemStack stack, List<String> tooltip) {
        // Shift is read on every call rather than cached, so the expanded lines follow the key as
        // it changes. Transmutation visibility is looked up by its cost id.
        List<AncientBookUses.Line> lines = AncientBookUses.lines(
                shiftKeyReader.getAsBoolean(),
                EnchantmentUtil.isReplicated(stack),
                CostRegistry.client().isShown("immersiveenchanting:transmute"),
                ServerSettings.client().areAncientBooksRequired());
        for (AncientBookUses.Line line : lines) {
            // The colour's formatting code is prefixed to the translated text; no key takes format
            // arguments.
            tooltip.add(line.color + I18n.func_135052_a(line.key));
        }
    }
}
