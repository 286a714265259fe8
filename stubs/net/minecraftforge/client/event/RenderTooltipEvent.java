// Stand-in for Forge 1.12.2 (not Forge's code): the events around drawing a tooltip.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

public abstract class RenderTooltipEvent extends Event {
    protected final ItemStack stack;
    protected final List<String> lines;
    protected int x;
    protected int y;
    protected FontRenderer fr;

    public RenderTooltipEvent(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr) {
        this.stack = stack;
        // The list is kept as given and can be edited through getLines, where Forge wraps it as
        // unmodifiable.
        this.lines = lines;
        this.x = x;
        this.y = y;
        this.fr = fr;
    }

    public ItemStack getStack() {
        return stack;
    }

    public List<String> getLines() {
        return lines;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public FontRenderer getFontRenderer() {
        return fr;
    }

    /** Before drawing; canceled, the tooltip is not drawn. */
    @Cancelable
    public static class Pre extends RenderTooltipEvent {
        private final int screenWidth;
        private final int screenHeight;
        private int maxWidth;

        public Pre(ItemStack stack, List<String> lines, int x, int y, int screenWidth, int screenHeight, int maxWidth,
                FontRenderer fr) {
            super(stack, lines, x, y, fr);
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.maxWidth = maxWidth;
        }

        public int getScreenWidth() {
            return screenWidth;
        }

        public int getScreenHeight() {
            return screenHeight;
        }

        /**
         * The new width is stored, but this stub has no getter to read it back, unlike Forge's
         * getMaxWidth.
         */
        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }
    }

    public static class Color extends RenderTooltipEvent {
        private int background;
        private int borderStart;
        private int borderEnd;

        public Color(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr, int background,
                int borderStart, int borderEnd) {
            super(stack, lines, x, y, fr);
            this.background = background;
            this.borderStart = borderStart;
            this.borderEnd = borderEnd;
        }

        public int getBackground() {
            return background;
        }

        public int getBorderStart() {
            return borderStart;
        }

        public int getBorderEnd() {
            return borderEnd;
        }
    }

    public static class PostBackground extends RenderTooltipEvent {
        /**
         * Width and height are dropped here and in PostText, whereas Forge keeps them for getWidth
         * and getHeight.
         */
        public PostBackground(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr, int width, int height) {
            super(stack, lines, x, y, fr);
        }
    }

    public static class PostText extends RenderTooltipEvent {
        public PostText(ItemStack stack, List<String> lines, int x, int y, FontRenderer fr, int width, int height) {
            super(stack, lines, x, y, fr);
        }
    }
}
