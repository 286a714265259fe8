// Stand-in for Forge 1.12.2 (not Forge's code): tooltip drawing; it posts the tooltip events and
// keeps the lines shown last, but draws nothing.
package net.minecraftforge.fml.client.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;

public class GuiUtils {
    /** Host: the lines of the tooltip drawn last. */
    public static List<String> lastTooltip = new ArrayList<>();

    public static void drawHoveringText(ItemStack stack, List<String> lines, int mouseX, int mouseY, int screenWidth,
            int screenHeight, int maxTextWidth, FontRenderer font) {
        if (lines.isEmpty()) {
            return;
        }
        RenderTooltipEvent.Pre event = new RenderTooltipEvent.Pre(stack, lines, mouseX, mouseY, screenWidth, screenHeight,
                maxTextWidth, font);
        lastTooltip = new ArrayList<>(lines);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.PostBackground(stack, lines, mouseX, mouseY, font, 0, 0));
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.PostText(stack, lines, mouseX, mouseY, font, 0, 0));
    }

    public static void drawGradientRect(int zLevel, int left, int top, int right, int bottom, int startColor, int endColor) {
    }
}
