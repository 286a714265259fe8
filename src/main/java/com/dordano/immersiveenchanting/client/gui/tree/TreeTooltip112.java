/*
 * Lays out and draws a node tooltip as two stacked panels: a title panel and, 15 px below it, a
 * body with the registry id and status, plus a requirements list for nodes not yet obtained.
 * measure builds three Sections from a Content, sizes them with the font, picks a width between 96
 * and 240 px and shortens over-long lines with an ellipsis. render calls measure, clamps the panel
 * pair onto the screen, and draws both backgrounds before any text. Each panel is only as wide as
 * its own content.
 */
package com.dordano.immersiveenchanting.client.gui.tree;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.util.text.TextFormatting;

public class TreeTooltip112 extends Gui {
    private static final int PADDING_X = 6;
    private static final int PADDING_Y = 6;
    private static final int SECTION_GAP = 4;
    private static final int LINE_HEIGHT = 10;
    /**
     * Requirement lines past this count collapse into one "+N more" line.
     */
    private static final int MAX_REQUIREMENT_LINES = 5;
    private static final int MAX_WIDTH = 240;
    private static final int PANEL_GAP = 15;

    /**
     * Does nothing when the font or content is null.
     */
    public void render(FontRenderer font, int anchorX, int anchorY, int screenWidth, int screenHeight, Content content) {
        if (font == null || content == null) {
            return;
        }

        Layout layout = measure(font, content);
        int titleOuterWidth = layout.title.width + PADDING_X * 2;
        int titleOuterHeight = layout.title.height + PADDING_Y * 2;
        boolean obtained = content.isObtained();
        // An obtained node shows no requirements, so only the status section sets the body width.
        int bodyTextWidth = obtained ? layout.registryStatus.width : Math.max(layout.registryStatus.width, layout.requirements.width);
        int bodyOuterWidth = bodyTextWidth + PADDING_X * 2;
        int bodyOuterHeight = layout.registryStatus.height + PADDING_Y * 2;
        if (!obtained) {
            bodyOuterHeight += SECTION_GAP + layout.requirements.height;
        }
        int totalWidth = Math.max(titleOuterWidth, bodyOuterWidth);
        int totalHeight = titleOuterHeight + PANEL_GAP + bodyOuterHeight;
        // Keeps a 4 px margin on each side: with screenWidth 320 and totalWidth 200, x can go up
        // to 116, so anchorX 150 becomes 116. If the tooltip is wider than the screen minus 8, the
        // upper bound stays 4 and x is pinned to 4.
        int x = clamp(anchorX, 4, Math.max(4, screenWidth - totalWidth - 4));
        int y = clamp(anchorY, 4, Math.max(4, screenHeight - totalHeight - 4));

        int titleX = x;
        int titleY = y;
        int bodyX = x;
        // The body sits below the title panel and the 15 px gap, so the frames drawn around each
        // panel do not touch.
        int bodyY = y + titleOuterHeight + PANEL_GAP;

        // Backgrounds come first so the text drawn after them lands on top.
        drawPlainBackground(titleX, titleY, titleOuterWidth, titleOuterHeight);
        drawPlainBackground(bodyX, bodyY, bodyOuterWidth, bodyOuterHeight);

        drawSection(font, layout.title, titleX + PADDING_X, titleY + PADDING_Y, 0xFFFFFF);

        int cursorY = bodyY + PADDING_Y;
        drawSection(font, layout.registryStatus, bodyX + PADDING_X, cursorY, 0xD8D0E0);
        if (!obtained) {
            cursorY += layout.registryStatus.height + SECTION_GAP;
            drawSection(font, layout.requirements, bodyX + PADDING_X, cursorY, 0xFFFFFF);
        }
    }

    /**
     * Lines are measured before any clamping, and each section is measured again after its lines
     * are shortened, so its width and height match what is drawn.
     */
    public Layout measure(FontRenderer font, Content content) {
        Section title = new Section();
        title.add(content.title);

        Section registryStatus = new Section();
        if (!content.registryId.isEmpty()) {
            registryStatus.add(content.registryId);
        }
        registryStatus.add(formatStatus(content.status));
        // The Ancient Book note only shows while the node is not yet obtained.
        if (!content.isObtained() && content.missingAncientKnowledge) {
            registryStatus.add("Requires Ancient Book knowledge.");
        }

        Section requirements = new Section();
        if (!content.isObtained()) {
            for (String detail : clippedRequirementLines(content.detailLines)) {
                requirements.add(detail);
            }
            String levelRequirement = formatLevelRequirement(content.xpCost);
            if (!levelRequirement.isEmpty()) {
                requirements.add(levelRequirement);
            }
            // A not-obtained node always shows at least one requirement line, even when it has no
            // details and no level cost.
            if (requirements.lines.isEmpty()) {
                requirements.add("No missing requirements.");
            }
        }

        title.measure(font);
        registryStatus.measure(font);
        // For obtained nodes the requirements section is never measured, so its width stays 0 and
        // does not widen the tooltip.
        if (!content.isObtained()) {
            requirements.measure(font);
        }
        int width = Math.max(title.width, Math.max(registryStatus.width, requirements.width)) + PADDING_X * 2;
        // Example: widest text 60 → 72 with padding → raised to 96; widest text 300 → 312 → capped
        // at 240, and lines are then cut to fit 228 px.
        width = Math.min(MAX_WIDTH, Math.max(96, width));
        title.clampLines(font, width - PADDING_X * 2);
        registryStatus.clampLines(font, width - PADDING_X * 2);
        if (!content.isObtained()) {
            requirements.clampLines(font, width - PADDING_X * 2);
        }

        int height = PADDING_Y * 2 + title.height + registryStatus.height;
        if (!content.isObtained()) {
            height += requirements.height + SECTION_GAP * 2;
        }
        return new Layout(width, height, title, registryStatus, requirements);
    }

    /**
     * Eight detail lines, for example, give the first five plus "+3 more"; a null list gives an
     * empty result.
     */
    private static List<String> clippedRequirementLines(List<String> detailLines) {
        List<String> result = new ArrayList<String>();
        if (detailLines == null) {
            return result;
        }
        int visible = Math.min(MAX_REQUIREMENT_LINES, detailLines.size());
        for (int i = 0; i < visible; i++) {
            result.add(detailLines.get(i));
        }
        if (detailLines.size() > visible) {
            result.add("+" + (detailLines.size() - visible) + " more");
        }
        return result;
    }

    /**
     * Matches the status text exactly and case-sensitively; any other status is returned without
     * colour. Each colour is followed by a reset.
     */
    private static String formatStatus(String status) {
        if ("Ready".equals(status)) {
            return TextFormatting.GREEN + status + TextFormatting.RESET;
        }
        if ("Needs materials".equals(status)) {
            return TextFormatting.RED + status + TextFormatting.RESET;
        }
        if ("Obtained".equals(status)) {
            return TextFormatting.AQUA + status + TextFormatting.RESET;
        }
        return status;
    }

    /**
     * Zero or negative costs add no line; 1 uses the singular form.
     */
    private static String formatLevelRequirement(int xpCost) {
        if (xpCost <= 0) {
            return "";
        }
        if (xpCost == 1) {
            return "Needs 1 Level";
        }
        return "Needs " + xpCost + " Levels";
    }

    private void drawSection(FontRenderer font, Section section, int x, int y, int color) {
        for (int i = 0; i < section.lines.size(); i++) {
            // With no per-line colours, every line uses the section colour. Otherwise lineColors
            // needs an entry for each line, or get(i) throws.
            int lineColor = section.lineColors.isEmpty() ? color : section.lineColors.get(i);
            font.func_175063_a(section.lines.get(i), x, y + i * LINE_HEIGHT, lineColor);
        }
    }

    /**
     * Paints three nested gradient rectangles that reach up to 3 px beyond the box sideways and 4
     * px above and below it, which fits inside the 4 px screen margin render keeps.
     */
    private void drawPlainBackground(int x, int y, int width, int height) {
        int right = x + width;
        int bottom = y + height;
        func_73733_a(x - 3, y - 4, right + 3, bottom + 4, -267386864, -267386864);
        func_73733_a(x - 2, y - 3, right + 2, bottom + 3, 1347420415, 1344798847);
        func_73733_a(x - 1, y - 2, right + 1, bottom + 2, -267386864, -267386864);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Null becomes an empty string, and a line that already fits is returned unchanged.
     */
    private static String ellipsis(FontRenderer font, String value, int width) {
        if (value == null) {
            return "";
        }
        if (font.func_78256_a(value) <= width) {
            return value;
        }
        // Trims to the width left after the "..." itself, with a floor of zero, so the ellipsis
        // still shows when the width is smaller than it.
        return font.func_78269_a(value, Math.max(0, width - font.func_78256_a("..."))) + "...";
    }

    public static final class Content {
        private final String title;
        private final String registryId;
        private final String status;
        private final int xpCost;
        private final boolean missingAncientKnowledge;
        private final List<String> detailLines;
        private final boolean obtained;

        /**
         * Null text becomes empty, a null list becomes a new empty list, and negative costs become
         * 0. A non-null list is kept by reference, so later caller edits show up in measure.
         */
        public Content(String title, String registryId, String status, int xpCost, boolean missingAncientKnowledge, List<String> detailLines, boolean obtained) {
            this.title = title == null ? "" : title;
            this.registryId = registryId == null ? "" : registryId;
            this.status = status == null ? "" : status;
            this.xpCost = Math.max(0, xpCost);
            this.missingAncientKnowledge = missingAncientKnowledge;
            this.detailLines = detailLines == null ? new ArrayList<String>() : detailLines;
            this.obtained = obtained;
        }

        private boolean isObtained() {
            return obtained;
        }
    }

    /**
     * Width and height are the values measure computed; render sizes its panels from the sections
     * instead.
     */
    public static final class Layout {
        public final int width;
        public final int height;
        public final Section title;
        public final Section registryStatus;
        public final Section requirements;

        private Layout(int width, int height, Section title, Section registryStatus, Section requirements) {
            this.width = width;
            this.height = height;
            this.title = title;
            this.registryStatus = registryStatus;
            this.requirements = requirements;
        }
    }

    /**
     * A block of lines plus its measured size in pixels; width and height are only valid after
     * measure or clampLines.
     */
    public static final class Section {
        public final List<String> lines = new ArrayList<String>();
        public final List<Integer> lineColors = new ArrayList<Integer>();
        public int width;
        public int height;

        private void add(String line) {
            lines.add(line == null ? "" : line);
        }

        private void measure(FontRenderer font) {
            width = 0;
            for (String line : lines) {
                width = Math.max(width, font.func_78256_a(line));
            }
            // Even an empty section reserves one line of height.
            height = Math.max(LINE_HEIGHT, lines.size() * LINE_HEIGHT);
        }

        /**
         * Shortens each line to maxWidth, then re-measures so width and height match the shortened
         * text.
         */
        private void clampLines(FontRenderer font, int maxWidth) {
            for (int i = 0; i < lines.size(); i++) {
                lines.set(i, ellipsis(font, lines.get(i), maxWidth));
            }
            measure(font);
        }
    }
}
