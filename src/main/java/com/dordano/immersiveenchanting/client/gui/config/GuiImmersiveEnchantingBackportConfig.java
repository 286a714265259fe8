/*
 * Builds a paged editor for the mod's configuration: a snapshot from
 * ImmersiveEnchantingBackportConfig becomes one OptionRow per value, grouped by the CATEGORIES
 * names and shown a page at a time. Each rebuild, click and draw computes a fresh Layout from the
 * screen size and from whether a status message exists, so bounds and rows per page follow those
 * two inputs. Boolean and string options become cycling buttons and other types become text
 * fields, whose text captureVisibleTextFields copies back into OptionRow.value before any rebuild,
 * reset, cycle or save. Saving sends every row's id and value to saveGuiSnapshot and reloads from
 * disk on success.
 */
package com.dordano.immersiveenchanting.client.gui.config;

import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;

@SideOnly(Side.CLIENT)
public final class GuiImmersiveEnchantingBackportConfig extends GuiScreen {

    /**
     * Fixed ids for the footer buttons; they sit below CATEGORY_BUTTON_BASE, so func_146284_a can
     * match them before it tests the id ranges.
     */
    private static final int BUTTON_SAVE = 1;
    private static final int BUTTON_CANCEL = 2;
    private static final int BUTTON_PAGE_PREV = 3;
    private static final int BUTTON_PAGE_NEXT = 4;
    // Button id ranges: category buttons, value controls and reset buttons are offset by the row/category index.
    private static final int CATEGORY_BUTTON_BASE = 100;
    /**
     * Value and reset ids add the row's index in rows to their base, so an id decodes back to the
     * right row only while rows has fewer than 1000 entries.
     */
    private static final int VALUE_BUTTON_BASE = 1000;
    private static final int RESET_BUTTON_BASE = 2000;

    /**
     * Below 320 by 240, Layout marks the screen unsupported, and rebuildButtons then builds only a
     * Cancel button.
     */
    private static final int MIN_SUPPORTED_WIDTH = 320;
    private static final int MIN_SUPPORTED_HEIGHT = 240;
    private static final int MARGIN = 8;
    private static final int CATEGORY_X = 12;
    private static final int CATEGORY_Y = 38;
    private static final int CATEGORY_WIDTH = 104;
    private static final int CATEGORY_HEIGHT = 20;
    private static final int CATEGORY_STRIDE = 22;
    private static final int CONTENT_GAP = 8;
    private static final int HEADER_Y = 44;
    private static final int ROW_TOP = 62;
    private static final int NORMAL_ROW_HEIGHT = 24;
    /**
     * A narrow row stacks the label at +2, the read-only notice at +14 and the controls at +24, so
     * 24 plus the 20-pixel control height fits inside 48.
     */
    private static final int NARROW_ROW_HEIGHT = 48;
    private static final int CONTROL_HEIGHT = 20;
    private static final int TEXT_FIELD_HEIGHT = 18;
    private static final int VALUE_CONTROL_WIDTH = 116;
    private static final int RESET_CONTROL_WIDTH = 48;
    private static final int CONTROL_GAP = 6;
    private static final int MIN_VALUE_CONTROL_WIDTH = 72;
    private static final int MIN_NORMAL_LABEL_WIDTH = 154;
    private static final int READ_ONLY_WIDTH = 92;
    private static final int FOOTER_BOTTOM_MARGIN = 8;
    private static final int FOOTER_GAP = 6;
    private static final int COMPACT_FOOTER_GAP = 4;
    private static final int STATUS_LINE_HEIGHT = 10;
    private static final int STATUS_MAX_LINES = 3;
    /**
     * Three 10-pixel lines plus 4 pixels of padding make 34.
     */
    private static final int STATUS_HEIGHT = STATUS_MAX_LINES * STATUS_LINE_HEIGHT + 4;
    private static final int STATUS_FOOTER_GAP = 4;
    private static final int CONTENT_STATUS_GAP = 4;

    /**
     * The order of this array fixes each category button's position and the index kept in
     * selectedCategory. Rows are matched to an entry with equals on getCategory, so a row whose
     * category is not listed here never appears on any page.
     */
    private static final String[] CATEGORIES = {
        "Debug",
        "Client",
        "AncientBooks",
        "Anvil",
        "EnchantingTable",
        "Loot",
        "Recipes",
        "Compatibility"
    };

    /**
     * The screen that Cancel and Escape return to.
     */
    private final GuiScreen parentScreen;
    /**
     * One row per snapshot value, in snapshot order. A row's index in this list is what its value
     * and reset button ids encode.
     */
    private final List<OptionRow> rows = new ArrayList<OptionRow>();
    /**
     * Only the text fields on the current page; rebuildButtons refills it, and ticks, key presses,
     * clicks and drawing are passed to each entry.
     */
    private final List<GuiTextField> visibleTextFields = new ArrayList<GuiTextField>();

    /**
     * Null until the first load and set back to null after a successful save, which forces
     * func_73866_w_ to read the snapshot again.
     */
    private ImmersiveEnchantingBackportConfig.GuiConfigSnapshot snapshot;
    /**
     * A non-null message also shrinks the row area, because computeLayout passes statusMessage !=
     * null into Layout.
     */
    private String statusMessage;
    private boolean statusSuccess;
    /**
     * Index into CATEGORIES; together with page it is kept in range by clampNavigation.
     */
    private int selectedCategory;
    private int page;

    public GuiImmersiveEnchantingBackportConfig(GuiScreen parentScreen) {
        this.parentScreen = parentScreen;
    }

    /**
     * Reads the snapshot only when none is held, so a repeated call keeps the values already
     * edited in rows. An invalid snapshot leaves rows empty and shows its error as a failed
     * status. Buttons are rebuilt in both cases.
     */
    @Override
    public void func_73866_w_() {
        // Turned off again in func_146281_b, so key repeat is enabled only while this screen is
        // shown.
        Keyboard.enableRepeatEvents(true);

        if (this.snapshot == null) {
            this.snapshot = ImmersiveEnchantingBackportConfig.loadGuiSnapshot();
            if (this.snapshot.isValid()) {
                // Cleared first so a reload cannot add a second set of rows.
                this.rows.clear();
                for (ImmersiveEnchantingBackportConfig.GuiOptionValue value : this.snapshot.getValues()) {
                    this.rows.add(new OptionRow(value));
                }
            } else {
                this.statusMessage = this.snapshot.getErrorMessage();
                this.statusSuccess = false;
            }
        }

        rebuildButtons();
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73876_c() {
        for (GuiTextField field : this.visibleTextFields) {
            field.func_146178_a();
        }
    }

    /**
     * Cancel is matched before the small-screen test, so it still works when it is the only
     * button. Every other id is ignored while the layout is unsupported. The remaining checks run
     * in this order: fixed footer ids, categories in [100, 1000), reset at 2000 and above, then
     * values in [1000, 2000).
     */
    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (!button.field_146124_l) {
            return;
        }

        if (button.field_146127_k == BUTTON_CANCEL) {
            this.field_146297_k.func_147108_a(this.parentScreen);
            return;
        }

        Layout layout = computeLayout();
        if (layout.smallScreen) {
            return;
        }

        if (button.field_146127_k == BUTTON_SAVE) {
            save();
            return;
        }

        if (button.field_146127_k == BUTTON_PAGE_PREV) {
            this.page = Math.max(0, this.page - 1);
            rebuildButtons();
            return;
        }

        if (button.field_146127_k == BUTTON_PAGE_NEXT) {
            // No upper bound is applied here; rebuildButtons runs clampNavigation, which caps page
            // at the last page of the category.
            this.page++;
            rebuildButtons();
            return;
        }

        if (button.field_146127_k >= CATEGORY_BUTTON_BASE && button.field_146127_k < VALUE_BUTTON_BASE) {
            // For example, id 103 selects CATEGORIES[3], "Anvil", and starts that category on its
            // first page.
            this.selectedCategory = button.field_146127_k - CATEGORY_BUTTON_BASE;
            this.page = 0;
            rebuildButtons();
            return;
        }

        if (button.field_146127_k >= RESET_BUTTON_BASE) {
            // Typed text is copied into the rows first, so the rebuild that follows does not lose
            // edits in other fields. For example, id 2005 resets rows.get(5).
            captureVisibleTextFields();
            int index = button.field_146127_k - RESET_BUTTON_BASE;
            if (index >= 0 && index < this.rows.size()) {
                OptionRow row = this.rows.get(index);
                // Editability is checked again against the world state at the moment of the click,
                // not the state when the button was built.
                if (row.isEditable(isWorldOpen())) {
                    row.resetToDefault();
                    rebuildButtons();
                }
            }
            return;
        }

        // Only cycling buttons use this range as GuiButton ids. Text fields carry the same ids but
        // are not in the button list, so they never reach this method.
        if (button.field_146127_k >= VALUE_BUTTON_BASE && button.field_146127_k < RESET_BUTTON_BASE) {
            captureVisibleTextFields();
            int index = button.field_146127_k - VALUE_BUTTON_BASE;
            if (index >= 0 && index < this.rows.size()) {
                this.rows.get(index).cycleValue();
                rebuildButtons();
            }
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Escape leaves without saving and skips super, which would otherwise
        // close to no screen instead of the parent.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            this.field_146297_k.func_147108_a(this.parentScreen);
            return;
        }

        boolean handled = false;
        for (GuiTextField field : this.visibleTextFields) {
            // The field call comes before || handled so that it is never short-circuited and every
            // visible field receives the key. super runs only when no field took the key.
            handled = field.func_146201_a(typedChar, keyCode) || handled;
        }

        // Typing can move a field onto or off its default, and isAtDefault reads the live field
        // text through currentValue, so the reset buttons are updated here without a rebuild.
        refreshResetButtonStates();

        if (!handled) {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // super handles the button list first, then every visible text field receives the same
        // click.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        for (GuiTextField field : this.visibleTextFields) {
            field.func_146192_a(mouseX, mouseY, mouseButton);
        }
    }

    /**
     * Drawing order is background, title, the early exits for an unsupported window or invalid
     * snapshot, the world warning, category header, text fields, row labels, status text, super's
     * drawing and finally the tooltip, so the tooltip is drawn over everything else.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        Layout layout = computeLayout();
        this.func_146276_q_();
        this.func_73732_a(this.field_146289_q, "Immersive Enchanting Backport", this.field_146294_l / 2, 12, 0xFFFFFF);

        if (layout.smallScreen) {
            this.func_73732_a(this.field_146289_q, "Window too small", this.field_146294_l / 2, 54, 0xFF8888);
            drawCenteredWrapped("Resize to at least " + MIN_SUPPORTED_WIDTH + "x" + MIN_SUPPORTED_HEIGHT + " to edit configuration.", this.field_146294_l / 2, 70, Math.max(40, this.field_146294_l - 24), 0xCCCCCC);
            super.func_73863_a(mouseX, mouseY, partialTicks);
            return;
        }

        if (this.snapshot == null || !this.snapshot.isValid()) {
            drawInvalidSnapshot(layout);
            super.func_73863_a(mouseX, mouseY, partialTicks);
            return;
        }

        // The layout is recomputed on every draw, so page and category are clamped again before
        // rows are chosen for this frame.
        clampNavigation(layout);
        boolean worldOpen = isWorldOpen();
        if (worldOpen) {
            String warning = "A world is open. Server and startup options are read-only here.";
            this.func_73732_a(this.field_146289_q, trimToWidth(warning, Math.max(20, this.field_146294_l - MARGIN * 2)), this.field_146294_l / 2, 28, 0xFFD36A);
        }

        this.func_73731_b(this.field_146289_q, trimToWidth(CATEGORIES[this.selectedCategory], layout.content.width), layout.content.x, HEADER_Y, 0xFFFFFF);

        for (GuiTextField field : this.visibleTextFields) {
            field.func_146194_f();
        }

        List<OptionRow> visibleRows = visibleRows(layout);
        for (int i = 0; i < visibleRows.size(); i++) {
            OptionRow row = visibleRows.get(i);
            RowLayout rowLayout = layout.row(i);
            boolean enabled = row.isEditable(worldOpen);
            int color = enabled ? 0xE0E0E0 : 0x888888;
            // Rows that cannot be edited get a shorter label in the wide layout, which leaves room
            // for the "Main menu only" notice.
            int labelWidth = labelWidthForRow(layout, rowLayout, enabled);

            this.func_73731_b(this.field_146289_q, trimToWidth(row.descriptor.getKey(), labelWidth), rowLayout.label.x, rowLayout.label.y, color);

            if (!enabled) {
                this.func_73731_b(this.field_146289_q, trimToWidth("Main menu only", rowLayout.readOnly.width), rowLayout.readOnly.x, rowLayout.readOnly.y, 0xCC8844);
            }
        }

        drawStatusMessage(layout);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        drawTooltip(layout, mouseX, mouseY);
    }

    /**
     * Typed text is captured before the fields are cleared, because the new fields are filled from
     * row.value. Without this step, edits on the current page would be lost on every rebuild.
     */
    private void rebuildButtons() {
        captureVisibleTextFields();
        this.field_146292_n.clear();
        this.visibleTextFields.clear();

        Layout layout = computeLayout();
        if (layout.smallScreen) {
            this.field_146292_n.add(new GuiButton(BUTTON_CANCEL, layout.backButton.x, layout.backButton.y, layout.backButton.width, layout.backButton.height, "Cancel"));
            return;
        }

        if (this.snapshot == null || !this.snapshot.isValid()) {
            this.field_146292_n.add(new GuiButton(BUTTON_CANCEL, layout.backButton.x, layout.backButton.y, layout.backButton.width, layout.backButton.height, "Back"));
            return;
        }

        clampNavigation(layout);
        for (int i = 0; i < CATEGORIES.length; i++) {
            Rect bounds = layout.categoryButton(i);
            GuiButton categoryButton = new GuiButton(CATEGORY_BUTTON_BASE + i, bounds.x, bounds.y, bounds.width, bounds.height, CATEGORIES[i]);
            // The button for the category already shown is built disabled, so clicking it again
            // does nothing.
            categoryButton.field_146124_l = i != this.selectedCategory;
            this.field_146292_n.add(categoryButton);
        }

        List<OptionRow> visibleRows = visibleRows(layout);
        boolean worldOpen = isWorldOpen();
        for (int i = 0; i < visibleRows.size(); i++) {
            OptionRow row = visibleRows.get(i);
            RowLayout rowLayout = layout.row(i);
            // OptionRow does not override equals, so indexOf finds this exact row, and its
            // position in the full list becomes the id offset.
            int rowIndex = this.rows.indexOf(row);
            boolean editable = row.isEditable(worldOpen);

            // Boolean and string options cycle through values on click; everything else is typed in.
            if (row.descriptor.getType() == ImmersiveEnchantingBackportConfig.GuiOptionType.BOOLEAN
                    || row.descriptor.getType() == ImmersiveEnchantingBackportConfig.GuiOptionType.STRING) {
                GuiButton valueButton = new GuiButton(VALUE_BUTTON_BASE + rowIndex, rowLayout.value.x, rowLayout.value.y, rowLayout.value.width, rowLayout.value.height, trimToWidth(row.buttonText(), rowLayout.value.width - 8));
                valueButton.field_146124_l = editable;
                this.field_146292_n.add(valueButton);
            } else {
                GuiTextField field = new GuiTextField(VALUE_BUTTON_BASE + rowIndex, this.field_146289_q, rowLayout.value.x, rowLayout.value.y + 1, rowLayout.value.width, TEXT_FIELD_HEIGHT);
                field.func_146203_f(32);
                field.func_146180_a(row.value);
                field.func_146184_c(editable);
                // The row keeps its live field until the next capture, so isAtDefault can compare
                // against text that has not been committed yet.
                row.field = field;
                this.visibleTextFields.add(field);
            }

            GuiButton resetButton = new GuiButton(RESET_BUTTON_BASE + rowIndex, rowLayout.reset.x, rowLayout.reset.y, rowLayout.reset.width, rowLayout.reset.height, "Reset");
            // Reset is offered only when the row is editable and differs from its default after
            // normalization.
            resetButton.field_146124_l = editable && !row.isAtDefault();
            this.field_146292_n.add(resetButton);
        }

        int categoryRowCount = countRowsForSelectedCategory();
        GuiButton previous = new GuiButton(BUTTON_PAGE_PREV, layout.previousButton.x, layout.previousButton.y, layout.previousButton.width, layout.previousButton.height, "<");
        // Previous needs a page before the current one. Next below needs a page after it, measured
        // against maxPageForCategory for the same layout.
        previous.field_146124_l = categoryRowCount > 0 && this.page > 0;
        this.field_146292_n.add(previous);

        GuiButton next = new GuiButton(BUTTON_PAGE_NEXT, layout.nextButton.x, layout.nextButton.y, layout.nextButton.width, layout.nextButton.height, ">");
        next.field_146124_l = categoryRowCount > 0 && this.page < maxPageForCategory(layout);
        this.field_146292_n.add(next);

        this.field_146292_n.add(new GuiButton(BUTTON_SAVE, layout.saveButton.x, layout.saveButton.y, layout.saveButton.width, layout.saveButton.height, "Save"));
        this.field_146292_n.add(new GuiButton(BUTTON_CANCEL, layout.cancelButton.x, layout.cancelButton.y, layout.cancelButton.width, layout.cancelButton.height, "Cancel"));
    }

    /**
     * Every row is sent, not only the rows on the current page. The LinkedHashMap keeps the order
     * of rows, and each descriptor id maps to the captured value.
     */
    private void save() {
        captureVisibleTextFields();
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (OptionRow row : this.rows) {
            values.put(row.descriptor.getId(), row.value);
        }

        ImmersiveEnchantingBackportConfig.GuiSaveResult result = ImmersiveEnchantingBackportConfig.saveGuiSnapshot(values, isWorldOpen());
        this.statusMessage = result.getMessage();
        this.statusSuccess = result.isSuccess();
        if (result.isSuccess()) {
            // Reload from disk so the rows reflect the saved state.
            this.snapshot = null;
            // The old rows and their fields are dropped, so the reload builds rows only from the
            // saved snapshot.
            this.rows.clear();
            func_73866_w_();
            // Set again after the reload, so the save result's message is shown even when the
            // reloaded snapshot wrote its own error message.
            this.statusMessage = result.getMessage();
        } else {
            // The status message takes room from the rows, and the captured fields need rows again.
            rebuildButtons();
        }
    }

    /**
     * Copies each live field's text into row.value and then clears row.field, so currentValue
     * falls back to value and a field from a previous build is never read again.
     */
    private void captureVisibleTextFields() {
        for (OptionRow row : this.rows) {
            if (row.field != null) {
                row.value = row.field.func_146179_b();
                row.field = null;
            }
        }
    }

    /**
     * Reset ids decode to an index in rows exactly as they do in func_146284_a; ids outside the
     * list are left unchanged.
     */
    private void refreshResetButtonStates() {
        boolean worldOpen = isWorldOpen();
        for (GuiButton button : this.field_146292_n) {
            if (button.field_146127_k >= RESET_BUTTON_BASE) {
                int index = button.field_146127_k - RESET_BUTTON_BASE;
                if (index >= 0 && index < this.rows.size()) {
                    OptionRow row = this.rows.get(index);
                    button.field_146124_l = row.isEditable(worldOpen) && !row.isAtDefault();
                }
            }
        }
    }

    /**
     * Selected category is clamped into 0 to CATEGORIES.length - 1 and page into 0 to the last
     * page. An empty category, or a layout with no room for rows, gives a last page of 0.
     */
    private void clampNavigation(Layout layout) {
        if (this.selectedCategory < 0) {
            this.selectedCategory = 0;
        }
        if (this.selectedCategory >= CATEGORIES.length) {
            this.selectedCategory = CATEGORIES.length - 1;
        }

        int maxPage = maxPageForCategory(layout);
        if (this.page < 0) {
            this.page = 0;
        }
        if (this.page > maxPage) {
            this.page = maxPage;
        }
    }

    /**
     * With 10 rows, 4 rows per page and page 5, start = min(20, 9) = 9, which snaps down to 8, and
     * end = min(10, 12) = 10, so rows 8 and 9 are shown. The result is a subList view of the fresh
     * list built by categoryRows.
     */
    private List<OptionRow> visibleRows(Layout layout) {
        List<OptionRow> categoryRows = categoryRows();
        int rowsPerPage = rowsPerPage(layout);
        if (categoryRows.isEmpty() || rowsPerPage <= 0) {
            return new ArrayList<OptionRow>();
        }

        // Clamp the start index into range and snap it to a page boundary.
        int start = Math.min(this.page * rowsPerPage, Math.max(0, categoryRows.size() - 1));
        start = (start / rowsPerPage) * rowsPerPage;
        int end = Math.min(categoryRows.size(), start + rowsPerPage);
        return categoryRows.subList(start, end);
    }

    private int rowsPerPage(Layout layout) {
        return layout.rowsPerPage;
    }

    /**
     * Pages are zero-based: 10 rows at 4 per page give (10 - 1) / 4 = 2, meaning pages 0, 1 and 2.
     */
    private int maxPageForCategory(Layout layout) {
        int count = countRowsForSelectedCategory();
        int rowsPerPage = rowsPerPage(layout);
        if (count == 0 || rowsPerPage <= 0) {
            return 0;
        }
        return Math.max(0, (count - 1) / rowsPerPage);
    }

    private int countRowsForSelectedCategory() {
        return categoryRows().size();
    }

    /**
     * Builds a new filtered list on each call by scanning every row, keeping the order of rows.
     */
    private List<OptionRow> categoryRows() {
        List<OptionRow> categoryRows = new ArrayList<OptionRow>();
        String category = CATEGORIES[this.selectedCategory];
        for (OptionRow row : this.rows) {
            if (category.equals(row.descriptor.getCategory())) {
                categoryRows.add(row);
            }
        }
        return categoryRows;
    }

    /**
     * A world counts as open when Minecraft.func_71410_x() returns non-null and its field_71441_e
     * is non-null. In that case only options whose descriptor allows in-world editing stay
     * editable.
     */
    private boolean isWorldOpen() {
        Minecraft minecraft = Minecraft.func_71410_x();
        return minecraft != null && minecraft.field_71441_e != null;
    }

    /**
     * Only the screen size and whether a status message exists go into a Layout, so two calls made
     * with the same state give the same bounds.
     */
    private Layout computeLayout() {
        return new Layout(this.field_146294_l, this.field_146295_m, this.statusMessage != null);
    }

    /**
     * Falls back to a generic line when no error message was stored. Both texts wrap to the screen
     * width minus 60, but never to less than 40 pixels.
     */
    private void drawInvalidSnapshot(Layout layout) {
        String error = this.statusMessage == null ? "Config could not be loaded." : this.statusMessage;
        drawCenteredWrapped(error, this.field_146294_l / 2, 54, Math.max(40, this.field_146294_l - 60), 0xFF6666);
        drawCenteredWrapped("The JSON file was not changed. Fix the file and reopen this screen.", this.field_146294_l / 2, 86, Math.max(40, this.field_146294_l - 60), 0xCCCCCC);
    }

    private void drawStatusMessage(Layout layout) {
        if (this.statusMessage == null) {
            return;
        }
        StatusLines statusLines = statusLines(layout);
        // Text starts one pixel below the rectangle's top unless the rectangle sits at x 0. Each
        // line is centred on the status rectangle and uses green for success or red for failure.
        int y = layout.status.x == 0 ? layout.status.y : layout.status.y + 1;
        for (String line : statusLines.lines) {
            this.func_73732_a(this.field_146289_q, line, layout.status.x + layout.status.width / 2, y, this.statusSuccess ? 0x80ff80 : 0xFF8888);
            y += STATUS_LINE_HEIGHT;
        }
    }

    /**
     * A truncated status message takes priority: hovering its area shows the full text. Otherwise
     * a row's tooltip appears only while the mouse is over that row's label text as it is drawn,
     * not over the whole label rectangle.
     */
    private void drawTooltip(Layout layout, int mouseX, int mouseY) {
        if (this.statusMessage != null) {
            StatusLines statusLines = statusLines(layout);
            if (statusLines.truncated && layout.status.contains(mouseX, mouseY)) {
                List<String> lines = new ArrayList<String>();
                lines.add(this.statusMessage);
                this.func_146283_a(lines, mouseX, mouseY);
                return;
            }
        }

        if (this.snapshot == null || !this.snapshot.isValid() || layout.smallScreen) {
            return;
        }

        List<OptionRow> visibleRows = visibleRows(layout);
        boolean worldOpen = isWorldOpen();
        for (int i = 0; i < visibleRows.size(); i++) {
            OptionRow row = visibleRows.get(i);
            RowLayout rowLayout = layout.row(i);
            String drawnLabel = trimToWidth(row.descriptor.getKey(), labelWidthForRow(layout, rowLayout, row.isEditable(worldOpen)));
            // The right edge comes from the width of the trimmed text, so the hover area matches
            // what is on screen. The labelRight > label.x test skips labels that were trimmed to
            // nothing.
            int labelRight = rowLayout.label.x + this.field_146289_q.func_78256_a(drawnLabel);
            if (labelRight > rowLayout.label.x && mouseX >= rowLayout.label.x && mouseX <= labelRight && mouseY >= rowLayout.label.y && mouseY <= rowLayout.label.y + this.field_146289_q.field_78288_b) {
                List<String> lines = new ArrayList<String>();
                lines.add(row.tooltip);
                this.func_146283_a(lines, mouseX, mouseY);
                return;
            }
        }
    }

    /**
     * In the narrow layout the notice sits on its own line, so the label keeps the full width
     * there.
     */
    private int labelWidthForRow(Layout layout, RowLayout rowLayout, boolean enabled) {
        if (enabled || layout.narrow) {
            return rowLayout.label.width;
        }
        // Leave room for the read-only notice drawn on the same line.
        return Math.max(0, rowLayout.readOnly.x - CONTROL_GAP - rowLayout.label.x);
    }

    /**
     * For example, a message that wraps to 5 lines keeps the first 3, gets "..." appended to the
     * third and trimmed to fit, and is marked truncated so drawTooltip can show the full text.
     */
    private StatusLines statusLines(Layout layout) {
        List<String> wrapped = this.field_146289_q.func_78271_c(this.statusMessage, layout.status.width);
        List<String> drawn = new ArrayList<String>();
        boolean truncated = wrapped.size() > STATUS_MAX_LINES;
        int count = Math.min(STATUS_MAX_LINES, wrapped.size());
        for (int i = 0; i < count; i++) {
            String line = wrapped.get(i);
            if (i == STATUS_MAX_LINES - 1 && truncated) {
                line = trimToWidth(line + "...", layout.status.width);
            }
            drawn.add(line);
        }
        return new StatusLines(drawn, truncated);
    }

    /**
     * Null text or a non-positive width gives "". Text that fits is returned unchanged. When the
     * width is no larger than "..." itself, the text is cut with no ellipsis. Otherwise it is cut
     * to leave room for "..." and the ellipsis is appended.
     */
    private String trimToWidth(String text, int maxWidth) {
        if (text == null) {
            return "";
        }
        if (maxWidth <= 0) {
            return "";
        }
        if (this.field_146289_q.func_78256_a(text) <= maxWidth) {
            return text;
        }
        int ellipsisWidth = this.field_146289_q.func_78256_a("...");
        if (maxWidth <= ellipsisWidth) {
            return this.field_146289_q.func_78269_a(text, maxWidth);
        }
        return this.field_146289_q.func_78269_a(text, maxWidth - ellipsisWidth) + "...";
    }

    /**
     * Lines are placed 10 pixels apart starting at y, and nothing limits how many lines are drawn.
     */
    private void drawCenteredWrapped(String text, int centerX, int y, int wrapWidth, int color) {
        if (text == null) {
            return;
        }
        List<String> lines = this.field_146289_q.func_78271_c(text, wrapWidth);
        int lineY = y;
        for (String line : lines) {
            this.func_73732_a(this.field_146289_q, line, centerX, lineY, color);
            lineY += 10;
        }
    }

    /**
     * All screen geometry is derived from the width, the height and whether a status message is
     * shown. The unsupported case forces rowsPerPage to 0, so no rows are built or drawn.
     */
    private static final class Layout {
        private final boolean smallScreen;
        private final boolean narrow;
        private final Rect content;
        private final Rect status;
        private final Rect previousButton;
        private final Rect nextButton;
        private final Rect saveButton;
        private final Rect cancelButton;
        private final Rect backButton;
        private final int rowHeight;
        private final int rowsPerPage;

        private Layout(int screenWidth, int screenHeight, boolean hasStatus) {
            // 12 + 104 + 8 puts the row area at x 124, just to the right of the category buttons.
            int contentLeft = CATEGORY_X + CATEGORY_WIDTH + CONTENT_GAP;
            // The right edge is kept at least 124 + 72 + 6 + 48 = 250, so contentWidth never drops
            // below 126 even on a very small screen.
            int contentRight = Math.max(contentLeft + MIN_VALUE_CONTROL_WIDTH + CONTROL_GAP + RESET_CONTROL_WIDTH, screenWidth - MARGIN);
            int contentWidth = Math.max(0, contentRight - contentLeft);
            // Below this width the label is stacked above the value and reset controls.
            boolean narrowLayout = contentWidth < MIN_NORMAL_LABEL_WIDTH + CONTROL_GAP + VALUE_CONTROL_WIDTH + CONTROL_GAP + RESET_CONTROL_WIDTH;
            // The normal layout needs 154 + 6 + 116 + 6 + 48 = 330 pixels. A 460-wide screen gives
            // 452 - 124 = 328, so it uses the narrow layout.
            int activeRowHeight = narrowLayout ? NARROW_ROW_HEIGHT : NORMAL_ROW_HEIGHT;

            // On a 240-high screen the footer buttons sit at 240 - 8 - 20 = 212.
            int footerY = screenHeight - FOOTER_BOTTOM_MARGIN - CONTROL_HEIGHT;
            Rect statusRect = hasStatus
                    ? new Rect(MARGIN, footerY - STATUS_FOOTER_GAP - STATUS_HEIGHT, Math.max(0, screenWidth - MARGIN * 2), STATUS_HEIGHT)
                    : new Rect(MARGIN, footerY, Math.max(0, screenWidth - MARGIN * 2), 0);
            int contentBottom = hasStatus ? statusRect.y - CONTENT_STATUS_GAP : footerY - CONTENT_STATUS_GAP;
            // At height 240 in the normal layout, no status gives (208 - 62) / 24 = 6 rows. With a
            // status message the status top is 212 - 4 - 34 = 174, so the rows end at 170 and (170
            // - 62) / 24 = 4 fit. Narrow rows at 48 pixels would give 2.
            int capacity = Math.max(0, (contentBottom - ROW_TOP) / activeRowHeight);
            boolean unsupported = screenWidth < MIN_SUPPORTED_WIDTH
                    || screenHeight < MIN_SUPPORTED_HEIGHT
                    || contentWidth < MIN_VALUE_CONTROL_WIDTH + CONTROL_GAP + RESET_CONTROL_WIDTH
                    || capacity < 1;

            int pageWidth = narrowLayout ? 48 : 60;
            int saveWidth = narrowLayout ? 74 : 100;
            int footerGap = narrowLayout ? COMPACT_FOOTER_GAP : FOOTER_GAP;
            // Save and Cancel are right-aligned as a pair. At width 320 in the narrow layout, Save
            // starts at 320 - 8 - 148 - 4 = 160 and Cancel at 320 - 8 - 74 = 238.
            int saveX = screenWidth - MARGIN - saveWidth * 2 - footerGap;
            int cancelX = screenWidth - MARGIN - saveWidth;
            int pageGroupWidth = pageWidth * 2 + footerGap;
            int pageX = narrowLayout ? MARGIN : contentLeft;
            // The page buttons move left when they would come within one gap of Save, but never
            // past MARGIN. At width 320 in the narrow layout, 8 + 100 + 4 = 112 does not exceed
            // 160, so they stay put.
            if (pageX + pageGroupWidth + footerGap > saveX) {
                pageX = Math.max(MARGIN, saveX - footerGap - pageGroupWidth);
            }

            // The lone Back or Cancel button is up to 100 wide, at least 40, and centred.
            int backWidth = Math.max(40, Math.min(100, screenWidth - MARGIN * 2));
            int backX = Math.max(0, screenWidth / 2 - backWidth / 2);

            this.smallScreen = unsupported;
            this.narrow = narrowLayout;
            this.content = new Rect(contentLeft, ROW_TOP, contentWidth, Math.max(0, contentBottom - ROW_TOP));
            this.status = statusRect;
            this.previousButton = new Rect(pageX, footerY, pageWidth, CONTROL_HEIGHT);
            this.nextButton = new Rect(pageX + pageWidth + footerGap, footerY, pageWidth, CONTROL_HEIGHT);
            this.saveButton = new Rect(saveX, footerY, saveWidth, CONTROL_HEIGHT);
            this.cancelButton = new Rect(cancelX, footerY, saveWidth, CONTROL_HEIGHT);
            // Kept at or below y 32 so it does not climb into the title area on very short
            // windows.
            this.backButton = new Rect(backX, Math.max(32, footerY), backWidth, CONTROL_HEIGHT);
            this.rowHeight = activeRowHeight;
            this.rowsPerPage = unsupported ? 0 : capacity;
        }

        private Rect categoryButton(int index) {
            return new Rect(CATEGORY_X, CATEGORY_Y + CATEGORY_STRIDE * index, CATEGORY_WIDTH, CATEGORY_HEIGHT);
        }

        /**
         * index is the position on the current page, not in rows, so a page's first row always
         * starts at ROW_TOP. The reset control is pinned to the right edge of the content area.
         */
        private RowLayout row(int index) {
            int rowTop = ROW_TOP + index * this.rowHeight;
            int resetX = content.x + content.width - RESET_CONTROL_WIDTH;

            if (narrow) {
                // The value control fills the space left of reset but is kept at least 72 wide.
                int valueWidth = Math.max(MIN_VALUE_CONTROL_WIDTH, resetX - CONTROL_GAP - content.x);
                Rect label = new Rect(content.x, rowTop + 2, content.width, STATUS_LINE_HEIGHT);
                Rect readOnly = new Rect(content.x, rowTop + 14, content.width, STATUS_LINE_HEIGHT);
                Rect value = new Rect(content.x, rowTop + 24, valueWidth, CONTROL_HEIGHT);
                Rect reset = new Rect(resetX, rowTop + 24, RESET_CONTROL_WIDTH, CONTROL_HEIGHT);
                return new RowLayout(label, readOnly, value, reset);
            }

            // From right to left: reset, a gap, a 116-wide value control, a gap, then a 92-wide
            // read-only slot. The label spans from content.x up to one gap before the value
            // control.
            int valueX = resetX - CONTROL_GAP - VALUE_CONTROL_WIDTH;
            int readOnlyX = valueX - CONTROL_GAP - READ_ONLY_WIDTH;
            int labelWidth = Math.max(0, valueX - CONTROL_GAP - content.x);
            Rect label = new Rect(content.x, rowTop + 6, labelWidth, STATUS_LINE_HEIGHT);
            Rect readOnly = new Rect(readOnlyX, rowTop + 6, READ_ONLY_WIDTH, STATUS_LINE_HEIGHT);
            Rect value = new Rect(valueX, rowTop, VALUE_CONTROL_WIDTH, CONTROL_HEIGHT);
            Rect reset = new Rect(resetX, rowTop, RESET_CONTROL_WIDTH, CONTROL_HEIGHT);
            return new RowLayout(label, readOnly, value, reset);
        }
    }

    private static final class RowLayout {
        private final Rect label;
        private final Rect readOnly;
        private final Rect value;
        private final Rect reset;

        private RowLayout(Rect label, Rect readOnly, Rect value, Rect reset) {
            this.label = label;
            this.readOnly = readOnly;
            this.value = value;
            this.reset = reset;
        }
    }

    /**
     * Screen-space rectangle; contains treats all four edges as inside.
     */
    private static final class Rect {
        private final int x;
        private final int y;
        private final int width;
        private final int height;

        private Rect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        private boolean contains(int mouseX, int mouseY) {
            return mouseX >= this.x && mouseX <= this.x + this.width && mouseY >= this.y && mouseY <= this.y + this.height;
        }
    }

    private static final class StatusLines {
        private final List<String> lines;
        private final boolean truncated;

        private StatusLines(List<String> lines, boolean truncated) {
            this.lines = lines;
            this.truncated = truncated;
        }
    }

    /**
     * Holds one option's committed text in value. While a text field for it is on screen, field
     * holds the newer, uncommitted text.
     */
    private static final class OptionRow {
        private final ImmersiveEnchantingBackportConfig.GuiOptionDescriptor descriptor;
        private final String tooltip;
        private String value;
        private GuiTextField field;

        private OptionRow(ImmersiveEnchantingBackportConfig.GuiOptionValue value) {
            this.descriptor = value.getDescriptor();
            this.value = value.getValue();
            this.tooltip = value.getTooltip();
        }

        /**
         * When no world is open every option is editable; with a world open, only options whose
         * descriptor allows in-world editing are.
         */
        private boolean isEditable(boolean worldOpen) {
            return !worldOpen || this.descriptor.isEditableInWorld();
        }

        private String buttonText() {
            if (this.descriptor.getType() == ImmersiveEnchantingBackportConfig.GuiOptionType.BOOLEAN) {
                // Boolean.parseBoolean accepts only "true", ignoring case, so any other value,
                // null included, shows as "Off".
                return Boolean.parseBoolean(this.value) ? "On" : "Off";
            }
            return this.value;
        }

        private void cycleValue() {
            if (this.descriptor.getType() == ImmersiveEnchantingBackportConfig.GuiOptionType.BOOLEAN) {
                this.value = Boolean.toString(!Boolean.parseBoolean(this.value));
                return;
            }

            // Reached for STRING options; with no allowed values the value stays as it is.
            String[] allowedValues = this.descriptor.getAllowedValues();
            if (allowedValues.length == 0) {
                return;
            }

            // Advance to the next allowed value, falling back to the first one if the current value is unknown.
            int index = 0;
            for (int i = 0; i < allowedValues.length; i++) {
                if (allowedValues[i].equals(this.value)) {
                    // With allowed values {a, b, c}, "c" wraps to index 0 and becomes "a". A value
                    // not in the list leaves index at 0, which gives "a".
                    index = (i + 1) % allowedValues.length;
                    break;
                }
            }
            this.value = allowedValues[index];
        }

        private void resetToDefault() {
            // Only the committed value changes. func_146284_a rebuilds right after this call, so
            // the new value also reaches a text field.
            this.value = this.descriptor.getDefaultValue();
        }

        private boolean isAtDefault() {
            // Comparison uses the live field text when one exists. For a boolean, " TRUE " and
            // "true" both normalize to "true". Other types are compared after trimming only, so "5
            // " equals "5" but "5.0" does not.
            return normalizeForDefaultComparison(this.descriptor, currentValue())
                    .equals(normalizeForDefaultComparison(this.descriptor, this.descriptor.getDefaultValue()));
        }

        private String currentValue() {
            return this.field == null ? this.value : this.field.func_146179_b();
        }

        private static String normalizeForDefaultComparison(ImmersiveEnchantingBackportConfig.GuiOptionDescriptor descriptor, String value) {
            // Null becomes "", so a missing value or default never causes a null dereference here.
            String normalized = value == null ? "" : value.trim();
            if (descriptor.getType() == ImmersiveEnchantingBackportConfig.GuiOptionType.BOOLEAN) {
                return Boolean.toString(Boolean.parseBoolean(normalized));
            }
            return normalized;
        }
    }
}
