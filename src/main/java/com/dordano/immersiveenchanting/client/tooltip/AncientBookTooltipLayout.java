/*
 * Measures, wraps, packs and draws the expanded Ancient Book tooltip. The handler first locates
 * the knowledge block with findContiguousBlock and asks measureSingleColumn whether an ordinary
 * wrapped column fits. Only if it does not is createMultiColumn called: it splits the lines into
 * prefix, knowledge and suffix, then tries column counts from two upward and keeps the first
 * layout that stays inside the screen margins. drawMultiColumn renders that MultiColumn, posting
 * Forge's tooltip color, post-background and post-text events around its own drawing. All vertical
 * arithmetic shares a 10-pixel row step, a 2-pixel gap after the title and an 8-pixel base height.
 */
package com.dordano.immersiveenchanting.client.tooltip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.config.GuiUtils;

/** Layout and rendering support for expanded Ancient Book tooltips. */
final class AncientBookTooltipLayout {
    /**
     * Gap kept between the tooltip and each screen edge; usable width and height subtract it on
     * both sides.
     */
    private static final int SCREEN_MARGIN = 4;
    /**
     * Horizontal distances from the cursor: the tooltip starts 12 pixels right of it, or ends 16
     * pixels left of it when flipped.
     */
    private static final int MOUSE_RIGHT_OFFSET = 12;
    private static final int MOUSE_LEFT_OFFSET = 16;
    /**
     * Vertical advance per text row.
     */
    private static final int LINE_STEP = 10;
    private static final int TITLE_GAP = 2;
    private static final int COLUMN_GAP = 8;
    private static final int MIN_COLUMN_WIDTH = 96;
    private static final int MAX_COLUMN_WIDTH = 220;
    private static final int TOOLTIP_BASE_HEIGHT = 8;
    /**
     * Default colors, passed through the RenderTooltipEvent.Color event so listeners can replace
     * them.
     */
    private static final int DEFAULT_BACKGROUND = 0xF0100010;
    private static final int DEFAULT_BORDER_START = 0x505000FF;
    /**
     * Z level given to every background and border rectangle.
     */
    private static final int TOOLTIP_Z = 300;

    private AncientBookTooltipLayout() {
    }

    /**
     * Returns the start index of the first run in lines that equals block element by element.
     * Returns -1 when either list is null, when block is empty, when block is longer than lines,
     * or when no run matches. For example, block [b,c] in [a,b,c,b,c] gives 1.
     */
    static int findContiguousBlock(List<String> lines, List<String> block) {
        if (lines == null || block == null || block.isEmpty() || lines.size() < block.size()) {
            return -1;
        }

        for (int start = 0; start <= lines.size() - block.size(); start++) {
            boolean matches = true;
            for (int i = 0; i < block.size(); i++) {
                if (!block.get(i).equals(lines.get(start + i))) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                return start;
            }
        }
        return -1;
    }

    /**
     * Wraps every line to min(220, usable width) and reports whether the resulting height fits the
     * usable height; a 240-pixel screen height allows 232. A non-positive width returns width 1
     * with fits false, so the caller still gets a positive max width.
     */
    static SingleColumn measureSingleColumn(List<String> lines, FontRenderer font, int screenWidth, int screenHeight) {
        int usableWidth = usableWidth(screenWidth);
        int usableHeight = usableHeight(screenHeight);
        int width = Math.min(MAX_COLUMN_WIDTH, usableWidth);
        if (width <= 0) {
            return new SingleColumn(1, false);
        }

        WrappedLines wrapped = wrapLines(lines, font, width);
        int height = tooltipHeight(wrapped.lines.size(), wrapped.titleLines);
        return new SingleColumn(width, height <= usableHeight);
    }

    /**
     * Returns the layout with the fewest columns that fits, starting at two. Returns null when the
     * screen is too narrow for two minimum-width columns or when no count fits.
     */
    static MultiColumn createMultiColumn(
            List<String> lines,
            int knowledgeStart,
            int knowledgeCount,
            FontRenderer font,
            int mouseX,
            int mouseY,
            int screenWidth,
            int screenHeight) {
        int usableWidth = usableWidth(screenWidth);
        int usableHeight = usableHeight(screenHeight);
        if (usableWidth <= 0 || usableHeight <= 0) {
            return null;
        }

        // The column count is bounded by how many 96-pixel columns plus gaps fit. For example, a
        // screen width of 480 gives usable width 472 and (472 + 8) / (96 + 8) = 4 columns at most.
        int minColumnWidth = Math.min(MIN_COLUMN_WIDTH, usableWidth);
        int maxColumns = Math.max(1, (usableWidth + COLUMN_GAP) / (minColumnWidth + COLUMN_GAP));
        if (maxColumns < 2) {
            return null;
        }

        // Copies detach the three parts from the event's list before wrapping.
        List<String> prefix = new ArrayList<String>(lines.subList(0, knowledgeStart));
        List<String> knowledge = new ArrayList<String>(lines.subList(knowledgeStart, knowledgeStart + knowledgeCount));
        List<String> suffix = new ArrayList<String>(lines.subList(knowledgeStart + knowledgeCount, lines.size()));
        for (int columns = 2; columns <= maxColumns; columns++) {
            // Columns share the usable width equally after the gaps, capped at 220. With usable
            // width 472 and two columns that is min(220, 464 / 2) = 220, so the content width is
            // 448.
            int columnWidth = Math.min(
                    MAX_COLUMN_WIDTH,
                    (usableWidth - COLUMN_GAP * (columns - 1)) / columns);
            if (columnWidth <= 0) {
                continue;
            }

            int contentWidth = columnWidth * columns + COLUMN_GAP * (columns - 1);
            // Prefix and suffix lines span the full content width; only knowledge lines are
            // wrapped to a single column's width.
            WrappedLines prefixWrapped = wrapLines(prefix, font, contentWidth);
            WrappedLines suffixWrapped = wrapLines(suffix, font, contentWidth);

            int titleLines = prefixWrapped.titleLines;
            // The title gap counts only when something follows the title, matching how drawText
            // spaces its rows.
            boolean hasContentAfterTitle = prefixWrapped.lines.size() > titleLines
                    || !knowledge.isEmpty()
                    || !suffixWrapped.lines.isEmpty();
            // knowledgeY is the offset from the tooltip top at which the columns begin.
            int knowledgeY = advanceAfterLines(prefixWrapped.lines.size(), titleLines, hasContentAfterTitle);

            int maxKnowledgeLines = maxKnowledgeLines(usableHeight, knowledgeY, suffixWrapped.lines.size());
            if (maxKnowledgeLines <= 0) {
                continue;
            }

            // Knowledge lines are wrapped entry by entry, so packing can keep each entry's wrapped
            // rows together.
            List<List<String>> wrappedKnowledge = wrapKnowledgeGroups(knowledge, font, columnWidth);
            PackedColumns packed = packKnowledgeColumns(wrappedKnowledge, columns, maxKnowledgeLines);
            if (packed == null) {
                continue;
            }

            // The height uses the tallest packed column rather than the per-column limit.
            int tooltipHeight = totalHeight(knowledgeY, packed.maxLineCount, suffixWrapped.lines.size());
            if (tooltipHeight > usableHeight) {
                continue;
            }

            // The position is checked against every margin after placement because clamping still
            // returns the lower bound when the box is wider or taller than the screen allows.
            int tooltipX = placeX(mouseX, contentWidth, screenWidth);
            int tooltipY = placeY(mouseY, tooltipHeight, screenHeight);
            if (tooltipX < SCREEN_MARGIN || tooltipY < SCREEN_MARGIN
                    || tooltipX + contentWidth + SCREEN_MARGIN > screenWidth
                    || tooltipY + tooltipHeight + SCREEN_MARGIN > screenHeight) {
                continue;
            }

            return new MultiColumn(
                    tooltipX,
                    tooltipY,
                    contentWidth,
                    tooltipHeight,
                    columnWidth,
                    columns,
                    prefixWrapped.lines,
                    suffixWrapped.lines,
                    packed.columns,
                    titleLines,
                    hasContentAfterTitle,
                    knowledgeY);
        }

        return null;
    }

    static void drawMultiColumn(ItemStack stack, MultiColumn layout, FontRenderer font) {
        GlStateManager.func_179101_C();
        RenderHelper.func_74518_a();
        GlStateManager.func_179140_f();
        GlStateManager.func_179097_i();

        int backgroundColor = DEFAULT_BACKGROUND;
        int borderColorStart = DEFAULT_BORDER_START;
        // The end border color halves each RGB channel and keeps the alpha byte. Masking with
        // 0xFEFEFE first stops a channel's low bit from shifting into the channel below. For
        // 0x505000FF this gives 0x5028007F.
        int borderColorEnd = (borderColorStart & 0x00FEFEFE) >> 1 | (borderColorStart & 0xFF000000);

        // Listeners receive the flattened lines in this order: prefix, knowledge column by column,
        // then suffix.
        List<String> eventLines = layout.eventLines();
        RenderTooltipEvent.Color colorEvent = new RenderTooltipEvent.Color(stack, eventLines, layout.x, layout.y, font,
                backgroundColor, borderColorStart, borderColorEnd);
        MinecraftForge.EVENT_BUS.post(colorEvent);
        // Colors returned by listeners override the defaults.
        backgroundColor = colorEvent.getBackground();
        borderColorStart = colorEvent.getBorderStart();
        borderColorEnd = colorEvent.getBorderEnd();

        drawBackground(layout.x, layout.y, layout.width, layout.height, backgroundColor, borderColorStart, borderColorEnd);
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.PostBackground(stack, eventLines, layout.x, layout.y, font,
                layout.width, layout.height));
        drawText(layout, font);
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.PostText(stack, eventLines, layout.x, layout.y, font,
                layout.width, layout.height));

        GlStateManager.func_179145_e();
        GlStateManager.func_179126_j();
        RenderHelper.func_74519_b();
        GlStateManager.func_179091_B();
    }

    private static void drawBackground(int x,
                                       int y,
                                       int width,
                                       int height,
                                       int backgroundColor,
                                       int borderColorStart,
                                       int borderColorEnd) {
        // The background is a one-pixel strip above and below, a fill, and one-pixel strips left
        // and right, reaching 3 to 4 pixels past the content box. The border is drawn inside it:
        // the vertical sides fade from the start color to the end color, the top uses the start
        // color and the bottom the end color.
        GuiUtils.drawGradientRect(TOOLTIP_Z, x - 3, y - 4, x + width + 3, y - 3, backgroundColor, backgroundColor);
        GuiUtils.drawGradientRect(
                TOOLTIP_Z, x - 3, y + height + 3,
                x + width + 3, y + height + 4, backgroundColor, backgroundColor);
        GuiUtils.drawGradientRect(
                TOOLTIP_Z, x - 3, y - 3,
                x + width + 3, y + height + 3, backgroundColor, backgroundColor);
        GuiUtils.drawGradientRect(TOOLTIP_Z, x - 4, y - 3, x - 3, y + height + 3, backgroundColor, backgroundColor);
        GuiUtils.drawGradientRect(
                TOOLTIP_Z, x + width + 3, y - 3,
                x + width + 4, y + height + 3, backgroundColor, backgroundColor);
        GuiUtils.drawGradientRect(
                TOOLTIP_Z, x - 3, y - 2,
                x - 2, y + height + 2, borderColorStart, borderColorEnd);
        GuiUtils.drawGradientRect(
                TOOLTIP_Z, x + width + 2, y - 2,
                x + width + 3, y + height + 2, borderColorStart, borderColorEnd);
        GuiUtils.drawGradientRect(
                TOOLTIP_Z, x - 3, y - 3,
                x + width + 3, y - 2, borderColorStart, borderColorStart);
        GuiUtils.drawGradientRect(
                TOOLTIP_Z, x - 3, y + height + 2,
                x + width + 3, y + height + 3, borderColorEnd, borderColorEnd);
    }

    /**
     * Row spacing here must match advanceAfterLines and totalHeight; changing a step in one place
     * without the others misplaces text relative to the measured box.
     */
    private static void drawText(MultiColumn layout, FontRenderer font) {
        int y = layout.y;
        for (int i = 0; i < layout.prefixLines.size(); i++) {
            font.func_175063_a(layout.prefixLines.get(i), layout.x, y, 0xFFFFFFFF);
            if (i + 1 == layout.titleLines && layout.hasContentAfterTitle) {
                y += TITLE_GAP;
            }
            y += LINE_STEP;
        }

        int knowledgeTop = layout.y + layout.knowledgeY;
        for (int column = 0; column < layout.columns; column++) {
            // Each column starts one column width plus the gap to the right of the previous one;
            // with width 220 the second column sits at x + 228.
            int columnX = layout.x + column * (layout.columnWidth + COLUMN_GAP);
            List<String> columnLines = layout.knowledgeColumns.get(column);
            for (int i = 0; i < columnLines.size(); i++) {
                font.func_175063_a(columnLines.get(i), columnX, knowledgeTop + i * LINE_STEP, 0xFFFFFFFF);
            }
        }

        // The suffix starts below the tallest column, so shorter columns leave blank space above
        // it.
        int suffixY = knowledgeTop + layout.maxKnowledgeLines() * LINE_STEP;
        for (int i = 0; i < layout.suffixLines.size(); i++) {
            font.func_175063_a(layout.suffixLines.get(i), layout.x, suffixY + i * LINE_STEP, 0xFFFFFFFF);
        }
    }

    /**
     * titleLines counts only the wrapped rows of the first input line, and stays 0 for an empty
     * list.
     */
    private static WrappedLines wrapLines(List<String> lines, FontRenderer font, int width) {
        List<String> wrapped = new ArrayList<String>();
        int titleLines = 0;
        for (int i = 0; i < lines.size(); i++) {
            List<String> wrappedLine = wrapLine(lines.get(i), font, width);
            if (i == 0) {
                titleLines = wrappedLine.size();
            }
            wrapped.addAll(wrappedLine);
        }
        return new WrappedLines(wrapped, titleLines);
    }

    private static List<List<String>> wrapKnowledgeGroups(List<String> knowledgeLines, FontRenderer font, int width) {
        List<List<String>> groups = new ArrayList<List<String>>();
        for (String knowledgeLine : knowledgeLines) {
            groups.add(wrapLine(knowledgeLine, font, width));
        }
        return groups;
    }

    /**
     * An empty wrap result becomes one empty row, so blank input lines still take vertical space.
     */
    private static List<String> wrapLine(String line, FontRenderer font, int width) {
        List<String> wrapped = font.func_78271_c(line, width);
        if (wrapped.isEmpty()) {
            return Collections.singletonList("");
        }
        return wrapped;
    }

    /**
     * Packs greedily in entry order. An entry moves to the next column only when the current
     * column is non-empty and adding it would pass the limit, so an entry that fits within the
     * limit is never split. Entries taller than the limit are split across columns. Returns null
     * when the columns run out. For example, a limit of 5 with entries of 2, 2 and 2 rows gives
     * columns of 4 and 2.
     */
    private static PackedColumns packKnowledgeColumns(
            List<List<String>> groups,
            int columnCount,
            int maxLinesPerColumn) {
        List<List<String>> columns = new ArrayList<List<String>>();
        for (int i = 0; i < columnCount; i++) {
            columns.add(new ArrayList<String>());
        }

        int column = 0;
        for (List<String> group : groups) {
            if (group.size() > maxLinesPerColumn) {
                column = packOversizedGroup(group, columns, column, maxLinesPerColumn);
                if (column < 0) {
                    return null;
                }
                continue;
            }

            if (!columns.get(column).isEmpty()
                    && columns.get(column).size() + group.size() > maxLinesPerColumn) {
                column++;
                if (column >= columnCount) {
                    return null;
                }
            }
            columns.get(column).addAll(group);
        }

        int maxLineCount = 0;
        for (List<String> columnLines : columns) {
            maxLineCount = Math.max(maxLineCount, columnLines.size());
        }
        return new PackedColumns(columns, maxLineCount);
    }

    /**
     * Fills the free rows of the current column, then continues in the following ones. Returns the
     * column holding the entry's last row, so the next entry may share it, or -1 when the columns
     * run out first.
     */
    private static int packOversizedGroup(
            List<String> group,
            List<List<String>> columns,
            int column,
            int maxLinesPerColumn) {
        int line = 0;
        while (line < group.size()) {
            if (column >= columns.size()) {
                return -1;
            }

            List<String> columnLines = columns.get(column);
            int remaining = maxLinesPerColumn - columnLines.size();
            if (remaining <= 0) {
                column++;
                continue;
            }

            int take = Math.min(remaining, group.size() - line);
            columnLines.addAll(group.subList(line, line + take));
            line += take;
            if (line < group.size()) {
                column++;
            }
        }
        return column;
    }

    /**
     * Inverse of totalHeight: the most knowledge rows whose total stays within usableHeight. For
     * example, usable height 232, knowledgeY 12 and no suffix give (232 - 12 - 8) / 10 + 1 = 22
     * rows, and totalHeight then gives 12 + 21 * 10 + 8 = 230.
     */
    private static int maxKnowledgeLines(int usableHeight, int knowledgeY, int suffixLineCount) {
        if (suffixLineCount > 0) {
            return (usableHeight - knowledgeY - (LINE_STEP * (suffixLineCount - 1) + TOOLTIP_BASE_HEIGHT)) / LINE_STEP;
        }
        return (usableHeight - knowledgeY - TOOLTIP_BASE_HEIGHT) / LINE_STEP + 1;
    }

    /**
     * With a suffix, every knowledge row takes a full step and only the last suffix row takes the
     * base height; without a suffix, the last knowledge row takes it.
     */
    private static int totalHeight(int knowledgeY, int maxKnowledgeLines, int suffixLineCount) {
        if (suffixLineCount > 0) {
            return knowledgeY + maxKnowledgeLines * LINE_STEP + LINE_STEP * (suffixLineCount - 1) + TOOLTIP_BASE_HEIGHT;
        }
        return knowledgeY + (maxKnowledgeLines - 1) * LINE_STEP + TOOLTIP_BASE_HEIGHT;
    }

    /**
     * Offset after lineCount rows, adding the title gap after the last title row when more content
     * follows. For example, three rows with a one-row title give 10 + 2 + 10 + 10 = 32.
     */
    private static int advanceAfterLines(int lineCount, int titleLines, boolean hasContentAfterTitle) {
        int y = 0;
        for (int i = 0; i < lineCount; i++) {
            if (i + 1 == titleLines && hasContentAfterTitle) {
                y += TITLE_GAP;
            }
            y += LINE_STEP;
        }
        return y;
    }

    /**
     * Height of one wrapped column: base height, plus a step per extra row, plus the title gap
     * when rows follow the title. For example, five rows with a one-row title give 8 + 40 + 2 =
     * 50; zero rows give 0.
     */
    private static int tooltipHeight(int lineCount, int titleLines) {
        if (lineCount <= 0) {
            return 0;
        }

        int height = TOOLTIP_BASE_HEIGHT;
        if (lineCount > 1) {
            height += (lineCount - 1) * LINE_STEP;
            if (lineCount > titleLines) {
                height += TITLE_GAP;
            }
        }
        return height;
    }

    /**
     * Prefers the right of the cursor and flips to the left when that crosses the right margin.
     * For example, mouse x 400, width 200 and screen width 480 give 412 + 200 + 4 > 480, so x
     * becomes 400 - 16 - 200 = 184.
     */
    private static int placeX(int mouseX, int width, int screenWidth) {
        int x = mouseX + MOUSE_RIGHT_OFFSET;
        if (x + width + SCREEN_MARGIN > screenWidth) {
            x = mouseX - MOUSE_LEFT_OFFSET - width;
        }
        return clamp(x, SCREEN_MARGIN, screenWidth - width - SCREEN_MARGIN);
    }

    /**
     * Starts 12 pixels above the cursor, then clamps into the margins.
     */
    private static int placeY(int mouseY, int height, int screenHeight) {
        return clamp(mouseY - 12, SCREEN_MARGIN, screenHeight - height - SCREEN_MARGIN);
    }

    private static int usableWidth(int screenWidth) {
        return screenWidth - SCREEN_MARGIN * 2;
    }

    private static int usableHeight(int screenHeight) {
        return screenHeight - SCREEN_MARGIN * 2;
    }

    /**
     * When the range is empty (max below min), the lower bound wins, which pins an oversized
     * tooltip to the top or left margin.
     */
    private static int clamp(int value, int min, int max) {
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Result of measureSingleColumn: the width to hand to Forge and whether the wrapped height
     * fits.
     */
    static final class SingleColumn {
        private final int width;
        private final boolean fits;

        private SingleColumn(int width, boolean fits) {
            this.width = width;
            this.fits = fits;
        }

        boolean fits() {
            return fits;
        }

        int getWidth() {
            return width;
        }
    }

    /**
     * Everything drawMultiColumn needs, in screen coordinates; width and height describe the
     * content box without the border.
     */
    static final class MultiColumn {
        private final int x;
        private final int y;
        private final int width;
        private final int height;
        private final int columnWidth;
        private final int columns;
        private final List<String> prefixLines;
        private final List<String> suffixLines;
        private final List<List<String>> knowledgeColumns;
        private final int titleLines;
        private final boolean hasContentAfterTitle;
        private final int knowledgeY;

        private MultiColumn(
                int x,
                int y,
                int width,
                int height,
                int columnWidth,
                int columns,
                List<String> prefixLines,
                List<String> suffixLines,
                List<List<String>> knowledgeColumns,
                int titleLines,
                boolean hasContentAfterTitle,
                int knowledgeY) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.columnWidth = columnWidth;
            this.columns = columns;
            this.prefixLines = prefixLines;
            this.suffixLines = suffixLines;
            this.knowledgeColumns = knowledgeColumns;
            this.titleLines = titleLines;
            this.hasContentAfterTitle = hasContentAfterTitle;
            this.knowledgeY = knowledgeY;
        }

        /**
         * Recomputes the tallest column, giving the same value as the packed maxLineCount used for
         * the height.
         */
        private int maxKnowledgeLines() {
            int max = 0;
            for (List<String> columnLines : knowledgeColumns) {
                max = Math.max(max, columnLines.size());
            }
            return max;
        }

        private List<String> eventLines() {
            List<String> lines = new ArrayList<String>();
            lines.addAll(prefixLines);
            for (List<String> columnLines : knowledgeColumns) {
                lines.addAll(columnLines);
            }
            lines.addAll(suffixLines);
            return lines;
        }
    }

    /**
     * Wrapped rows, plus the number of rows produced by the first input line.
     */
    private static final class WrappedLines {
        private final List<String> lines;
        private final int titleLines;

        private WrappedLines(List<String> lines, int titleLines) {
            this.lines = lines;
            this.titleLines = titleLines;
        }
    }

    /**
     * Packed columns with the tallest column's row count; created only when every entry found
     * room.
     */
    private static final class PackedColumns {
        private final List<List<String>> columns;
        private final int maxLineCount;

        private PackedColumns(List<List<String>> columns, int maxLineCount) {
            this.columns = columns;
            this.maxLineCount = maxLineCount;
        }
    }
}
