/*
 * Swaps the compact Ancient Book knowledge lines for the full list while Left Shift is held, then
 * keeps the larger tooltip on screen. The item-tooltip listener rewrites the line list. The later
 * pre-render listener finds the expanded block again by exact text, and then either caps Forge's
 * width or cancels Forge's drawing and draws a multi-column version through
 * AncientBookTooltipLayout. Both listeners rebuild their lines with the same helpers, so the
 * generated text must match what is already in the tooltip character for character, or that
 * listener leaves the tooltip untouched.
 */
package com.dordano.immersiveenchanting.client.tooltip;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.item.AncientBookHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.input.Keyboard;

/** Expands Ancient Book knowledge lines only while Left Shift is held. */
public class AncientBookTooltipHandler {
    /**
     * Number of knowledge lines shown before the rest collapse into a single "+N more" line.
     */
    private static final int COMPACT_LIMIT = 4;
    /**
     * Static, so the fallback warning is logged at most once per run across all handler instances.
     */
    private static boolean warnedImpossibleFit;

    @SubscribeEvent
    public void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!shouldExpand(stack) || event.getEntityPlayer() == null) {
            return;
        }

        List<Enchantment> enchantments = AncientBookHelper.getRegisteredTomeEnchantments(stack);
        if (enchantments.isEmpty()) {
            return;
        }

        List<String> compactLines = buildCompactKnowledgeLines(enchantments);
        List<String> expandedLines = buildKnowledgeLines(enchantments, enchantments.size());
        // Only the first exact match of the compact block is replaced; if anything altered those
        // lines, no match is found and the tooltip stays as it was.
        int compactStart = AncientBookTooltipLayout.findContiguousBlock(event.getToolTip(), compactLines);
        if (compactStart < 0) {
            return;
        }

        List<String> tooltip = event.getToolTip();
        // Removing at the same index each time works because the list shifts left after every
        // removal. For example, six enchantments give five compact lines (four names plus "+2
        // more"), all removed at compactStart, and the six full lines are then inserted there.
        for (int i = 0; i < compactLines.size(); i++) {
            tooltip.remove(compactStart);
        }
        tooltip.addAll(compactStart, expandedLines);
    }

    @SubscribeEvent
    public void onRenderTooltipPre(RenderTooltipEvent.Pre event) {
        ItemStack stack = event.getStack();
        if (!shouldExpand(stack)) {
            return;
        }

        List<Enchantment> enchantments = AncientBookHelper.getRegisteredTomeEnchantments(stack);
        if (enchantments.isEmpty()) {
            return;
        }

        List<String> knowledgeLines = buildKnowledgeLines(enchantments, enchantments.size());
        int knowledgeStart = AncientBookTooltipLayout.findContiguousBlock(event.getLines(), knowledgeLines);
        if (knowledgeStart < 0) {
            return;
        }

        AncientBookTooltipLayout.SingleColumn singleColumn = AncientBookTooltipLayout.measureSingleColumn(
                event.getLines(),
                event.getFontRenderer(),
                event.getScreenWidth(),
                event.getScreenHeight());
        // When the wrapped single column fits the usable height, capping Forge's width is enough
        // and Forge keeps drawing.
        if (singleColumn.fits()) {
            event.setMaxWidth(singleColumn.getWidth());
            return;
        }

        AncientBookTooltipLayout.MultiColumn layout = AncientBookTooltipLayout.createMultiColumn(
                event.getLines(),
                knowledgeStart,
                knowledgeLines.size(),
                event.getFontRenderer(),
                event.getX(),
                event.getY(),
                event.getScreenWidth(),
                event.getScreenHeight());
        // No column count fits, so Forge still draws with the bounded width and the tooltip may
        // run past the screen vertically.
        if (layout == null) {
            event.setMaxWidth(singleColumn.getWidth());
            if (!warnedImpossibleFit) {
                warnedImpossibleFit = true;
                ImmersiveEnchanting.logger.warn(
                        "Ancient Book expanded tooltip could not fit in the scaled GUI; "
                                + "falling back to bounded Forge rendering.");
            }
            return;
        }

        // Cancelling stops Forge's own drawing, so the tooltip is not painted twice.
        event.setCanceled(true);
        AncientBookTooltipLayout.drawMultiColumn(stack, layout, event.getFontRenderer());
    }

    /**
     * Any runtime exception from the keyboard query counts as "not held", so an unavailable
     * keyboard never breaks tooltip building.
     */
    private static boolean shouldExpand(ItemStack stack) {
        if (!AncientBookHelper.isAncientBook(stack)) {
            return false;
        }

        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft == null) {
            return false;
        }

        try {
            return Keyboard.isCreated() && Keyboard.isKeyDown(Keyboard.KEY_LSHIFT);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Rebuilds the compact block as it should already appear in the tooltip. For example, six
     * enchantments give four name lines plus "+2 more", while four or fewer give no extra line.
     */
    private static List<String> buildCompactKnowledgeLines(List<Enchantment> enchantments) {
        int visibleCount = Math.min(COMPACT_LIMIT, enchantments.size());
        List<String> lines = buildKnowledgeLines(enchantments, visibleCount);
        int hiddenCount = enchantments.size() - visibleCount;
        if (hiddenCount > 0) {
            lines.add(TextFormatting.GRAY + "+" + hiddenCount + " more");
        }
        return lines;
    }

    /**
     * One gold "Knowledge of" line per enchantment for the first count entries, in list order;
     * count must not exceed the list size.
     */
    private static List<String> buildKnowledgeLines(List<Enchantment> enchantments, int count) {
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            lines.add(TextFormatting.GOLD + "Knowledge of " + I18n.func_74838_a(enchantments.get(i).func_77320_a()));
        }
        return lines;
    }
}
