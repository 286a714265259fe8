/*
 * Builds the client screen for replicating an Ancient Book or transmuting it along a chosen route.
 * The screen is laid out on a fixed 320x318 logical panel that is scaled down to fit small
 * windows. Drawing reads replication and transmutation snapshots from
 * AncientBookOperationsClientState, and button presses send execute or back messages to the server
 * through ImmersiveEnchantingNetwork. Each foreground pass recomputes a vertical stack of status
 * text, requirement text, route buttons, selected destination and operation status, and records
 * hover rectangles that the same render call then checks for tooltips. Mouse input is converted
 * from screen to logical coordinates before any inherited handling, and all drawing happens inside
 * a pushed GL scale transform.
 */
package com.dordano.immersiveenchanting.client.gui;

import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.container.ContainerAncientBookOperations;
import com.dordano.immersiveenchanting.network.AncientBookOperationExecuteMessage;
import com.dordano.immersiveenchanting.network.BackToEnchantingTableMessage;
import com.dordano.immersiveenchanting.network.ImmersiveEnchantingNetwork;
import com.dordano.immersiveenchanting.network.ReplicationCostSnapshotMessage;
import com.dordano.immersiveenchanting.network.TransmutationRouteSnapshotMessage;
import com.dordano.immersiveenchanting.recipe.transmutation.AncientBookOperationResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Slot;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class GuiAncientBookOperations extends GuiContainer {

    /**
     * Fixed action ids stay below BUTTON_ROUTE_BASE, so the button handler's final ">= 20" branch
     * only catches route buttons, whose ids are 20 plus the absolute route index.
     */
    private static final int BUTTON_REPLICATE = 1;
    private static final int BUTTON_TRANSMUTE = 2;
    private static final int BUTTON_ROUTE_PREV = 3;
    private static final int BUTTON_ROUTE_NEXT = 4;
    private static final int BUTTON_BACK = 5;
    private static final int BUTTON_ROUTE_BASE = 20;

    private static final int GUI_WIDTH = 320;
    private static final int GUI_HEIGHT = 318;
    private static final String TITLE = "Replication and Transmutation";
    private static final int TITLE_Y = 7;
    private static final int BACK_BUTTON_WIDTH = 48;
    private static final int BACK_BUTTON_HEIGHT = 20;
    private static final int BACK_BUTTON_MARGIN = 8;
    /**
     * The Back button sits in the bottom-right corner with an 8-pixel margin: x = 320 - 8 - 48 =
     * 264 and y = 318 - 8 - 20 = 290.
     */
    private static final int BACK_BUTTON_X = GUI_WIDTH - BACK_BUTTON_MARGIN - BACK_BUTTON_WIDTH;
    private static final int BACK_BUTTON_Y = GUI_HEIGHT - BACK_BUTTON_MARGIN - BACK_BUTTON_HEIGHT;

    /**
     * Slot coordinates are the top-left of the 16-pixel item area in panel-local space; drawSlot
     * paints a one-pixel frame outside it.
     */
    private static final int SOURCE_SLOT_X = 24;
    private static final int SOURCE_SLOT_Y = 32;
    private static final int MATERIAL_LABEL_Y = 20;
    private static final int MATERIAL_SLOT_X = 124;
    private static final int MATERIAL_SLOT_Y = 32;
    private static final int MATERIAL_SLOT_SPACING = 18;
    private static final int OUTPUT_LABEL_X = 268;
    private static final int OUTPUT_LABEL_Y = 20;
    private static final int OUTPUT_SLOT_X = 278;
    private static final int OUTPUT_SLOT_Y = 32;
    private static final int REPLICATE_BUTTON_X = 14;
    private static final int TRANSMUTE_BUTTON_X = 116;
    private static final int OPERATION_BUTTON_Y = 56;
    private static final int OPERATION_BUTTON_WIDTH = 94;
    private static final int OPERATION_BUTTON_HEIGHT = 20;

    private static final int TEXT_X = 14;
    private static final int TEXT_WIDTH = 296;
    private static final int CONTENT_TOP_Y = 80;
    private static final int SECTION_GAP = 4;
    private static final int LINE_GAP = 2;
    private static final int ROUTE_BUTTON_WIDTH = 86;
    private static final int ROUTE_BUTTON_HEIGHT = 20;
    private static final int ROUTE_BUTTON_LABEL_PADDING = 8;
    /**
     * With 12-pixel-wide page arrows, previous spans x 284-296 and next spans x 300-312, both on
     * the route-button row.
     */
    private static final int ROUTE_PREV_X = 284;
    private static final int ROUTE_NEXT_X = 300;
    private static final int ROUTE_PAGE_BUTTON_WIDTH = 12;
    private static final int ROUTE_PAGE_BUTTON_HEIGHT = 20;

    /**
     * Caps on wrapped line counts per text block; lines beyond a cap are dropped and the last
     * shown line gets an ellipsis.
     */
    private static final int REPLICATION_STATUS_MAX_LINES = 1;
    private static final int REQUIREMENT_TOOLTIP_WIDTH = 230;
    private static final int SELECTED_ROUTE_MAX_LINES = 2;
    private static final int OPERATION_STATUS_MAX_LINES = 1;
    private static final int NO_ROUTE_MAX_LINES = 2;
    private static final int STATUS_COST_GAP = 8;

    /**
     * The debug column spans x 214-310 from y 56 down; while it is shown, textWidthForY narrows
     * any text that starts above its bottom.
     */
    private static final int DEBUG_TEXT_X = 214;
    private static final int DEBUG_TEXT_Y = 56;
    private static final int DEBUG_TEXT_WIDTH = 96;
    private static final int DEBUG_TEXT_MAX_LINES = 5;

    private static final int INVENTORY_LABEL_X = 8;
    private static final int INVENTORY_LABEL_Y = 232;
    /**
     * Hard lower limit for all status and requirement text, four pixels above the inventory label
     * at 232.
     */
    private static final int CONTENT_BOTTOM_Y = 228;
    private static final int PLAYER_INVENTORY_X = 8;
    private static final int PLAYER_INVENTORY_Y = 242;
    private static final int HOTBAR_Y = 296;

    private static final int SINGLE_LINE = 1;
    /**
     * Pixels kept free on each side of the window when fitting the panel.
     */
    private static final int GUI_RENDER_MARGIN = 12;
    /**
     * Scale floor: below 0.75 the panel stops shrinking, even if it then overflows the window.
     */
    private static final float MIN_GUI_RENDER_SCALE = 0.75f;
    private static final float MAX_GUI_RENDER_SCALE = 1.0f;

    /**
     * ARGB fill colours for the flat rectangles; the text colour is given as plain RGB for the
     * font renderer.
     */
    private static final int PANEL_BACKGROUND = 0xFFC6C6C6;
    private static final int SLOT_BACKGROUND = 0xFF8B8B8B;
    private static final int SLOT_SHADOW = 0xFF373737;
    private static final int BEVEL_HIGHLIGHT = 0xFFFFFFFF;
    private static final int BEVEL_SHADOW = 0xFF555555;
    private static final int TEXT_PRIMARY = 0x404040;

    /**
     * Typed view of the inherited container, used to read the last operation result code.
     */
    private final ContainerAncientBookOperations container;
    /**
     * Absolute index into the snapshot's route list, not a position on the current page;
     * selectedRoute clamps it and snaps routePage to the page that contains it.
     */
    private int selectedRouteIndex;
    private int routePage;
    /**
     * Hover rectangle of the selected destination text in panel-local coordinates, written by the
     * foreground pass and used only when that text was truncated.
     */
    private int selectedDestinationTooltipX;
    private int selectedDestinationTooltipY;
    private int selectedDestinationTooltipWidth;
    private int selectedDestinationTooltipHeight;
    private boolean selectedDestinationTruncated;
    private String selectedDestinationTooltipText = "";
    /**
     * One tooltip per requirement block; both are cleared and re-registered on every foreground
     * pass.
     */
    private RequirementTooltip replicationRequirementTooltip = new RequirementTooltip();
    private RequirementTooltip transmutationRequirementTooltip = new RequirementTooltip();
    /**
     * Set by updateGuiRenderScale; the offsets are the screen position of the scaled panel's
     * top-left corner.
     */
    private float guiRenderScale = MAX_GUI_RENDER_SCALE;
    private float guiRenderOffsetX;
    private float guiRenderOffsetY;

    /**
     * Opens the container for this player and position, keeps a typed reference to it, and sets
     * the inherited panel size to the logical 320x318, from which the inherited initialisation
     * derives the panel origin.
     */
    public GuiAncientBookOperations(final InventoryPlayer playerInventory, final World world, final BlockPos pos) {
        super(new ContainerAncientBookOperations(playerInventory, world, pos));
        this.container = (ContainerAncientBookOperations) field_147002_h;
        this.field_146999_f = GUI_WIDTH;
        this.field_147000_g = GUI_HEIGHT;
    }

    /**
     * The inherited initialisation runs first so the panel origin is known. The scale is then
     * fitted to the new window size, and the buttons are placed relative to the origin.
     */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        this.updateGuiRenderScale();
        rebuildButtons();
    }

    /**
     * Fits the panel inside the window minus margins and never enlarges it. For a 480x300 window:
     * fitWidth = 456/320 = 1.425, fitHeight = 276/318 = 0.868, so scale 0.868. The offsets become
     * (480 - 277.8)/2 = 101.1 and (300 - 276.0)/2 = 12.0. In a very small window the 0.75 floor
     * applies, and the offsets can go negative.
     */
    private void updateGuiRenderScale() {
        final float fitWidth = (float) (field_146294_l - GUI_RENDER_MARGIN * 2) / (float) field_146999_f;
        final float fitHeight = (float) (field_146295_m - GUI_RENDER_MARGIN * 2) / (float) field_147000_g;
        final float fit = Math.min(fitWidth, fitHeight);
        guiRenderScale = MathHelper.func_76131_a(Math.min(MAX_GUI_RENDER_SCALE, fit), MIN_GUI_RENDER_SCALE, MAX_GUI_RENDER_SCALE);
        guiRenderOffsetX = (field_146294_l - field_146999_f * guiRenderScale) / 2.0f;
        guiRenderOffsetY = (field_146295_m - field_147000_g * guiRenderScale) / 2.0f;
    }

    /**
     * Inverts pushGuiTransform by subtracting the offset, dividing by the scale and adding the
     * origin back, so inherited hit tests against origin plus slot position still work. With scale
     * 0.868 and offset 101.1, screen x 200 maps to origin + round(113.9) = origin + 114.
     */
    private int toLogicalX(final int screenX) {
        return field_147003_i + Math.round((screenX - guiRenderOffsetX) / guiRenderScale);
    }

    private int toLogicalY(final int screenY) {
        return field_147009_r + Math.round((screenY - guiRenderOffsetY) / guiRenderScale);
    }

    /**
     * Maps logical coordinates (origin plus local) to the screen. GL applies these in reverse
     * order to each vertex: the origin is subtracted first, the result is scaled, then it is moved
     * to the offset. Every push must be matched by popGuiTransform.
     */
    private void pushGuiTransform() {
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(guiRenderOffsetX, guiRenderOffsetY, 0.0f);
        GlStateManager.func_179152_a(guiRenderScale, guiRenderScale, 1.0f);
        GlStateManager.func_179109_b(-field_147003_i, -field_147009_r, 0.0f);
    }

    private void popGuiTransform() {
        GlStateManager.func_179121_F();
    }

    /**
     * These report the panel's on-screen rectangle after scaling, rounded to whole pixels, rather
     * than the logical origin and size.
     */
    public int getGuiLeft() {
        return Math.round(guiRenderOffsetX);
    }

    public int getGuiTop() {
        return Math.round(guiRenderOffsetY);
    }

    public int getXSize() {
        return Math.round(field_146999_f * guiRenderScale);
    }

    public int getYSize() {
        return Math.round(field_147000_g * guiRenderScale);
    }

    /**
     * With no routes, the selection and page reset to 0. Otherwise the index is clamped to [0,
     * count - 1] and the page is set to the one holding it, capped at the last page. The buttons
     * are then rebuilt so labels and enabled states follow the new snapshot.
     */
    public void refreshSnapshots() {
        final int routeCount = AncientBookOperationsClientState.getTransmutationSnapshot().routes.size();
        if (routeCount <= 0) {
            selectedRouteIndex = 0;
            routePage = 0;
        } else {
            if (selectedRouteIndex < 0) {
                selectedRouteIndex = 0;
            }
            if (selectedRouteIndex >= routeCount) {
                selectedRouteIndex = routeCount - 1;
            }
            routePage = Math.min(TransmutationGraphLayout112.pageForRoute(selectedRouteIndex), maxRoutePage());
        }
        rebuildButtons();
    }

    @Override
    protected void func_146284_a(final GuiButton button) throws IOException {
        if (button.field_146127_k == BUTTON_BACK) {
            ImmersiveEnchantingNetwork.CHANNEL.sendToServer(
                    new BackToEnchantingTableMessage());
        } else if (button.field_146127_k == BUTTON_REPLICATE) {
            ImmersiveEnchantingNetwork.CHANNEL.sendToServer(
                    new AncientBookOperationExecuteMessage(AncientBookOperationExecuteMessage.REPLICATE, ""));
        } else if (button.field_146127_k == BUTTON_TRANSMUTE) {
            final TransmutationRouteSnapshotMessage.RouteEntry route = selectedRoute();
            if (route != null) {
                ImmersiveEnchantingNetwork.CHANNEL.sendToServer(
                        new AncientBookOperationExecuteMessage(AncientBookOperationExecuteMessage.TRANSMUTE, route.recipeId));
            }
        } else if (button.field_146127_k == BUTTON_ROUTE_PREV) {
            // The selection must move onto the new page, because rebuildButtons calls
            // selectedRoute, which would otherwise snap the page back. Since the selection sat on
            // the old page, min yields the first index of the new page.
            routePage = Math.max(0, routePage - 1);
            selectedRouteIndex = Math.min(selectedRouteIndex, routePage * TransmutationGraphLayout112.MAX_VISIBLE_ROUTE_BUTTONS);
            rebuildButtons();
        } else if (button.field_146127_k == BUTTON_ROUTE_NEXT) {
            // The selection jumps to the first route of the new page for the same reason; leaving
            // it behind would make selectedRoute undo the page change.
            routePage = Math.min(maxRoutePage(), routePage + 1);
            selectedRouteIndex = routePage * TransmutationGraphLayout112.MAX_VISIBLE_ROUTE_BUTTONS;
            rebuildButtons();
        } else if (button.field_146127_k >= BUTTON_ROUTE_BASE) {
            // Route buttons encode their absolute route index in the id, so no page arithmetic is
            // needed here.
            selectedRouteIndex = button.field_146127_k - BUTTON_ROUTE_BASE;
            rebuildButtons();
        }
    }

    @Override
    public void func_73863_a(final int mouseX, final int mouseY, final float partialTicks) {
        this.func_146276_q_();

        final int logicalMouseX = toLogicalX(mouseX);
        final int logicalMouseY = toLogicalY(mouseY);

        pushGuiTransform();
        try {
            super.func_73863_a(logicalMouseX, logicalMouseY, partialTicks);
            this.func_191948_b(logicalMouseX, logicalMouseY);
            if (shouldShowSelectedDestinationTooltip(logicalMouseX, logicalMouseY)) {
                final List<String> lines = new ArrayList<String>();
                lines.add(selectedDestinationTooltipText);
                this.func_146283_a(lines, logicalMouseX, logicalMouseY);
            } else {
                final RequirementTooltip tooltip = hoveredRequirementTooltip(logicalMouseX, logicalMouseY);
                if (tooltip != null) {
                    this.func_146283_a(tooltip.lines, logicalMouseX, logicalMouseY);
                }
            }
        } finally {
            // Popping in finally keeps the GL matrix stack balanced even when drawing throws.
            popGuiTransform();
        }
    }

    @Override
    protected void func_73864_a(final int mouseX, final int mouseY, final int mouseButton) throws IOException {
        // Click, drag and release each convert to logical coordinates first, so inherited button
        // and slot hit tests match the scaled drawing.
        super.func_73864_a(toLogicalX(mouseX), toLogicalY(mouseY), mouseButton);
    }

    @Override
    protected void func_146273_a(final int mouseX, final int mouseY, final int clickedMouseButton, final long timeSinceLastClick) {
        super.func_146273_a(toLogicalX(mouseX), toLogicalY(mouseY), clickedMouseButton, timeSinceLastClick);
    }

    @Override
    protected void func_146286_b(final int mouseX, final int mouseY, final int state) {
        super.func_146286_b(toLogicalX(mouseX), toLogicalY(mouseY), state);
    }

    @Override
    protected void func_146979_b(final int mouseX, final int mouseY) {
        final int titleX = (field_146999_f - field_146289_q.func_78256_a(TITLE)) / 2;
        field_146289_q.func_78276_b(TITLE, titleX, TITLE_Y, TEXT_PRIMARY);
        field_146289_q.func_78276_b("Input", inputLabelX(), inputLabelY(), TEXT_PRIMARY);
        field_146289_q.func_78276_b("Materials", materialLabelX(), MATERIAL_LABEL_Y, TEXT_PRIMARY);
        field_146289_q.func_78276_b("Output", OUTPUT_LABEL_X, OUTPUT_LABEL_Y, TEXT_PRIMARY);
        field_146289_q.func_78276_b("Inventory", INVENTORY_LABEL_X, INVENTORY_LABEL_Y, TEXT_PRIMARY);

        final ReplicationCostSnapshotMessage replication = AncientBookOperationsClientState.getReplicationSnapshot();
        final TransmutationRouteSnapshotMessage transmutation = AncientBookOperationsClientState.getTransmutationSnapshot();
        final TransmutationRouteSnapshotMessage.RouteEntry route = selectedRoute();
        // The status line shows the last operation's result when it was not a success, otherwise
        // the selected route's availability; with neither, it is skipped.
        final boolean showOperationStatus = container.getLastResultCode() != AncientBookOperationResult.SUCCESS.code;
        final boolean showStatusLine = showOperationStatus || route != null;
        final boolean debug = ImmersiveEnchantingBackportConfig.showAncientBookOperationSourceDetails();

        final OperationLayout layout = operationLayout(replication, debug);

        // Reset before drawing so no rectangle from a previous frame outlives a layout change; the
        // blocks below register again only when their text is cut.
        resetSelectedDestinationTooltip();
        resetRequirementTooltips();

        int y = layout.replicationStatusTopY;
        y = drawBoundedText("Replication: " + statusText(replication.resultCode), TEXT_X, y, textWidthForY(y, debug), REPLICATION_STATUS_MAX_LINES, TEXT_PRIMARY);
        drawRequirementLayout(layout.replicationRequirement, TEXT_X, TEXT_PRIMARY);
        registerRequirementTooltip(layout.replicationRequirement, TEXT_X, replicationRequirementTooltip);

        final int routeY = layout.routeButtonsY;
        y = routeY + OPERATION_BUTTON_HEIGHT + SECTION_GAP;
        if (route != null) {
            final String destinationName = routeDisplayName(route);
            final int destinationWidth = textWidthForY(y, debug);
            // Reserves room under the destination for the route's minimum requirement lines and
            // the status line, so a long destination name cannot push them past CONTENT_BOTTOM_Y.
            final int routeRequirementReserve = bottomReservedForRouteRequirements(showStatusLine, route.experienceLevelsRequired);
            final DrawResult destination = drawBoundedTextResult("Transmute: " + destinationName, TEXT_X, y, destinationWidth, SELECTED_ROUTE_MAX_LINES, TEXT_PRIMARY, routeRequirementReserve);
            selectedDestinationTooltipX = TEXT_X;
            selectedDestinationTooltipY = y;
            selectedDestinationTooltipWidth = destinationWidth;
            // At least one font line tall, so a destination that drew nothing still has a hover
            // area for its full name.
            selectedDestinationTooltipHeight = Math.max(field_146289_q.field_78288_b, destination.height);
            selectedDestinationTruncated = destination.truncated;
            selectedDestinationTooltipText = destinationName;
            y = destination.nextY;
            y = addSectionGap(y);
            y = drawRequirementBlock(TEXT_X, y, textWidthForY(y, debug), route.xpLevels, route.experienceLevelsRequired, route.ingredientsText, TEXT_PRIMARY, bottomReservedForOperationStatus(showStatusLine), transmutationRequirementTooltip);
        } else {
            y = drawBoundedText(transmutationStatusText(transmutation), TEXT_X, y, textWidthForY(y, debug), NO_ROUTE_MAX_LINES, TEXT_PRIMARY, bottomReservedForOperationStatus(showStatusLine));
        }
        if (showStatusLine) {
            y = addSectionGap(y);
            final String statusPrefix = showOperationStatus ? "Operation: " : "Availability: ";
            // route is non-null on the Availability path, because showStatusLine without
            // showOperationStatus means a route exists.
            final int statusCode = showOperationStatus ? container.getLastResultCode() : route.resultCode;
            drawBoundedText(statusPrefix + statusText(statusCode), TEXT_X, y, textWidthForY(y, debug), OPERATION_STATUS_MAX_LINES, TEXT_PRIMARY, CONTENT_BOTTOM_Y);
        }
        if (debug) {
            drawDebugDetails(replication, transmutation, route);
        }
    }

    @Override
    protected void func_146976_a(final float partialTicks, final int mouseX, final int mouseY) {
        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);
        final int left = field_147003_i;
        final int top = field_147009_r;

        drawContainerSurface(left, top);
        drawSlot(left + SOURCE_SLOT_X, top + SOURCE_SLOT_Y);
        for (int slot = 0; slot < ContainerAncientBookOperations.AUX_SLOT_COUNT; slot++) {
            drawSlot(left + MATERIAL_SLOT_X + slot * MATERIAL_SLOT_SPACING, top + MATERIAL_SLOT_Y);
        }
        drawSlot(left + OUTPUT_SLOT_X, top + OUTPUT_SLOT_Y);

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlot(left + PLAYER_INVENTORY_X + col * 18, top + PLAYER_INVENTORY_Y + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            drawSlot(left + PLAYER_INVENTORY_X + col * 18, top + HOTBAR_Y);
        }
    }

    /**
     * Returns while the button list is still null, so calls before initialisation do nothing.
     * Buttons are added in a fixed order, and each action button's enabled state is set on the
     * entry just added.
     */
    private void rebuildButtons() {
        if (field_146292_n == null) {
            return;
        }
        field_146292_n.clear();
        field_146292_n.add(new GuiButton(BUTTON_BACK, field_147003_i + BACK_BUTTON_X, field_147009_r + BACK_BUTTON_Y, BACK_BUTTON_WIDTH, BACK_BUTTON_HEIGHT, "Back"));

        final ReplicationCostSnapshotMessage replication = AncientBookOperationsClientState.getReplicationSnapshot();
        field_146292_n.add(new GuiButton(BUTTON_REPLICATE, field_147003_i + REPLICATE_BUTTON_X, field_147009_r + OPERATION_BUTTON_Y, OPERATION_BUTTON_WIDTH, OPERATION_BUTTON_HEIGHT, "Replicate"));
        // Replicate is enabled only when the replication snapshot reports success.
        field_146292_n.get(field_146292_n.size() - 1).field_146124_l = replication.resultCode == AncientBookOperationResult.SUCCESS.code;

        // selectedRoute may move routePage, so it runs before the page is clamped and the visible
        // routes are taken.
        final TransmutationRouteSnapshotMessage.RouteEntry selected = selectedRoute();
        field_146292_n.add(new GuiButton(BUTTON_TRANSMUTE, field_147003_i + TRANSMUTE_BUTTON_X, field_147009_r + OPERATION_BUTTON_Y, OPERATION_BUTTON_WIDTH, OPERATION_BUTTON_HEIGHT, "Transmute"));
        field_146292_n.get(field_146292_n.size() - 1).field_146124_l = selected != null && selected.resultCode == AncientBookOperationResult.SUCCESS.code;

        final List<TransmutationRouteSnapshotMessage.RouteEntry> routes = AncientBookOperationsClientState.getTransmutationSnapshot().routes;
        routePage = Math.min(Math.max(0, routePage), maxRoutePage());
        final List<TransmutationRouteSnapshotMessage.RouteEntry> visibleRoutes = TransmutationGraphLayout112.visibleRoutes(routes, routePage);

        // routeButtonsY repeats the foreground layout with the same inputs, so the buttons land
        // exactly in the gap the foreground pass leaves for them.
        final int routeY = routeButtonsY();
        for (int i = 0; i < visibleRoutes.size(); i++) {
            final TransmutationRouteSnapshotMessage.RouteEntry route = visibleRoutes.get(i);
            // Buttons are 90 pixels apart (86 wide plus a 4-pixel gap), and their ids use the
            // absolute index across all pages.
            final int routeIndex = routePage * TransmutationGraphLayout112.MAX_VISIBLE_ROUTE_BUTTONS + i;
            field_146292_n.add(new GuiButton(BUTTON_ROUTE_BASE + routeIndex,
                    field_147003_i + TEXT_X + i * (ROUTE_BUTTON_WIDTH + 4),
                    field_147009_r + routeY,
                    ROUTE_BUTTON_WIDTH,
                    ROUTE_BUTTON_HEIGHT,
                    routeButtonLabel(route, routeIndex == selectedRouteIndex)));
        }
        // Page arrows exist only when the routes do not fit on one page; each arrow is disabled at
        // its end.
        if (routes.size() > TransmutationGraphLayout112.MAX_VISIBLE_ROUTE_BUTTONS) {
            GuiButton previous = new GuiButton(BUTTON_ROUTE_PREV, field_147003_i + ROUTE_PREV_X, field_147009_r + routeY, ROUTE_PAGE_BUTTON_WIDTH, ROUTE_PAGE_BUTTON_HEIGHT, "<");
            previous.field_146124_l = routePage > 0;
            field_146292_n.add(previous);
            GuiButton next = new GuiButton(BUTTON_ROUTE_NEXT, field_147003_i + ROUTE_NEXT_X, field_147009_r + routeY, ROUTE_PAGE_BUTTON_WIDTH, ROUTE_PAGE_BUTTON_HEIGHT, ">");
            next.field_146124_l = routePage < maxRoutePage();
            field_146292_n.add(next);
        }
    }

    /**
     * Has side effects: clamps selectedRouteIndex into the list and moves routePage to that
     * index's page. An empty list returns null and leaves the page untouched.
     */
    private TransmutationRouteSnapshotMessage.RouteEntry selectedRoute() {
        final List<TransmutationRouteSnapshotMessage.RouteEntry> routes = AncientBookOperationsClientState.getTransmutationSnapshot().routes;
        if (routes.isEmpty()) {
            return null;
        }
        if (selectedRouteIndex < 0) {
            selectedRouteIndex = 0;
        }
        if (selectedRouteIndex >= routes.size()) {
            selectedRouteIndex = routes.size() - 1;
        }
        routePage = Math.min(Math.max(0, routePage), maxRoutePage());
        if (routePage != TransmutationGraphLayout112.pageForRoute(selectedRouteIndex)) {
            routePage = TransmutationGraphLayout112.pageForRoute(selectedRouteIndex);
        }
        return routes.get(selectedRouteIndex);
    }

    private int maxRoutePage() {
        return TransmutationGraphLayout112.maxPage(AncientBookOperationsClientState.getTransmutationSnapshot().routes.size());
    }

    private int materialLabelX() {
        // The group starts one pixel left of the first slot (its frame) and spans 18 pixels per
        // slot, so the label is centred over the framed slots.
        final int groupLeft = MATERIAL_SLOT_X - 1;
        final int groupWidth = MATERIAL_SLOT_SPACING * ContainerAncientBookOperations.AUX_SLOT_COUNT;
        return groupLeft + (groupWidth - field_146289_q.func_78256_a("Materials")) / 2;
    }

    private int inputLabelX() {
        // Centres "Input" over the 18-pixel framed source slot, one font height plus 3 pixels
        // above it.
        return SOURCE_SLOT_X - 1 + (18 - field_146289_q.func_78256_a("Input")) / 2;
    }

    private int inputLabelY() {
        return SOURCE_SLOT_Y - field_146289_q.field_78288_b - 3;
    }

    private int routeButtonsY() {
        final ReplicationCostSnapshotMessage replication = AncientBookOperationsClientState.getReplicationSnapshot();
        final boolean debug = ImmersiveEnchantingBackportConfig.showAncientBookOperationSourceDetails();
        return operationLayout(replication, debug).routeButtonsY;
    }

    /**
     * Stacks the replication status, its requirement block and the route button row. The
     * requirement block's bottom limit leaves room for the buttons plus a gap above
     * CONTENT_BOTTOM_Y. With a 9-pixel font, the status takes y 80-89, the requirement starts at
     * 93 with limit 204, and a one-line requirement ending at 102 puts the buttons at 106. With
     * debug on they move to 107, below the debug column. The row never starts lower than 208.
     */
    private OperationLayout operationLayout(final ReplicationCostSnapshotMessage replication, final boolean debug) {
        final int statusTopY = CONTENT_TOP_Y;
        int y = statusTopY + boundedTextHeight("Replication: " + statusText(replication.resultCode), textWidthForY(statusTopY, debug), REPLICATION_STATUS_MAX_LINES);
        final int requirementTopY = addSectionGap(y);
        final int requirementBottomLimit = Math.max(requirementTopY, CONTENT_BOTTOM_Y - OPERATION_BUTTON_HEIGHT - SECTION_GAP);
        final RequirementLayout requirement = requirementLayout(requirementTopY, requirementBottomLimit, textWidthForY(requirementTopY, debug), replication.xpLevels, replication.experienceLevelsRequired, replication.ingredientsText);
        int routeY = requirement.bottomY + SECTION_GAP;
        if (debug) {
            routeY = Math.max(routeY, debugTextBottomY());
        }
        routeY = Math.min(routeY, CONTENT_BOTTOM_Y - OPERATION_BUTTON_HEIGHT);
        return new OperationLayout(statusTopY, requirement, routeY);
    }

    /**
     * Bottom of the debug column: five unspaced font lines below y 56, plus 6 pixels of padding.
     */
    private int debugTextBottomY() {
        return DEBUG_TEXT_Y + DEBUG_TEXT_MAX_LINES * field_146289_q.field_78288_b + 6;
    }

    /**
     * Text starting beside the debug column gets 296 - 96 - 8 = 192 pixels, so from x 14 it ends
     * at 206, clear of the column at 214.
     */
    private int textWidthForY(final int y, final boolean debug) {
        if (debug && y < debugTextBottomY()) {
            return TEXT_WIDTH - DEBUG_TEXT_WIDTH - 8;
        }
        return TEXT_WIDTH;
    }

    /**
     * Capped at CONTENT_BOTTOM_Y, so later maxLinesWithin calls return 0 rather than letting text
     * run into the inventory.
     */
    private int addSectionGap(final int y) {
        return Math.min(CONTENT_BOTTOM_Y, y + SECTION_GAP);
    }

    /**
     * Returns the lowest y the destination text may reach. With a 9-pixel font, required levels
     * and a status line: reserved = 4 + 20 + 4 + 9 = 37, giving a limit of 228 - 37 = 191. The
     * result is never above CONTENT_TOP_Y.
     */
    private int bottomReservedForRouteRequirements(final boolean reserveStatusLine, final boolean experienceLevelsRequired) {
        int reserved = SECTION_GAP + minimumRequirementHeight(experienceLevelsRequired);
        if (reserveStatusLine) {
            reserved += SECTION_GAP + minimumTextHeight();
        }
        return Math.max(CONTENT_TOP_Y, CONTENT_BOTTOM_Y - reserved);
    }

    private int bottomReservedForOperationStatus(final boolean reserveStatusLine) {
        if (!reserveStatusLine) {
            return CONTENT_BOTTOM_Y;
        }
        return Math.max(CONTENT_TOP_Y, CONTENT_BOTTOM_Y - SECTION_GAP - minimumTextHeight());
    }

    private int minimumTextHeight() {
        return field_146289_q.field_78288_b;
    }

    /**
     * With levels, the minimum is the levels line plus one materials line; otherwise it is one
     * materials line.
     */
    private int minimumRequirementHeight(final boolean experienceLevelsRequired) {
        final int lines = experienceLevelsRequired ? 2 : SINGLE_LINE;
        return textHeightForLines(lines);
    }

    private void resetSelectedDestinationTooltip() {
        selectedDestinationTooltipX = 0;
        selectedDestinationTooltipY = 0;
        selectedDestinationTooltipWidth = 0;
        selectedDestinationTooltipHeight = 0;
        selectedDestinationTruncated = false;
        selectedDestinationTooltipText = "";
    }

    private void resetRequirementTooltips() {
        replicationRequirementTooltip.clear();
        transmutationRequirementTooltip.clear();
    }

    /**
     * Shown only when the destination name was cut, the mouse is inside its recorded rectangle,
     * and no occupied slot is under the mouse, so item tooltips win.
     */
    private boolean shouldShowSelectedDestinationTooltip(final int mouseX, final int mouseY) {
        if (!selectedDestinationTruncated || !nonEmpty(selectedDestinationTooltipText)) {
            return false;
        }
        final int localX = mouseX - field_147003_i;
        final int localY = mouseY - field_147009_r;
        if (localX < selectedDestinationTooltipX || localX >= selectedDestinationTooltipX + selectedDestinationTooltipWidth
                || localY < selectedDestinationTooltipY || localY >= selectedDestinationTooltipY + selectedDestinationTooltipHeight) {
            return false;
        }
        return !isMouseOverStackSlot(mouseX, mouseY);
    }

    /**
     * Occupied slots suppress requirement tooltips. The transmutation block is tested before the
     * replication block.
     */
    private RequirementTooltip hoveredRequirementTooltip(final int mouseX, final int mouseY) {
        if (isMouseOverStackSlot(mouseX, mouseY)) {
            return null;
        }
        final int localX = mouseX - field_147003_i;
        final int localY = mouseY - field_147009_r;
        if (transmutationRequirementTooltip.contains(localX, localY)) {
            return transmutationRequirementTooltip;
        }
        if (replicationRequirementTooltip.contains(localX, localY)) {
            return replicationRequirementTooltip;
        }
        return null;
    }

    /**
     * Only slots holding a stack count; null and empty slots never block a text tooltip.
     */
    private boolean isMouseOverStackSlot(final int mouseX, final int mouseY) {
        for (int i = 0; i < field_147002_h.field_75151_b.size(); i++) {
            final Slot slot = field_147002_h.field_75151_b.get(i);
            if (slot == null || !slot.func_75216_d()) {
                continue;
            }
            if (isMouseOverSlot(slot, mouseX, mouseY)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMouseOverSlot(final Slot slot, final int mouseX, final int mouseY) {
        final int localX = mouseX - field_147003_i;
        final int localY = mouseY - field_147009_r;
        // The hit box is the 18x18 framed area around the slot position, matching what drawSlot
        // paints.
        return localX >= slot.field_75223_e - 1 && localX < slot.field_75223_e + 17 && localY >= slot.field_75221_f - 1 && localY < slot.field_75221_f + 17;
    }

    /**
     * Turns a result code into the player-facing sentence. An enum value without a case falls back
     * to the same prompt as INVALID_INPUT.
     */
    private String statusText(final int code) {
        final AncientBookOperationResult result = AncientBookOperationResult.fromCode(code);
        switch (result) {
            case SUCCESS:
                return "Ready";
            case INVALID_INPUT:
                return "Place an Ancient Book in the input slot.";
            case REPLICATION_DISABLED:
                return "Replication is disabled.";
            case OPERATIONS_DISABLED:
                return "Ancient Book operations are disabled.";
            case REPLICATED_BOOK_CANNOT_TRANSMUTE:
                return "Replica books cannot be transmuted.";
            case MULTI_KNOWLEDGE_BOOK:
                return "Use a book with exactly one knowledge entry.";
            case EMPTY_KNOWLEDGE_BOOK:
                return "This Ancient Book has no knowledge.";
            case SOURCE_NOT_AVAILABLE:
                return "This transmutation route is unavailable.";
            case RECIPE_NOT_FOUND:
                return "No transmutation route is selected.";
            case RECIPE_DISABLED:
                return "This transmutation route is disabled.";
            case ENCHANTMENT_NOT_REGISTERED:
                return "This book references an unavailable enchantment.";
            case MENDING_DISABLED:
                return "Mending is disabled.";
            case INSUFFICIENT_LEVELS:
                return "Not enough XP levels.";
            case MISSING_INGREDIENTS:
                return "Missing required materials.";
            case OUTPUT_BLOCKED:
                return "Clear the output slot.";
            case REPLICATED_SOURCE_NOT_ALLOWED:
                return "Replica input books are not allowed.";
            default:
                return "Place an Ancient Book in the input slot.";
        }
    }

    /**
     * Lays out, draws and registers a tooltip for one requirement block, then returns its bottom y
     * for the next section.
     */
    private int drawRequirementBlock(final int x, final int y, final int width, final int xpLevels, final boolean experienceLevelsRequired, final String ingredientsText, final int color, final int bottomY, final RequirementTooltip tooltip) {
        final RequirementLayout layout = requirementLayout(y, bottomY, width, xpLevels, experienceLevelsRequired, ingredientsText);
        drawRequirementLayout(layout, x, color);
        registerRequirementTooltip(layout, x, tooltip);
        return layout.bottomY;
    }

    /**
     * Wraps the materials text to the width and fits it above bottomY. When levels are required,
     * the levels line is kept if at least one font line fits, and materials get the rest minus
     * that line and a gap. With a 9-pixel font, top 150 and bottom 191: area = 41 - 9 - 2 = 30, so
     * 2 material lines fit (at 150 and 161). Height = 9 + 2 + 20 = 31, the levels line sits at
     * 172, and the block ends at 181.
     */
    private RequirementLayout requirementLayout(final int topY, final int bottomY, final int width, final int xpLevels, final boolean experienceLevelsRequired, final String ingredientsText) {
        final String materialsText = materialsRequirementText(ingredientsText);
        final List<String> materialsLines = wrappedLines(materialsText, width);
        // Keeps the available height non-negative when the bottom limit lies above the top.
        final int safeBottomY = Math.max(topY, bottomY);

        int materialLineCount = 0;
        boolean drawLevels = false;
        int levelsY = topY;

        if (experienceLevelsRequired) {
            final int availableHeight = safeBottomY - topY;
            drawLevels = width > 0 && availableHeight >= field_146289_q.field_78288_b;
            if (drawLevels) {
                final int materialAreaHeight = availableHeight - field_146289_q.field_78288_b - LINE_GAP;
                if (materialAreaHeight >= field_146289_q.field_78288_b) {
                    materialLineCount = Math.min(materialsLines.size(), maxLinesForHeight(materialAreaHeight));
                }
                final int materialsHeight = textHeightForLines(materialLineCount);
                final int height = field_146289_q.field_78288_b + (materialLineCount > 0 ? LINE_GAP + materialsHeight : 0);
                levelsY = topY + height - field_146289_q.field_78288_b;
                return new RequirementLayout(topY, topY + height, width, materialsLines, materialLineCount, materialsLines.size() > materialLineCount, materialsText, true, levelsRequirementText(xpLevels), levelsY);
            }
            // No room for the levels line: a zero-height block, flagged truncated when any
            // material text exists, so the tooltip can still show everything.
            return new RequirementLayout(topY, topY, width, materialsLines, 0, !materialsLines.isEmpty(), materialsText, false, levelsRequirementText(xpLevels), levelsY);
        }

        // Without levels, the block holds as many material lines as fit and carries empty levels
        // text.
        materialLineCount = Math.min(materialsLines.size(), maxLinesWithin(topY, safeBottomY));
        return new RequirementLayout(topY, topY + textHeightForLines(materialLineCount), width, materialsLines, materialLineCount, materialsLines.size() > materialLineCount, materialsText, false, "", levelsY);
    }

    private void drawRequirementLayout(final RequirementLayout layout, final int x, final int color) {
        if (layout == null || layout.width <= 0) {
            return;
        }
        // Only the first materialLineCount lines are drawn; the last gets an ellipsis when more
        // were wrapped.
        for (int i = 0; i < layout.materialLineCount; i++) {
            String line = layout.materialLines.get(i);
            if (i == layout.materialLineCount - 1 && layout.materialTruncated) {
                line = ellipsizeOmittedLine(line, layout.width);
            }
            field_146289_q.func_78276_b(line, x, layout.topY + i * lineStep(), color);
        }
        if (layout.drawLevels) {
            drawBoundedText(layout.levelsText, x, layout.levelsY, layout.width, SINGLE_LINE, color, layout.bottomY);
        }
    }

    private void registerRequirementTooltip(final RequirementLayout layout, final int x, final RequirementTooltip tooltip) {
        // Registers only when material text was cut; the hover box is at least one font line tall,
        // even for a zero-height block.
        if (layout == null || tooltip == null || !layout.materialTruncated || layout.width <= 0) {
            return;
        }
        tooltip.x = x;
        tooltip.y = layout.topY;
        tooltip.width = layout.width;
        tooltip.height = Math.max(field_146289_q.field_78288_b, layout.bottomY - layout.topY);
        tooltip.lines = tooltipLines(layout);
        tooltip.active = !tooltip.lines.isEmpty();
    }

    /**
     * Tooltip text is rewrapped at 230 pixels and includes the levels text whenever it exists,
     * including when the levels line was dropped for lack of space.
     */
    private List<String> tooltipLines(final RequirementLayout layout) {
        final List<String> lines = new ArrayList<String>();
        lines.addAll(field_146289_q.func_78271_c(layout.materialsText, REQUIREMENT_TOOLTIP_WIDTH));
        if (layout.drawLevels || nonEmpty(layout.levelsText)) {
            lines.addAll(field_146289_q.func_78271_c(layout.levelsText, REQUIREMENT_TOOLTIP_WIDTH));
        }
        return lines;
    }

    /**
     * A non-positive width yields no lines, so callers draw nothing; null text wraps as an empty
     * string.
     */
    private List<String> wrappedLines(final String text, final int width) {
        if (width <= 0) {
            return new ArrayList<String>();
        }
        final String value = text == null ? "" : text;
        return field_146289_q.func_78271_c(value, width);
    }

    /**
     * The first line needs a full font height and each further line needs font height plus
     * LINE_GAP: 30 pixels with a 9-pixel font gives 1 + 21/11 = 2 lines.
     */
    private int maxLinesForHeight(final int height) {
        if (height < field_146289_q.field_78288_b) {
            return 0;
        }
        return SINGLE_LINE + (height - field_146289_q.field_78288_b) / lineStep();
    }

    private String materialsRequirementText(final String ingredientsText) {
        // Empty or null ingredient text is shown as "none".
        final String materials = nonEmpty(ingredientsText) ? ingredientsText : "none";
        return "Materials: " + materials;
    }

    private String levelsRequirementText(final int xpLevels) {
        // Negative level counts are shown as 0.
        return "Levels: " + Math.max(0, xpLevels) + " level(s)";
    }

    /**
     * The selected route is marked with "> ", and the label is fitted to 78 pixels (86 - 8) of the
     * button.
     */
    private String routeButtonLabel(final TransmutationRouteSnapshotMessage.RouteEntry route, final boolean selected) {
        String label = routeDisplayName(route);
        if (selected) {
            label = "> " + label;
        }
        return ellipsize(label, ROUTE_BUTTON_WIDTH - ROUTE_BUTTON_LABEL_PADDING);
    }

    /**
     * Prefers the enchantment's translated name, then the raw id text. Missing or unparsable
     * destinations become "unknown destination".
     */
    private String routeDisplayName(final TransmutationRouteSnapshotMessage.RouteEntry route) {
        if (route == null) {
            return "unknown destination";
        }
        final ResourceLocation id = parseResourceLocation(route.destination);
        if (id == null) {
            return "unknown destination";
        }
        final String translated = translatedEnchantmentName(id);
        return nonEmpty(translated) ? translated : id.toString();
    }

    /**
     * A failed source status explains why no routes appear; a successful source with no routes
     * means none are configured.
     */
    private String transmutationStatusText(final TransmutationRouteSnapshotMessage transmutation) {
        if (transmutation.sourceStatusCode != AncientBookOperationResult.SUCCESS.code) {
            return "Transmutation: " + statusText(transmutation.sourceStatusCode);
        }
        return "Transmutation: no configured routes.";
    }

    /**
     * Returns an empty string when the enchantment is unregistered, the translation is empty or
     * equals its key, or the lookup throws, so routeDisplayName falls back to the id.
     */
    private String translatedEnchantmentName(final ResourceLocation id) {
        final Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(id);
        if (enchantment == null) {
            return "";
        }
        try {
            final String key = enchantment.func_77320_a();
            final String translated = I18n.func_135052_a(key);
            if (!nonEmpty(translated) || translated.equals(key)) {
                return "";
            }
            return translated;
        } catch (RuntimeException ignored) {
            return "";
        }
    }

    /**
     * Blank values and any runtime exception from parsing the trimmed text give null.
     */
    private ResourceLocation parseResourceLocation(final String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return new ResourceLocation(value.trim());
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Fills the debug column with up to five one-line entries: five with a selected route, three
     * without. The route entry shows the index over the last index, so "2/4" is the third of five
     * routes.
     */
    private void drawDebugDetails(final ReplicationCostSnapshotMessage replication, final TransmutationRouteSnapshotMessage transmutation, final TransmutationRouteSnapshotMessage.RouteEntry route) {
        final List<String> lines = new ArrayList<String>();
        lines.add("Input: " + resultDebugText(transmutation.sourceStatusCode) + " Rep: " + resultDebugText(replication.resultCode));
        if (route != null) {
            final int routeCount = AncientBookOperationsClientState.getTransmutationSnapshot().routes.size();
            lines.add("Route: " + selectedRouteIndex + "/" + Math.max(0, routeCount - 1) + " " + resultDebugText(route.resultCode));
            lines.add("Recipe: " + rawOrNone(route.recipeId));
            lines.add("Dest: " + rawOrNone(route.destination));
            lines.add("Items: " + rawOrNone(route.ingredientsDebugText));
        } else {
            lines.add("Routes: none");
            lines.add("Items: " + rawOrNone(replication.ingredientsDebugText));
        }
        drawBoundedLines(lines, DEBUG_TEXT_X, DEBUG_TEXT_Y, DEBUG_TEXT_WIDTH, DEBUG_TEXT_MAX_LINES, 0x505050);
    }

    /**
     * Shows the enum name with the raw code, so unmapped codes can be told apart from what
     * fromCode returns.
     */
    private String resultDebugText(final int code) {
        final AncientBookOperationResult result = AncientBookOperationResult.fromCode(code);
        return result.name() + "(" + code + ")";
    }

    private String rawOrNone(final String value) {
        return nonEmpty(value) ? value : "none";
    }

    private boolean nonEmpty(final String value) {
        return value != null && value.length() > 0;
    }

    /**
     * Defaults the bottom limit to CONTENT_BOTTOM_Y.
     */
    private int drawBoundedText(final String text, final int x, final int y, final int width, final int maxLines, final int color) {
        return drawBoundedText(text, x, y, width, maxLines, color, CONTENT_BOTTOM_Y);
    }

    private int drawBoundedText(final String text, final int x, final int y, final int width, final int maxLines, final int color, final int bottomY) {
        return drawBoundedTextResult(text, x, y, width, maxLines, color, bottomY).nextY;
    }

    /**
     * Draws up to maxLines wrapped lines that fit above bottomY and adds an ellipsis to the last
     * one when lines were dropped. With a 9-pixel font, y 200, bottom 228 and 3 wrapped lines with
     * max 2: 1 + 19/11 = 2 lines fit, both are drawn, height 20, nextY 220, truncated. When no
     * line fits, it reports truncated with zero height.
     */
    private DrawResult drawBoundedTextResult(final String text, final int x, final int y, final int width, final int maxLines, final int color, final int bottomY) {
        if (maxLines <= 0 || width <= 0) {
            return new DrawResult(y, 0, false);
        }
        final String value = text == null ? "" : text;
        final List<String> lines = field_146289_q.func_78271_c(value, width);
        if (lines.isEmpty()) {
            return new DrawResult(y, 0, false);
        }
        final int drawnLines = Math.min(Math.min(maxLines, lines.size()), maxLinesWithin(y, bottomY));
        if (drawnLines <= 0) {
            return new DrawResult(y, 0, true);
        }
        final boolean truncated = lines.size() > drawnLines;
        for (int i = 0; i < drawnLines; i++) {
            String line = lines.get(i);
            if (i == drawnLines - 1 && truncated) {
                line = ellipsizeOmittedLine(line, width);
            }
            field_146289_q.func_78276_b(line, x, y + i * lineStep(), color);
        }
        final int height = textHeightForLines(drawnLines);
        return new DrawResult(y + height, height, truncated);
    }

    /**
     * Steps by font height without LINE_GAP and clips each entry to a single line; entries past
     * maxLines are not drawn.
     */
    private void drawBoundedLines(final List<String> values, final int x, final int y, final int width, final int maxLines, final int color) {
        final int lines = Math.min(maxLines, values == null ? 0 : values.size());
        for (int i = 0; i < lines; i++) {
            drawBoundedText(values.get(i), x, y + i * field_146289_q.field_78288_b, width, SINGLE_LINE, color);
        }
    }

    /**
     * Measures like drawBoundedTextResult but without a bottom limit or drawing, so
     * operationLayout can predict the status height at the top of the content.
     */
    private int boundedTextHeight(final String text, final int width, final int maxLines) {
        if (maxLines <= 0 || width <= 0) {
            return 0;
        }
        final String value = text == null ? "" : text;
        final List<String> lines = field_146289_q.func_78271_c(value, width);
        if (lines.isEmpty()) {
            return 0;
        }
        return textHeightForLines(Math.min(maxLines, lines.size()));
    }

    /**
     * Same rule as maxLinesForHeight, measured from y to bottomY.
     */
    private int maxLinesWithin(final int y, final int bottomY) {
        final int available = bottomY - y;
        if (available < field_146289_q.field_78288_b) {
            return 0;
        }
        return SINGLE_LINE + (available - field_146289_q.field_78288_b) / lineStep();
    }

    /**
     * n lines have n - 1 gaps: 3 lines of a 9-pixel font take 27 + 4 = 31 pixels.
     */
    private int textHeightForLines(final int lines) {
        if (lines <= 0) {
            return 0;
        }
        return lines * field_146289_q.field_78288_b + (lines - SINGLE_LINE) * LINE_GAP;
    }

    private int lineStep() {
        return field_146289_q.field_78288_b + LINE_GAP;
    }

    /**
     * Leaves fitting text unchanged. Otherwise it trims to the width minus the ellipsis and
     * appends "..."; if even the ellipsis is too wide, a trimmed ellipsis is returned.
     */
    private String ellipsize(final String text, final int width) {
        final String value = text == null ? "" : text;
        if (field_146289_q.func_78256_a(value) <= width) {
            return value;
        }
        final String ellipsis = "...";
        final int ellipsisWidth = field_146289_q.func_78256_a(ellipsis);
        if (ellipsisWidth >= width) {
            return field_146289_q.func_78269_a(ellipsis, width);
        }
        return field_146289_q.func_78269_a(value, width - ellipsisWidth) + ellipsis;
    }

    /**
     * Always appends the ellipsis, even to a line that fits, because it marks that later lines
     * were dropped.
     */
    private String ellipsizeOmittedLine(final String text, final int width) {
        final String ellipsis = "...";
        final int ellipsisWidth = field_146289_q.func_78256_a(ellipsis);
        if (ellipsisWidth >= width) {
            return field_146289_q.func_78269_a(ellipsis, width);
        }
        final String value = text == null ? "" : text;
        return field_146289_q.func_78269_a(value, width - ellipsisWidth) + ellipsis;
    }

    /**
     * A one-pixel light top and left edge with a dark bottom and right edge gives the panel a
     * raised look.
     */
    private void drawContainerSurface(final int left, final int top) {
        func_73734_a(left, top, left + field_146999_f, top + field_147000_g, PANEL_BACKGROUND);
        func_73734_a(left, top, left + field_146999_f, top + 1, BEVEL_HIGHLIGHT);
        func_73734_a(left, top, left + 1, top + field_147000_g, BEVEL_HIGHLIGHT);
        func_73734_a(left, top + field_147000_g - 1, left + field_146999_f, top + field_147000_g, BEVEL_SHADOW);
        func_73734_a(left + field_146999_f - 1, top, left + field_146999_f, top + field_147000_g, BEVEL_SHADOW);
    }

    /**
     * The reverse bevel, dark top-left and light bottom-right, makes the 18x18 frame look sunken
     * around the 16x16 item area.
     */
    private void drawSlot(final int x, final int y) {
        func_73734_a(x - 1, y - 1, x + 17, y + 17, SLOT_BACKGROUND);
        func_73734_a(x - 1, y - 1, x + 17, y, SLOT_SHADOW);
        func_73734_a(x - 1, y - 1, x, y + 17, SLOT_SHADOW);
        func_73734_a(x - 1, y + 16, x + 17, y + 17, BEVEL_HIGHLIGHT);
        func_73734_a(x + 16, y - 1, x + 17, y + 17, BEVEL_HIGHLIGHT);
    }

    /**
     * Positions shared by the foreground pass and rebuildButtons, so the drawn text and the real
     * buttons agree.
     */
    private static final class OperationLayout {
        private final int replicationStatusTopY;
        private final RequirementLayout replicationRequirement;
        private final int routeButtonsY;

        private OperationLayout(final int replicationStatusTopY, final RequirementLayout replicationRequirement, final int routeButtonsY) {
            this.replicationStatusTopY = replicationStatusTopY;
            this.replicationRequirement = replicationRequirement;
            this.routeButtonsY = routeButtonsY;
        }
    }

    /**
     * Immutable block result: materialLines holds every wrapped line, of which only the first
     * materialLineCount are drawn; null inputs become empty values.
     */
    private static final class RequirementLayout {
        private final int topY;
        private final int bottomY;
        private final int width;
        private final List<String> materialLines;
        private final int materialLineCount;
        private final boolean materialTruncated;
        private final String materialsText;
        private final boolean drawLevels;
        private final String levelsText;
        private final int levelsY;

        private RequirementLayout(final int topY, final int bottomY, final int width, final List<String> materialLines, final int materialLineCount, final boolean materialTruncated, final String materialsText, final boolean drawLevels, final String levelsText, final int levelsY) {
            this.topY = topY;
            this.bottomY = bottomY;
            this.width = width;
            this.materialLines = materialLines == null ? new ArrayList<String>() : materialLines;
            this.materialLineCount = materialLineCount;
            this.materialTruncated = materialTruncated;
            this.materialsText = materialsText == null ? "" : materialsText;
            this.drawLevels = drawLevels;
            this.levelsText = levelsText == null ? "" : levelsText;
            this.levelsY = levelsY;
        }
    }

    /**
     * Mutable per-frame hover region; contains is false until registerRequirementTooltip marks it
     * active.
     */
    private static final class RequirementTooltip {
        private int x;
        private int y;
        private int width;
        private int height;
        private boolean active;
        private List<String> lines = new ArrayList<String>();

        private void clear() {
            x = 0;
            y = 0;
            width = 0;
            height = 0;
            active = false;
            lines = new ArrayList<String>();
        }

        private boolean contains(final int localX, final int localY) {
            return active && localX >= x && localX < x + width && localY >= y && localY < y + height;
        }
    }

    /**
     * nextY is where following text starts, height is the drawn height, and truncated flags
     * dropped lines.
     */
    private static final class DrawResult {
        private final int nextY;
        private final int height;
        private final boolean truncated;

        private DrawResult(final int nextY, final int height, final boolean truncated) {
            this.nextY = nextY;
            this.height = height;
            this.truncated = truncated;
        }
    }
}
