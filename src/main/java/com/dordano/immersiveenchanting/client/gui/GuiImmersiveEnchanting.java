/*
 * Client screen for an enchanting table that lets the player pick and apply an enchanting recipe
 * for the item in the target slot. It has two views: a sortable, searchable recipe list, and a
 * tree in which each enchantment is a branch of level nodes drawn on a canvas the player can pan
 * and zoom. Each tick and frame it re-reads the container's selectable recipes and the target
 * stack, rebuilds the branches, and recenters the camera when the target item changes. Choices go
 * to the server as SELECT and APPLY messages; the container's apply-success counter comes back and
 * drives sounds, animations and the book pulse. The whole 430 by 262 layout is drawn under one
 * scale-and-offset transform, so every mouse position is mapped with toLogicalX/toLogicalY before
 * any hit test.
 */
package com.dordano.immersiveenchanting.client.gui;

import com.dordano.immersiveenchanting.ImmersiveEnchanting;
import com.dordano.immersiveenchanting.bookshelf.AncientKnowledgeService;
import com.dordano.immersiveenchanting.client.gui.tree.Canvas112;
import com.dordano.immersiveenchanting.client.gui.tree.CanvasCamera112;
import com.dordano.immersiveenchanting.client.gui.tree.CentralBookWidget112;
import com.dordano.immersiveenchanting.client.gui.tree.EnchantmentTextureHelper112;
import com.dordano.immersiveenchanting.client.gui.tree.RLEnchantedBooksIconResolver112;
import com.dordano.immersiveenchanting.client.gui.tree.ResourceLocationNodeIcon;
import com.dordano.immersiveenchanting.client.gui.tree.TreeBranch;
import com.dordano.immersiveenchanting.client.gui.tree.TreeNode;
import com.dordano.immersiveenchanting.client.gui.tree.TreeNodeIcon;
import com.dordano.immersiveenchanting.client.gui.tree.TreeNodeSpriteResolver112;
import com.dordano.immersiveenchanting.client.gui.tree.TreeNodeState;
import com.dordano.immersiveenchanting.client.gui.tree.TreeNodeTier;
import com.dordano.immersiveenchanting.client.gui.tree.TreeTooltip112;
import com.dordano.immersiveenchanting.client.gui.tree.TreeViewport;
import com.dordano.immersiveenchanting.client.sound.ClientSoundHelper;
import com.dordano.immersiveenchanting.config.ImmersiveEnchantingBackportConfig;
import com.dordano.immersiveenchanting.container.ContainerImmersiveEnchanting;
import com.dordano.immersiveenchanting.item.AncientBookEligibility;
import com.dordano.immersiveenchanting.network.GuiActionMessage;
import com.dordano.immersiveenchanting.network.ImmersiveEnchantingNetwork;
import com.dordano.immersiveenchanting.network.OpenAncientBookOperationsMessage;
import com.dordano.immersiveenchanting.recipe.EnchantingExperiencePolicy;
import com.dordano.immersiveenchanting.recipe.EnchantingRecipe;
import com.dordano.immersiveenchanting.recipe.EnchantingRecipeValidator;
import com.dordano.immersiveenchanting.recipe.EnchantmentFamilyCompatibilityService;
import com.dordano.immersiveenchanting.recipe.MendingPolicy;
import com.dordano.immersiveenchanting.recipe.RecipeIngredient;
import com.dordano.immersiveenchanting.recipe.RecipeLoader;
import com.dordano.immersiveenchanting.recipe.RecipeTarget;
import com.dordano.immersiveenchanting.recipe.RecipeVisibility;
import com.dordano.immersiveenchanting.recipe.ValidationResult;
import com.dordano.immersiveenchanting.sound.ModSounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.I18n;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Drawing reaches this class through super.func_73863_a, which func_73863_a calls inside the scale
 * transform. That superclass call runs the background pass func_146976_a and then the foreground
 * pass func_146979_b, so both passes are already scaled. Tree state lives in fields shared by many
 * helpers, and refreshDebugBranches must run before layout, hit tests or highlights see a new
 * target.
 */
public class GuiImmersiveEnchanting extends GuiContainer {
    private static final ResourceLocation GUI_BACKGROUND = new ResourceLocation("immersiveenchanting",
            "textures/gui/container/enchanting_table.png");
    private static final ResourceLocation TREE_BACKGROUND_TILE = new ResourceLocation("immersiveenchanting",
            "textures/gui/sprites/background_tile.png");
    private static final ResourceLocation TABLE_TOP_TEXTURE = new ResourceLocation("immersiveenchanting",
            "textures/gui/sprites/enchantingtab/enchanting_table_top.png");
    private static final ResourceLocation BOOK_OPEN_TEXTURE = new ResourceLocation("immersiveenchanting",
            "textures/gui/sprites/enchantingtab/book_open.png");
    private static final ResourceLocation BOOK_CLOSED_TEXTURE = new ResourceLocation("immersiveenchanting",
            "textures/gui/sprites/enchantingtab/book_closed.png");

    /**
     * Button ids passed to GuiButton and matched in func_146284_a and
     * updateBranchButtonsVisibility. Both methods branch on the first id that matches, so every id
     * must stay distinct.
     */
    private static final int BUTTON_APPLY = 2;
    private static final int BUTTON_SORT_ALPHA = 10;
    private static final int BUTTON_SORT_NAMESPACE = 11;
    private static final int BUTTON_SORT_XP = 12;
    private static final int BUTTON_TREE_DEBUG = 13;
    private static final int BUTTON_BRANCH_PREV = 14;
    private static final int BUTTON_BRANCH_NEXT = 15;
    private static final int BUTTON_TREE_LAYOUT = 16;
    private static final int BUTTON_TREE_RESET = 17;
    private static final int BUTTON_TREE_MATCH_PREV = 18;
    private static final int BUTTON_TREE_MATCH_NEXT = 19;
    private static final int BUTTON_ANCIENT_BOOKS = 20;

    /**
     * List-mode rectangle in logical coordinates relative to field_147003_i and field_147009_r.
     * isInList, recipeAt and the click handler test against these values, while drawRecipeList
     * also uses fixed text x positions 11 and 149.
     */
    private static final int LIST_X = 7;
    private static final int LIST_Y = 39;
    private static final int LIST_WIDTH = 164;
    private static final int LIST_HEIGHT = 105;
    /**
     * Tree viewport rectangle. TREE_WIDTH applies only while showDetailsPane is true; otherwise
     * currentTreeViewportWidth widens the viewport to 430 - 7 - 7 = 416.
     */
    private static final int TREE_X = 7;
    private static final int TREE_Y = 18;
    private static final int TREE_WIDTH = 270;
    private static final int TREE_HEIGHT = 148;
    private static final int CENTRAL_WIDGET_X = 175;
    private static final int CENTRAL_WIDGET_Y = 120;
    private static final int CENTRAL_WIDGET_WIDTH = 92;
    private static final int CENTRAL_WIDGET_HEIGHT = 28;
    /**
     * Five rows of 21 pixels give 105, which equals LIST_HEIGHT. drawRecipeList and clampScroll
     * hard-code five rows, so changing the row height or the list height means changing that count
     * too.
     */
    private static final int ROW_HEIGHT = 21;
    private static final int DETAIL_X = 285;
    private static final int DETAIL_Y = 18;
    private static final int DETAIL_WIDTH = 136;
    private static final int DETAIL_HEIGHT = 132;
    /**
     * Derived text box inside the detail panel: x = 285 + 4 = 289 and width = 136 - 8 = 128, which
     * every drawLimitedLine call in the details uses.
     */
    private static final int DETAIL_TEXT_X = DETAIL_X + 4;
    private static final int DETAIL_TEXT_WIDTH = DETAIL_WIDTH - 8;
    private static final int DETAIL_BOTTOM = DETAIL_Y + DETAIL_HEIGHT - 4;
    /**
     * Both detail views start their text at y 22. TREE_DETAIL_BOTTOM works out to 18 + 132 - 5 =
     * 145, and drawWrappedLinesLimited stops before any line whose y is above 145 - 9 = 136.
     */
    private static final int TREE_DETAIL_Y = 22;
    private static final int TREE_DETAIL_BOTTOM = DETAIL_Y + DETAIL_HEIGHT - 5;
    /**
     * Navigation column beside the tree. Buttons stack downward from y 176, each 20 high with a
     * 1-pixel gap.
     */
    private static final int NAV_BUTTON_X = 175;
    private static final int NAV_BUTTON_WIDTH = 94;
    private static final int STANDARD_BUTTON_HEIGHT = 20;
    private static final int NAV_STACK_Y = 176;
    private static final int NAV_STACK_GAP = 1;

    /**
     * Maps a stack slot to its y: slot 0 gives 176, slot 1 gives 197, slot 2 gives 218 and slot 3
     * gives 239. Slot 0 is shared by the branch arrows and the Center button;
     * updateBranchButtonsVisibility never shows both sets at once.
     */
    private static int navStackY(int slot) {
        return NAV_STACK_Y + slot * (STANDARD_BUTTON_HEIGHT + NAV_STACK_GAP);
    }
    /**
     * Two 45-pixel arrows with a 4-pixel gap fill 45 + 4 + 45 = 94 pixels, matching
     * NAV_BUTTON_WIDTH.
     */
    private static final int BRANCH_BUTTON_WIDTH = 45;
    private static final int BRANCH_BUTTON_GAP = 4;
    /**
     * Armor slots are moved to this coordinate, far outside the 430 by 262 layout, when the
     * recipe-list UI is enabled.
     */
    private static final int ARMOR_SLOT_HIDDEN_POS = -1000;
    /**
     * Values for sortMode, read by recipeComparator; the sort buttons set them.
     */
    private static final int SORT_ALPHA = 0;
    private static final int SORT_NAMESPACE = 1;
    private static final int SORT_XP = 2;
    /**
     * Paged tree mode shows six branches per page. For example, 14 branches give pages 0 to 2,
     * since maxBranchPage returns (14 - 1) / 6 = 2.
     */
    private static final int MAX_VISIBLE_BRANCHES = 6;
    /**
     * Node spacing in canvas units: the paged layout passes DEBUG_NODE_STEP to
     * TreeBranch.placeNodes. The radial map uses MAP_TREE_NODE_STEP both for placing nodes and for
     * sizing the canvas.
     */
    private static final float DEBUG_NODE_STEP = 72.0F;
    private static final float MAP_TREE_NODE_STEP = 180.0F;
    /**
     * Extra screen margin around a node, added to its size when deciding whether to skip it in
     * radial mode. It keeps outlines that reach past the node from being cut off at the viewport
     * edge.
     */
    private static final int MAP_NODE_EFFECT_CULL_PADDING = 28;
    /**
     * Z translation applied before drawing the node tooltip, so the tooltip renders in front of
     * items and nodes already drawn.
     */
    private static final float TREE_TOOLTIP_Z = 300.0F;
    /**
     * Per-frame change in hover and selection progress. Going from 0 to 1 takes six drawn frames:
     * five steps reach 0.9, and the sixth is clamped at 1.
     */
    private static final float NODE_ANIMATION_STEP = 0.18F;
    /**
     * Length of the ring that expands from a node after a successful apply;
     * drawApplySuccessAnimation clears the animation once this much time has passed.
     */
    private static final long APPLY_SUCCESS_ANIMATION_MS = 800L;
    /**
     * Number of missing-requirement lines the compact detail pane shows at once. Scrolling moves
     * through the rest.
     */
    private static final int COMPACT_DETAIL_VISIBLE_MISSING_LINES = 6;
    /**
     * Values returned by branchHighlight, checked in priority order: search, then selected, then
     * prerequisite.
     */
    private static final int BRANCH_HIGHLIGHT_NONE = 0;
    private static final int BRANCH_HIGHLIGHT_SEARCH = 1;
    private static final int BRANCH_HIGHLIGHT_SELECTED = 2;
    private static final int BRANCH_HIGHLIGHT_PREREQUISITE = 3;

    /**
     * Leaves at least 12 pixels on each side when the layout is fitted to the screen. Automatic
     * fitting stays between 0.75 and 1.0 before manual zoom is applied.
     */
    private static final int GUI_RENDER_MARGIN = 12;
    private static final float MIN_GUI_RENDER_SCALE = 0.75F;
    private static final float MAX_GUI_RENDER_SCALE = 1.0F;
    /**
     * Range for the zoom the player sets with Ctrl and the mouse wheel, changed by 0.10 per notch.
     * Starting at 1.0, eight notches up reach the 1.75 cap, the last one clamped.
     */
    private static final float MIN_MANUAL_ZOOM = 0.50F;
    private static final float MAX_MANUAL_ZOOM = 1.75F;
    private static final float MANUAL_ZOOM_STEP = 0.10F;

    private static final int PANEL_BACKGROUND = 0xffc6c6c6;
    private static final int PANEL_RECESSED = 0xffa0a0a0;
    private static final int SLOT_BACKGROUND = 0xff8b8b8b;
    private static final int SLOT_SHADOW = 0xff373737;
    private static final int BEVEL_HIGHLIGHT = 0xffffffff;
    private static final int BEVEL_SHADOW = 0xff555555;
    private static final int TEXT_PRIMARY = 0x404040;
    private static final int BUTTON_NORMAL = 0xffa0a0a0;
    private static final int BUTTON_HOVERED = 0xffb0b0b0;
    private static final int BUTTON_DISABLED = 0xff707070;
    private static final int BUTTON_TEXT_ENABLED = 0xffffffff;
    private static final int BUTTON_TEXT_DISABLED = 0xffa0a0a0;
    private static final int MAGIC_ACCENT_SHADOW = 0xff32134f;
    private static final int LIST_ROW_SELECTED = 0xffcbb8e6;

    /**
     * The same object as field_147002_h, kept under its concrete type so container-specific
     * getters need no cast at every call.
     */
    private final ContainerImmersiveEnchanting container;
    private final InventoryPlayer playerInventory;
    private final World world;
    private final BlockPos tablePos;
    /**
     * Search box for list mode; the field below it searches the tree. Only the box for the current
     * mode is drawn, and each click or key path unfocuses the other.
     */
    private GuiTextField searchBox;
    private GuiTextField treeSearchBox;
    /**
     * Current sort key for the recipe list. The button handler changes it, and the next
     * updateVisibleRecipes call applies it.
     */
    private int sortMode = SORT_ALPHA;
    /**
     * Index of the first list row shown. clampScroll keeps it between 0 and the recipe count minus
     * five.
     */
    private int scrollOffset;
    /**
     * First missing-requirement line shown in the compact detail pane. It is reset to 0 whenever a
     * node or recipe is selected.
     */
    private int detailScrollOffset;
    /**
     * Filtered and sorted copy of the container's selectable recipes. updateVisibleRecipes
     * replaces it on every tick, every frame and after every button press.
     */
    private List<EnchantingRecipe> visibleRecipes = new ArrayList<EnchantingRecipe>();
    /**
     * True while the tree view is shown and false for the recipe list. func_73866_w_ sets it to
     * true, and updateBranchButtonsVisibility forces it back to true when the recipe-list UI is
     * disabled in config.
     */
    private boolean treeDebugMode = true;
    /**
     * Holds the camera, the viewport and the canvas size. It stays null until func_73866_w_ runs,
     * which is why several helpers check it for null first.
     */
    private Canvas112 debugCanvas;
    /**
     * Every branch built for the current target, including branches with no revealed nodes.
     * displayDebugBranches filters these before anything is drawn or counted.
     */
    private List<TreeBranch> debugBranches = new ArrayList<TreeBranch>();
    /**
     * Hover and selection refer to node objects inside debugBranches. Each rebuild creates new
     * node objects, so refreshDebugBranches looks these fields up again by recipe id.
     */
    private TreeNode hoveredTreeNode;
    private TreeNode selectedTreeNode;
    /**
     * Current page in paged mode, kept within 0..maxBranchPage by clampBranchPage and by the arrow
     * handlers.
     */
    private int branchPage;
    /**
     * True for the radial map of all branches and false for paged mode. It also picks the canvas
     * size, the layout method and whether off-screen parts are skipped.
     */
    private boolean fullRadialTreeMode = true;
    /**
     * Set by a left click inside the tree viewport and cleared on mouse release or when the target
     * changes. While set, drag events pan the camera instead of reaching the superclass.
     */
    private boolean draggingTreeCanvas;
    /**
     * Read from config in func_73866_w_. It controls whether the detail panel is drawn and how
     * wide the tree viewport is.
     */
    private boolean showDetailsPane;
    private int lastDragMouseX;
    private int lastDragMouseY;
    /**
     * Counts from the last culling log line. They start at -1 so that the first call always logs,
     * even when every count is zero.
     */
    private int lastCullLogTotal = -1;
    private int lastCullLogHidden = -1;
    private int lastCullLogVisible = -1;
    /**
     * Registry name and metadata of the item in the target slot, as built by targetTreeSignature.
     * A change in it is how a new item is detected.
     */
    private String lastTargetTreeSignature = "";
    /**
     * Last tree query acted on, so that handleTreeSearchChanged ignores key presses that leave the
     * trimmed query unchanged.
     */
    private String lastTreeSearchText = "";
    /**
     * Key of the node last hovered, or empty when no node is hovered. The hover sound plays only
     * when this key changes to a non-empty value.
     */
    private String lastHoveredTreeNodeSoundKey = "";
    /**
     * Last apply-success counter seen from the container. It is synced in func_73866_w_ so that
     * applies made before the screen opened play no sound.
     */
    private int lastApplySuccessSoundCounter;
    /**
     * Recipe id sent with the last APPLY message. When the counter rises,
     * triggerApplySuccessAnimation uses it to pick the node to animate.
     */
    private String pendingApplyRecipeId;
    /**
     * Recipe whose node shows the success ring, together with the time the ring started;
     * drawApplySuccessAnimation clears the id once the ring has expired.
     */
    private String applySuccessAnimationRecipeId;
    private long applySuccessAnimationStartMs;
    /**
     * Start time for the central book widget's pulse, set each time the apply-success counter
     * rises.
     */
    private long centralBookPulseStartMs;
    /**
     * Progressive-reveal data keyed by recipe id. The first map holds the recipe whose node must
     * be obtained first; the second holds a level of the same enchantment that the item must
     * already carry. buildTargetDebugBranches clears both before filling them again.
     */
    private final Map<String, String> treeRevealPredecessors = new HashMap<String, String>();
    private final Map<String, Integer> treeRevealUnresolvedRequirements = new HashMap<String, Integer>();
    /**
     * Keys of unresolved-reveal messages already logged, so each message appears once for the life
     * of the screen.
     */
    private final Set<String> loggedUnresolvedTreeRevealRequirements = new HashSet<String>();
    /**
     * Hover and selection progress per node key. Entries are created on first draw and keep their
     * values across branch rebuilds because the key is built from recipe id and level.
     */
    private final Map<String, NodeAnimationState> nodeAnimationStates = new HashMap<String, NodeAnimationState>();
    private final CentralBookWidget112 centralBookWidget = new CentralBookWidget112();
    /**
     * Position within treeSearchMatches that the arrow buttons step from. It is reset to 0
     * whenever the query changes.
     */
    private int treeMatchIndex;
    /**
     * Scale and screen offset used by pushGuiTransform and by the toLogical helpers, recomputed by
     * updateGuiRenderScale.
     */
    private float guiRenderScale = 1.0F;
    private float guiRenderOffsetX;
    private float guiRenderOffsetY;
    /**
     * Saved zoom preference, clamped by EnchantingGuiZoomPreference to the manual-zoom range when
     * loaded.
     */
    private float manualZoom = EnchantingGuiZoomPreference.load(
            MIN_MANUAL_ZOOM, MAX_MANUAL_ZOOM);

    /**
     * Sets the 430 by 262 logical size before the superclass layout runs in func_73866_w_, which
     * places the panel from these sizes.
     */
    public GuiImmersiveEnchanting(InventoryPlayer playerInventory, World world, BlockPos tablePos) {
        super(new ContainerImmersiveEnchanting(playerInventory, world, tablePos));
        this.container = (ContainerImmersiveEnchanting) this.field_147002_h;
        this.playerInventory = playerInventory;
        this.world = world;
        this.tablePos = tablePos;
        this.field_146999_f = 430;
        this.field_147000_g = 262;
    }

    /**
     * Builds every widget again, so any text typed into the search boxes and the tree selection
     * are lost. The steps run in order: scale first, then buttons and text fields at logical
     * positions, then the canvas sized from showDetailsPane, then branches, camera and counter
     * sync, and finally button visibility.
     */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Must run after super.func_73866_w_ so that the screen size and
        // field_147003_i/field_147009_r used by the scale are current.
        updateGuiRenderScale();
        // Clears whatever the superclass added so that the buttons below are the full set the id
        // checks expect.
        this.field_146292_n.clear();
        // Placed 21 pixels above the list, at logical y 18, with an 80-character limit.
        this.searchBox = new GuiTextField(0, this.field_146289_q, this.field_147003_i + LIST_X, this.field_147009_r + LIST_Y - 21, LIST_WIDTH, 14);
        this.searchBox.func_146203_f(80);
        // Sits at logical y 3 above the tree viewport and is 132 wide. The match arrows are placed
        // just to its right, at TREE_X + 136 and TREE_X + 163.
        this.treeSearchBox = new GuiTextField(1, this.field_146289_q, this.field_147003_i + TREE_X, this.field_147009_r + TREE_Y - 15, 132, 12);
        this.treeSearchBox.func_146203_f(80);

        this.field_146292_n.add(new GuiButton(BUTTON_SORT_ALPHA, this.field_147003_i + LIST_X, this.field_147009_r + LIST_Y + LIST_HEIGHT + 4, 50, 20, "A-Z"));
        this.field_146292_n.add(new GuiButton(BUTTON_SORT_NAMESPACE, this.field_147003_i + LIST_X + 53, this.field_147009_r + LIST_Y + LIST_HEIGHT + 4, 50, 20, "Mod"));
        this.field_146292_n.add(new GuiButton(BUTTON_SORT_XP, this.field_147003_i + LIST_X + 106, this.field_147009_r + LIST_Y + LIST_HEIGHT + 4, 58, 20, "XP"));
        this.field_146292_n.add(new GuiButton(BUTTON_APPLY, this.field_147003_i + DETAIL_X, this.field_147009_r + DETAIL_Y + DETAIL_HEIGHT + 82, DETAIL_WIDTH, 20, "Apply"));

        // Each init starts in the tree view in radial mode, whatever the player had chosen before.
        this.treeDebugMode = true;
        this.fullRadialTreeMode = true;
        // Must be read before currentTreeViewport is called below, since the viewport width
        // depends on it.
        this.showDetailsPane = ImmersiveEnchantingBackportConfig.showEnchantingDetailsPane();
        this.field_146292_n.add(new GuiButton(BUTTON_TREE_DEBUG, this.field_147003_i + NAV_BUTTON_X, this.field_147009_r + navStackY(3), NAV_BUTTON_WIDTH, STANDARD_BUTTON_HEIGHT, "Recipe List"));
        this.field_146292_n.add(new GuiButton(BUTTON_BRANCH_PREV, this.field_147003_i + NAV_BUTTON_X, this.field_147009_r + navStackY(0), BRANCH_BUTTON_WIDTH, STANDARD_BUTTON_HEIGHT, "<"));
        this.field_146292_n.add(new GuiButton(BUTTON_BRANCH_NEXT, this.field_147003_i + NAV_BUTTON_X + BRANCH_BUTTON_WIDTH + BRANCH_BUTTON_GAP, this.field_147009_r + navStackY(0), BRANCH_BUTTON_WIDTH, STANDARD_BUTTON_HEIGHT, ">"));
        this.field_146292_n.add(new GuiButton(BUTTON_TREE_LAYOUT, this.field_147003_i + NAV_BUTTON_X, this.field_147009_r + navStackY(2), NAV_BUTTON_WIDTH, STANDARD_BUTTON_HEIGHT, "Paged"));
        // Shares navStackY(0) with the branch arrows. The Center button shows only in radial mode
        // and the arrows only in paged mode.
        this.field_146292_n.add(new GuiButton(BUTTON_TREE_RESET, this.field_147003_i + NAV_BUTTON_X, this.field_147009_r + navStackY(0), NAV_BUTTON_WIDTH, STANDARD_BUTTON_HEIGHT, "Center"));
        this.field_146292_n.add(new CompactButton(BUTTON_TREE_MATCH_PREV, this.field_147003_i + TREE_X + 136, this.field_147009_r + 2, 24, 14, "<"));
        this.field_146292_n.add(new CompactButton(BUTTON_TREE_MATCH_NEXT, this.field_147003_i + TREE_X + 163, this.field_147009_r + 2, 24, 14, ">"));
        this.field_146292_n.add(new GuiButton(BUTTON_ANCIENT_BOOKS, this.field_147003_i + NAV_BUTTON_X, this.field_147009_r + navStackY(1), NAV_BUTTON_WIDTH, STANDARD_BUTTON_HEIGHT, "Ancient Books"));
        // The starting canvas is 512 square with zoom 0.85; configureTreeCanvas, called from
        // rebuildDebugBranches, sets the radial size right afterwards.
        this.debugCanvas = new Canvas112(currentTreeViewport());
        this.debugCanvas.setSize(512, 512);
        this.debugCanvas.getCamera().setZoom(0.85F);
        // Clears selection and hover, then centers the camera, because the node objects are all
        // new.
        rebuildDebugBranches();
        centerTreeCamera();
        // Records the current target so that the first tick does not count it as a change and
        // recenter the camera again.
        this.lastTargetTreeSignature = targetTreeSignature();
        this.lastApplySuccessSoundCounter = container.getApplySuccessSoundCounter();
        updateBranchButtonsVisibility();
        updateVisibleRecipes();
    }

    /**
     * Fits the layout inside the screen minus margins, applies manual zoom, and never grows past
     * the fitting scale. Example: with field_146294_l 480 and field_146295_m 320, fitWidth =
     * 456/430 = 1.06 and fitHeight = 296/262 = 1.13. autoFit is 1.0, so a manual zoom of 1.5 still
     * gives a scale of 1.06, and the X offset is (480 - 456) / 2 = 12.
     */
    private void updateGuiRenderScale() {
        float fitWidth = (float) (this.field_146294_l - GUI_RENDER_MARGIN * 2) / (float) this.field_146999_f;
        float fitHeight = (float) (this.field_146295_m - GUI_RENDER_MARGIN * 2) / (float) this.field_147000_g;
        float rawFit = Math.min(fitWidth, fitHeight);
        float autoFit = MathHelper.func_76131_a(Math.min(1.0F, rawFit), MIN_GUI_RENDER_SCALE, MAX_GUI_RENDER_SCALE);
        // The min with rawFit means that when autoFit is clamped up to 0.75 on a small screen, the
        // scale still drops below 0.75 so the whole layout stays visible.
        this.guiRenderScale = Math.min(autoFit * manualZoom, rawFit);
        this.guiRenderOffsetX = (this.field_146294_l - this.field_146999_f * this.guiRenderScale) / 2.0F;
        this.guiRenderOffsetY = (this.field_146295_m - this.field_147000_g * this.guiRenderScale) / 2.0F;
    }

    /**
     * Changes the manual zoom by one step, saves it, and recomputes the transform. Buttons need no
     * rebuild because they live in logical coordinates.
     */
    private void adjustManualZoom(float delta) {
        float clamped = MathHelper.func_76131_a(manualZoom + delta,
                MIN_MANUAL_ZOOM, MAX_MANUAL_ZOOM);
        // At either limit the clamped value equals the current one, so nothing is saved or
        // recomputed.
        if (clamped == manualZoom) {
            return;
        }

        manualZoom = clamped;
        EnchantingGuiZoomPreference.save(manualZoom,
                MIN_MANUAL_ZOOM, MAX_MANUAL_ZOOM);
        updateGuiRenderScale();
    }

    /**
     * Inverse of pushGuiTransform for a screen X. Example: scale 0.8, offset 40 and field_147003_i
     * 25 map screen x 120 to 25 + round(80 / 0.8) = 125.
     */
    private int toLogicalX(int screenX) {
        return this.field_147003_i + Math.round((screenX - this.guiRenderOffsetX) / this.guiRenderScale);
    }

    private int toLogicalY(int screenY) {
        return this.field_147009_r + Math.round((screenY - this.guiRenderOffsetY) / this.guiRenderScale);
    }

    /**
     * A logical point L lands on screen at offset + (L - origin) * scale. The three operations
     * must stay in this order, and every push must be matched by popGuiTransform.
     */
    private void pushGuiTransform() {
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(this.guiRenderOffsetX, this.guiRenderOffsetY, 0.0F);
        GlStateManager.func_179152_a(this.guiRenderScale, this.guiRenderScale, 1.0F);
        GlStateManager.func_179109_b(-this.field_147003_i, -this.field_147009_r, 0.0F);
    }

    private void popGuiTransform() {
        GlStateManager.func_179121_F();
    }

    /**
     * These four report the scaled rectangle in screen pixels, not the logical field_147003_i,
     * field_147009_r and 430 by 262 values used for drawing inside this class.
     */
    public int getGuiLeft() {
        return Math.round(this.guiRenderOffsetX);
    }

    public int getGuiTop() {
        return Math.round(this.guiRenderOffsetY);
    }

    public int getXSize() {
        return Math.round(this.field_146999_f * this.guiRenderScale);
    }

    public int getYSize() {
        return Math.round(this.field_147000_g * this.guiRenderScale);
    }

    /**
     * Entry point for a server-sent policy change. It re-filters the list and rebuilds the
     * branches while keeping the selection, then drops the selection if its recipe is now blocked
     * by the policy.
     */
    public void refreshMendingPolicyFromServer() {
        updateVisibleRecipes();
        refreshDebugBranches(false);
        if (selectedTreeNode != null
                && RecipeVisibility.isPolicyBlocked(RecipeLoader.getRecipe(
                selectedTreeNode.getRecipeId()))) {
            selectedTreeNode = null;
        }
        updateBranchButtonsVisibility();
    }

    /**
     * Per-tick update. It ticks both text fields and refreshes the recipe list; in tree mode it
     * also rebuilds the branches, because node states depend on materials, XP and the target, all
     * of which change without any GUI event.
     */
    @Override
    public void func_73876_c() {
        super.func_73876_c();
        this.searchBox.func_146178_a();
        this.treeSearchBox.func_146178_a();
        updateVisibleRecipes();
        if (treeDebugMode) {
            // The camera is recentered only when the item itself changes. Enchanting the same item
            // keeps the signature, so the view stays where the player left it.
            boolean targetChanged = updateTargetTreeSignature();
            refreshDebugBranches(false);
            if (targetChanged) {
                centerTreeCamera();
                // Ends any drag in progress so that a drag started over the old tree does not
                // continue moving the newly centered camera.
                draggingTreeCanvas = false;
            }
            updateBranchButtonsVisibility();
        }
        // Runs in both modes so that list-mode applies also play the sound and keep the counter in
        // sync.
        updateApplySuccessSound();
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // The sort buttons only set sortMode; the updateVisibleRecipes call at the end of this
        // method re-sorts the list.
        if (button.field_146127_k == BUTTON_SORT_ALPHA) {
            this.sortMode = SORT_ALPHA;
        } else if (button.field_146127_k == BUTTON_SORT_NAMESPACE) {
            this.sortMode = SORT_NAMESPACE;
        } else if (button.field_146127_k == BUTTON_SORT_XP) {
            this.sortMode = SORT_XP;
        } else if (button.field_146127_k == BUTTON_APPLY) {
            // In tree mode the recipe comes from the selected node and must pass
            // activeRecipeForNode. Returning early also skips the trailing list refresh.
            if (treeDebugMode) {
                EnchantingRecipe activeTreeRecipe = activeRecipeForNode(selectedTreeNode);
                if (activeTreeRecipe == null) {
                    return;
                }
                // Remembered so that when the server's success counter rises, the animation plays
                // on this node rather than on the container's selection.
                pendingApplyRecipeId = activeTreeRecipe.recipeId;
            } else {
                pendingApplyRecipeId = selectedRecipeId();
            }
            ImmersiveEnchantingNetwork.CHANNEL.sendToServer(new GuiActionMessage(GuiActionMessage.APPLY, pendingApplyRecipeId));
        } else if (button.field_146127_k == BUTTON_TREE_DEBUG) {
            // The mode toggle works only when config enables the recipe-list UI. The button is
            // also hidden in that case, but this check blocks a click either way.
            if (!ImmersiveEnchantingBackportConfig.enableRecipeListUi()) {
                return;
            }
            treeDebugMode = !treeDebugMode;
            // The label names the view a click switches to: "Recipe List" while the tree is shown.
            button.field_146126_j = treeDebugMode ? "Recipe List" : "Tree Debug";
            draggingTreeCanvas = false;
            // Returning to the tree resets the zoom, clears the selection with a full rebuild,
            // recenters the camera, and records the signature so the next tick does not recenter
            // again.
            if (treeDebugMode) {
                fullRadialTreeMode = true;
                debugCanvas.getCamera().setZoom(0.85F);
                refreshDebugBranches(true);
                centerTreeCamera();
                lastTargetTreeSignature = targetTreeSignature();
            }
            updateBranchButtonsVisibility();
        } else if (button.field_146127_k == BUTTON_BRANCH_PREV) {
            // Arrow presses clamp the page to 0..maxBranchPage and lay out again, because only the
            // current page's branches get new positions in paged mode.
            branchPage = Math.max(0, branchPage - 1);
            layoutVisibleDebugBranches();
            updateBranchButtonsVisibility();
        } else if (button.field_146127_k == BUTTON_BRANCH_NEXT) {
            branchPage = Math.min(maxBranchPage(), branchPage + 1);
            layoutVisibleDebugBranches();
            updateBranchButtonsVisibility();
        } else if (button.field_146127_k == BUTTON_TREE_LAYOUT) {
            // Layout switching is gated by the same config flag that shows the button.
            if (!ImmersiveEnchantingBackportConfig.enablePagedTreeUi()) {
                return;
            }
            fullRadialTreeMode = !fullRadialTreeMode;
            if (fullRadialTreeMode) {
                debugCanvas.getCamera().setZoom(0.85F);
            } else {
                debugCanvas.getCamera().setZoom(1.0F);
            }
            // Rebuilding also calls configureTreeCanvas, which switches the canvas between the
            // radial size and 512 square before the camera is centered on it.
            refreshDebugBranches(false);
            centerTreeCamera();
            updateBranchButtonsVisibility();
        } else if (button.field_146127_k == BUTTON_TREE_RESET) {
            centerTreeCamera();
        } else if (button.field_146127_k == BUTTON_TREE_MATCH_PREV) {
            selectTreeSearchMatch(-1);
        } else if (button.field_146127_k == BUTTON_TREE_MATCH_NEXT) {
            selectTreeSearchMatch(1);
        } else if (button.field_146127_k == BUTTON_ANCIENT_BOOKS) {
            // Clears the proxy's cached snapshots before asking the server to open the
            // ancient-book screen for this table position, so no stale data is shown while the
            // reply is pending.
            ImmersiveEnchanting.proxy.clearAncientBookOperationSnapshots();
            ImmersiveEnchantingNetwork.CHANNEL.sendToServer(
                    new OpenAncientBookOperationsMessage(tablePos));
        }
        // Runs after every handled button except an apply with no active tree recipe or a
        // config-blocked toggle, which return early.
        updateVisibleRecipes();
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        if (treeDebugMode) {
            renderTreeModeForeground();
        } else {
            renderListModeForeground();
        }
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        int left = this.field_147003_i;
        int top = this.field_147009_r;
        if (treeDebugMode) {
            renderTreeMode(left, top);
        } else {
            renderListMode(left, top);
        }
        drawGuiSlots(left, top);
        if (!treeDebugMode) {
            drawSearchFieldFocusRing(this.searchBox);
            this.searchBox.func_146194_f();
        } else {
            drawSearchFieldFocusRing(this.treeSearchBox);
            this.treeSearchBox.func_146194_f();
        }
    }

    /**
     * Draws a 1-pixel frame two pixels outside the field's bounds, and only when func_146206_l
     * returns true for that field.
     */
    private void drawSearchFieldFocusRing(GuiTextField field) {
        if (!field.func_146206_l()) {
            return;
        }
        int x = field.field_146209_f;
        int y = field.field_146210_g;
        int w = field.field_146218_h;
        int h = field.field_146219_i;
        int white = 0xffffffff;
        func_73734_a(x - 2, y - 2, x + w + 2, y - 1, white); // top
        func_73734_a(x - 2, y + h + 1, x + w + 2, y + h + 2, white); // bottom
        func_73734_a(x - 2, y - 2, x - 1, y + h + 2, white); // left
        func_73734_a(x + w + 1, y - 2, x + w + 2, y + h + 2, white); // right
    }

    /**
     * List-mode background: the container surface, then recessed panels 2 to 4 pixels larger than
     * the list and the detail area.
     */
    private void renderListMode(int left, int top) {
        drawContainerSurface(left, top);

        drawPanel(left + LIST_X - 2, top + LIST_Y - 2, LIST_WIDTH + 4, LIST_HEIGHT + 4);
        drawPanel(left + DETAIL_X - 4, top + DETAIL_Y - 2, DETAIL_WIDTH + 8, DETAIL_HEIGHT + 4);
    }

    /**
     * Fills the 430 by 262 surface, then adds light top and left edges and dark bottom and right
     * edges for a raised look.
     */
    private void drawContainerSurface(int left, int top) {
        func_73734_a(left, top, left + this.field_146999_f, top + this.field_147000_g, PANEL_BACKGROUND);
        func_73734_a(left, top, left + this.field_146999_f, top + 1, BEVEL_HIGHLIGHT);
        func_73734_a(left, top, left + 1, top + this.field_147000_g, BEVEL_HIGHLIGHT);
        func_73734_a(left, top + this.field_147000_g - 1, left + this.field_146999_f, top + this.field_147000_g, BEVEL_SHADOW);
        func_73734_a(left + this.field_146999_f - 1, top, left + this.field_146999_f, top + this.field_147000_g, BEVEL_SHADOW);
    }

    /**
     * Tree-mode background: the frame, then the scissored canvas, then the detail panel. The panel
     * is drawn last so its surface sits over any canvas content outside the scissor box.
     */
    private void renderTreeMode(int left, int top) {
        drawTreeModeBackground(left, top);
        drawTreeDebugCanvas();
        if (showDetailsPane) {
            drawPanel(left + DETAIL_X - 4, top + DETAIL_Y - 2, DETAIL_WIDTH + 8, DETAIL_HEIGHT + 4);
        }
    }

    /**
     * Panel-relative labels and list content for list mode. The "Materials" and "Inventory"
     * positions must match the slot layout that drawGuiSlots draws.
     */
    private void renderListModeForeground() {
        this.field_146289_q.func_78276_b("Immersive Enchanting", 7, 6, TEXT_PRIMARY);
        this.field_146289_q.func_78276_b("Target", ContainerImmersiveEnchanting.TARGET_LABEL_X, 184, TEXT_PRIMARY);
        this.field_146289_q.func_78276_b("Materials", 361, 176, TEXT_PRIMARY);
        this.field_146289_q.func_78276_b("Inventory", 7, 171, TEXT_PRIMARY);
        this.field_146289_q.func_78276_b("Details", DETAIL_X, 6, TEXT_PRIMARY);
        drawRecipeList();
        drawSelectedRecipeDetails();
    }

    /**
     * Right-aligns the title so that it ends 9 pixels from the panel's right edge, clear of the
     * tree search box on the left.
     */
    private void renderTreeModeForeground() {
        String title = "Immersive Enchanting";
        this.field_146289_q.func_78276_b(title,
                this.field_146999_f - 9 - this.field_146289_q.func_78256_a(title), 6, TEXT_PRIMARY);
        this.field_146289_q.func_78276_b("Target", ContainerImmersiveEnchanting.TARGET_LABEL_X, 184, TEXT_PRIMARY);
        this.field_146289_q.func_78276_b("Materials", 361, 176, TEXT_PRIMARY);
        this.field_146289_q.func_78276_b("Inventory", 7, 171, TEXT_PRIMARY);
        drawTreeDebugForeground();
        if (showDetailsPane) {
            drawCompactSelectedRecipeDetails();
        }
    }

    /**
     * Slot frames start 1 pixel up and to the left of each slot position and repeat every 18
     * pixels. The material grid wraps after MATERIAL_SLOT_COLUMNS, and the player's inventory is
     * drawn as three rows from y 182 plus a hotbar row at y 240.
     */
    private void drawGuiSlots(int left, int top) {
        drawSlotBox(left + ContainerImmersiveEnchanting.TARGET_SLOT_X - 1, top + ContainerImmersiveEnchanting.TARGET_SLOT_Y - 1);
        for (int slot = 0; slot < ContainerImmersiveEnchanting.MATERIAL_SLOT_COUNT; slot++) {
            int x = left + ContainerImmersiveEnchanting.MATERIAL_SLOT_X - 1 + (slot % ContainerImmersiveEnchanting.MATERIAL_SLOT_COLUMNS) * 18;
            int y = top + ContainerImmersiveEnchanting.MATERIAL_SLOT_Y - 1 + (slot / ContainerImmersiveEnchanting.MATERIAL_SLOT_COLUMNS) * 18;
            drawSlotBox(x, y);
        }
        // The fixed 6, 182 and 240 offsets here must match the slot positions set up by
        // ContainerImmersiveEnchanting for the player inventory.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlotBox(left + 6 + col * 18, top + 182 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            drawSlotBox(left + 6 + col * 18, top + 240);
        }
        // Armor frames are drawn only when the recipe-list UI is disabled, the same case in which
        // updateArmorSlotPositions places the armor slots on the panel.
        if (!ImmersiveEnchantingBackportConfig.enableRecipeListUi()) {
            for (int i = 0; i < ContainerImmersiveEnchanting.ARMOR_SLOT_COUNT; i++) {
                int x = left + ContainerImmersiveEnchanting.ARMOR_SLOT_X - 1 + i * ContainerImmersiveEnchanting.ARMOR_SLOT_SPACING;
                int y = top + ContainerImmersiveEnchanting.ARMOR_SLOT_Y - 1;
                drawSlotBox(x, y);
            }
        }
    }

    /**
     * Draws a 2-pixel frame around the tree viewport and a translucent fill behind it. Both use
     * the current viewport width, so they follow showDetailsPane.
     */
    private void drawTreeModeBackground(int left, int top) {
        drawContainerSurface(left, top);
        int treeViewportWidth = currentTreeViewportWidth();
        func_73734_a(left + TREE_X - 2, top + TREE_Y - 2,
                left + TREE_X + treeViewportWidth + 2, top + TREE_Y + TREE_HEIGHT + 2, MAGIC_ACCENT_SHADOW);
        func_73734_a(left + TREE_X, top + TREE_Y, left + TREE_X + treeViewportWidth,
                top + TREE_Y + TREE_HEIGHT, 0xdd151821);
    }

    private void drawCentralTableWidget(int left, int top) {
        int widgetX = left + CENTRAL_WIDGET_X;
        int widgetY = top + CENTRAL_WIDGET_Y;
        drawTexturedRect(TABLE_TOP_TEXTURE, widgetX + 16, widgetY + 20, 60, 8);
        ResourceLocation bookTexture = targetStack().func_190926_b()
                ? BOOK_CLOSED_TEXTURE : BOOK_OPEN_TEXTURE;
        drawTexturedRect(bookTexture, widgetX + 29, widgetY + 1, 34, 22);
        ItemStack target = targetStack();
        if (!target.func_190926_b()) {
            this.field_146296_j.func_180450_b(target, widgetX + 38, widgetY + 4);
        }
    }

    /**
     * Returns false without binding anything when the texture is absent, so callers can fall back
     * to a plain fill. A runtime error while drawing also returns false.
     */
    private boolean drawTexturedRect(ResourceLocation texture, int x, int y, int width, int height) {
        if (!textureExists(texture)) {
            return false;
        }
        try {
            this.field_146297_k.func_110434_K().func_110577_a(texture);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            func_146110_a(x, y, 0.0F, 0.0F, width, height, width, height);
            return true;
        } catch (RuntimeException exception) {
            return false;
        }
    }

    /**
     * Covers the rectangle with the texture in steps of tileSize. Edge tiles are clipped: a
     * 270-wide area with 16-pixel tiles gets 16 full tiles and then a 14-pixel one taken from the
     * tile's top-left.
     */
    private boolean drawTiledTexture(ResourceLocation texture, int x, int y, int width, int height, int tileSize) {
        if (!textureExists(texture)) {
            return false;
        }
        try {
            this.field_146297_k.func_110434_K().func_110577_a(texture);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            for (int tileX = x; tileX < x + width; tileX += tileSize) {
                for (int tileY = y; tileY < y + height; tileY += tileSize) {
                    // The source size passed below stays tileSize, so a clipped tile shows part of
                    // the texture instead of squeezing the whole texture into it.
                    int drawWidth = Math.min(tileSize, x + width - tileX);
                    int drawHeight = Math.min(tileSize, y + height - tileY);
                    func_146110_a(tileX, tileY, 0.0F, 0.0F, drawWidth, drawHeight, tileSize, tileSize);
                }
            }
            return true;
        } catch (RuntimeException exception) {
            return false;
        }
    }

    /**
     * Checks for the texture by opening it through the resource manager and closing it at once.
     * Any IOException or RuntimeException counts as a missing texture.
     */
    private boolean textureExists(ResourceLocation texture) {
        try {
            this.field_146297_k.func_110442_L().func_110536_a(texture).close();
            return true;
        } catch (IOException exception) {
            return false;
        } catch (RuntimeException exception) {
            return false;
        }
    }

    /**
     * Full frame. Mouse coordinates are converted once and passed to the superclass, so slot
     * hover, button hover and item tooltips all work in logical space inside the scale transform.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Also refreshes the list every frame, so a search typed or a slot changed between ticks
        // shows at once.
        updateVisibleRecipes();
        // Called before the transform is pushed, so it is not scaled with the layout.
        func_146276_q_();
        int logicalMouseX = toLogicalX(mouseX);
        int logicalMouseY = toLogicalY(mouseY);
        pushGuiTransform();
        try {
            // From here until the pop, every draw call, including the superclass's slots and
            // buttons, uses the scaled logical coordinates.
            super.func_73863_a(logicalMouseX, logicalMouseY, partialTicks);
            func_191948_b(logicalMouseX, logicalMouseY);
            if (treeDebugMode) {
                drawDebugButtonTooltip(logicalMouseX, logicalMouseY);
                drawTreeNodeTooltip(logicalMouseX, logicalMouseY);
            } else {
                drawRecipeTooltip(logicalMouseX, logicalMouseY);
                drawDebugButtonTooltip(logicalMouseX, logicalMouseY);
            }
        } finally {
            // Pops even when drawing throws, keeping the matrix stack balanced for whatever the
            // game draws next.
            popGuiTransform();
        }
    }

    /**
     * Shows the config-defined tooltip for the mode or layout toggle when the pointer is over that
     * button. Only visible, enabled buttons qualify, and the method stops after the first tooltip
     * it draws.
     */
    private void drawDebugButtonTooltip(int mouseX, int mouseY) {
        for (GuiButton button : this.field_146292_n) {
            if (!button.field_146125_m || !button.field_146124_l
                    || !isMouseOverButton(button, mouseX, mouseY)) {
                continue;
            }
            if (button.field_146127_k == BUTTON_TREE_DEBUG
                    && ImmersiveEnchantingBackportConfig.enableRecipeListUi()) {
                func_146283_a(this.field_146289_q.func_78271_c(ImmersiveEnchantingBackportConfig.recipeListTooltip(), 220),
                        mouseX, mouseY);
                return;
            }
            if (button.field_146127_k == BUTTON_TREE_LAYOUT
                    && ImmersiveEnchantingBackportConfig.enablePagedTreeUi()) {
                func_146283_a(this.field_146289_q.func_78271_c(ImmersiveEnchantingBackportConfig.pagedTreeTooltip(), 220),
                        mouseX, mouseY);
                return;
            }
        }
    }

    /**
     * Half-open bounds test in logical coordinates: the right and bottom edges are excluded.
     */
    private boolean isMouseOverButton(GuiButton button, int mouseX, int mouseY) {
        return mouseX >= button.field_146128_h && mouseY >= button.field_146129_i
                && mouseX < button.field_146128_h + button.field_146120_f
                && mouseY < button.field_146129_i + button.field_146121_g;
    }

    /**
     * Mouse coordinates are converted before any test. A left click inside the tree viewport
     * selects the nearest node, if any, and then always starts a drag. It also returns without
     * calling the superclass, so viewport clicks never reach slots or buttons.
     */
    @Override
    protected void func_73864_a(int rawMouseX, int rawMouseY, int mouseButton) throws IOException {
        int mouseX = toLogicalX(rawMouseX);
        int mouseY = toLogicalY(rawMouseY);
        // Selection is local; the server is told only when the node has an active recipe. A
        // display-only node can be inspected without changing the server's selected recipe.
        if (treeDebugMode && mouseButton == 0 && isInDebugViewport(mouseX, mouseY)) {
            TreeNode clickedNode = findTreeNodeAt(mouseX, mouseY);
            if (clickedNode != null) {
                selectedTreeNode = clickedNode;
                detailScrollOffset = 0;
                if (activeRecipeForNode(clickedNode) != null) {
                    ImmersiveEnchantingNetwork.CHANNEL.sendToServer(new GuiActionMessage(GuiActionMessage.SELECT, clickedNode.getRecipeId()));
                }
                updateBranchButtonsVisibility();
            }
            // Dragging starts even when a node was clicked, so pressing on a node and moving pans
            // the map.
            draggingTreeCanvas = true;
            lastDragMouseX = mouseX;
            lastDragMouseY = mouseY;
            // A click on the canvas takes focus from both text fields, so typed keys stop going to
            // search.
            this.searchBox.func_146195_b(false);
            this.treeSearchBox.func_146195_b(false);
            return;
        }

        // Only the field for the current mode receives the click; the other is explicitly
        // unfocused.
        if (treeDebugMode) {
            this.treeSearchBox.func_146192_a(mouseX, mouseY, mouseButton);
            this.searchBox.func_146195_b(false);
        } else {
            this.searchBox.func_146192_a(mouseX, mouseY, mouseButton);
            this.treeSearchBox.func_146195_b(false);
        }

        if (!treeDebugMode && mouseButton == 0 && isInList(mouseX, mouseY)) {
            // Row from the click height. For example, 45 pixels below the list top gives row 45 /
            // 21 = 2, so with scrollOffset 3 the clicked recipe is index 5.
            int row = (mouseY - (this.field_147009_r + LIST_Y)) / ROW_HEIGHT;
            int index = this.scrollOffset + row;
            if (index >= 0 && index < this.visibleRecipes.size()) {
                EnchantingRecipe recipe = this.visibleRecipes.get(index);
                this.detailScrollOffset = 0;
                ImmersiveEnchantingNetwork.CHANNEL.sendToServer(new GuiActionMessage(GuiActionMessage.SELECT, recipe.recipeId));
            }
        }
        // The superclass gets logical coordinates so that slot and button hit tests agree with
        // what is drawn.
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    /**
     * Pans the tree while a left-button drag started inside the viewport is active. Any other drag
     * goes to the superclass in logical coordinates.
     */
    @Override
    protected void func_146273_a(int rawMouseX, int rawMouseY, int clickedMouseButton, long timeSinceLastClick) {
        int mouseX = toLogicalX(rawMouseX);
        int mouseY = toLogicalY(rawMouseY);
        if (treeDebugMode && draggingTreeCanvas && clickedMouseButton == 0) {
            CanvasCamera112 camera = debugCanvas.getCamera();
            float zoom = camera.getZoom();
            // The mouse delta is divided by zoom to give canvas units and reversed so that the
            // content follows the pointer. A 10-pixel move at zoom 0.5 moves the camera by 20
            // canvas units.
            camera.move((lastDragMouseX - mouseX) / zoom, (lastDragMouseY - mouseY) / zoom);
            lastDragMouseX = mouseX;
            lastDragMouseY = mouseY;
            return;
        }
        super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
    }

    /**
     * Any button release ends a canvas drag before the release reaches the superclass.
     */
    @Override
    protected void func_146286_b(int rawMouseX, int rawMouseY, int state) {
        draggingTreeCanvas = false;
        super.func_146286_b(toLogicalX(rawMouseX), toLogicalY(rawMouseY), state);
    }

    /**
     * Key handling. Escape first clears an active search. Printable characters focus the current
     * mode's search box even when it is not focused. Anything neither box consumes goes to the
     * superclass.
     */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            // Escape in a focused, non-empty tree search clears the text but keeps focus, so a
            // second Escape falls through to the superclass.
            if (treeDebugMode && this.treeSearchBox.func_146206_l()
                    && !this.treeSearchBox.func_146179_b().isEmpty()) {
                this.treeSearchBox.func_146180_a("");
                treeMatchIndex = 0;
                lastTreeSearchText = "";
                return;
            }
            // In list mode, Escape on a focused box clears and unfocuses it, even when it is
            // already empty, and resets the scroll position.
            if (!treeDebugMode && this.searchBox.func_146206_l()) {
                this.searchBox.func_146180_a("");
                this.searchBox.func_146195_b(false);
                this.scrollOffset = 0;
                updateVisibleRecipes();
                return;
            }
            // Any other Escape goes to the superclass.
            super.func_73869_a(typedChar, keyCode);
            return;
        }

        // Typing a printable character moves focus to the tree search box, so the player can type
        // without clicking first.
        if (treeDebugMode && (this.treeSearchBox.func_146206_l()
                || isSearchCharacter(typedChar, keyCode))) {
            this.treeSearchBox.func_146195_b(true);
            // The search is refreshed only when func_146201_a reports the key as handled;
            // otherwise the key continues to the superclass below.
            if (this.treeSearchBox.func_146201_a(typedChar, keyCode)) {
                handleTreeSearchChanged();
                return;
            }
        }

        // Same auto-focus rule for the list search. Any accepted edit resets the scroll position
        // and re-filters the list.
        if (!treeDebugMode && (this.searchBox.func_146206_l()
                || isSearchCharacter(typedChar, keyCode))) {
            this.searchBox.func_146195_b(true);
            if (this.searchBox.func_146201_a(typedChar, keyCode)) {
                this.scrollOffset = 0;
                updateVisibleRecipes();
                return;
            }
        }

        // Keys that neither search box consumed, such as hotbar or inventory keys, reach the
        // superclass here.
        super.func_73869_a(typedChar, keyCode);
    }

    /**
     * Mouse wheel. Ctrl plus the wheel changes the whole layout's zoom. Without Ctrl, the wheel
     * scrolls the detail pane, zooms the tree, or scrolls the list, depending on which region is
     * under the pointer.
     */
    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            // Zoom is applied before any region test, so Ctrl plus the wheel never also scrolls or
            // zooms the tree.
            if (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)
                    || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL)) {
                adjustManualZoom(wheel > 0 ? MANUAL_ZOOM_STEP : -MANUAL_ZOOM_STEP);
                return;
            }

            // The event coordinates are scaled to field_146294_l/field_146295_m and then to
            // logical space. Y is flipped because LWJGL measures mouse Y from the bottom of the
            // window.
            int mouseX = toLogicalX(Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c);
            int mouseY = toLogicalY(this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1);
            // The detail pane is tested before the viewport, and isInDetailPanel is false while
            // the pane is hidden, so the full-width viewport then receives the wheel.
            if (treeDebugMode && isInDetailPanel(mouseX, mouseY)) {
                this.detailScrollOffset += wheel < 0 ? 1 : -1;
                clampDetailScroll();
            } else if (treeDebugMode && isInDebugViewport(mouseX, mouseY)) {
                zoomTreeDebugCanvas(mouseX, mouseY, wheel > 0 ? 0.10F : -0.10F);
            } else if (!treeDebugMode && isInList(mouseX, mouseY)) {
                this.scrollOffset += wheel < 0 ? 1 : -1;
                clampScroll();
            }
        }
    }

    /**
     * Rebuilds the list from the container's current selectable recipes, filtered by the trimmed,
     * lower-cased query, then sorted and clamped. Before func_73866_w_ creates the search box, an
     * empty query is used.
     */
    private void updateVisibleRecipes() {
        List<EnchantingRecipe> recipes = this.container.getSelectableRecipes();
        // The query is lower-cased with Locale.ROOT, and matchesSearch lower-cases each candidate
        // the same way, so matching ignores case and locale.
        String query = this.searchBox == null ? "" : this.searchBox.func_146179_b().trim()
                .toLowerCase(Locale.ROOT);
        this.visibleRecipes = new ArrayList<EnchantingRecipe>();
        for (EnchantingRecipe recipe : recipes) {
            if (matchesSearch(recipe, query)) {
                this.visibleRecipes.add(recipe);
            }
        }
        // The comparator reads sortMode when it is called, so a changed mode takes effect on the
        // next call of this method.
        Collections.sort(this.visibleRecipes, recipeComparator());
        clampScroll();
    }

    /**
     * Orders by namespace or raw XP cost when those modes are set, and falls back to the
     * translated name, ignoring case, when the primary key ties. In A-Z mode only the name is
     * compared.
     */
    private Comparator<EnchantingRecipe> recipeComparator() {
        return new Comparator<EnchantingRecipe>() {
            @Override
            public int compare(EnchantingRecipe left, EnchantingRecipe right) {
                if (sortMode == SORT_NAMESPACE) {
                    int namespace = namespace(left).compareTo(namespace(right));
                    if (namespace != 0) {
                        return namespace;
                    }
                } else if (sortMode == SORT_XP) {
                    // Subtraction gives ascending cost, for example 5 - 12 = -7 puts the 5-level
                    // recipe first.
                    int xp = xpCost(left) - xpCost(right);
                    if (xp != 0) {
                        return xp;
                    }
                }
                return translatedName(left).compareToIgnoreCase(translatedName(right));
            }
        };
    }

    /**
     * Tree canvas pass. Hover is taken from the live pointer position, converted like a wheel
     * event, before drawing, so that node highlights and the later tooltip agree within the frame.
     */
    private void drawTreeDebugCanvas() {
        TreeViewport viewport = debugCanvas.getViewport();
        CanvasCamera112 camera = debugCanvas.getCamera();
        // This pass receives no mouse arguments, so the LWJGL position is read directly and passed
        // through the same screen-to-logical conversion as other events.
        hoveredTreeNode = findTreeNodeAt(toLogicalX(Mouse.getX() * this.field_146294_l / this.field_146297_k.field_71443_c),
                toLogicalY(this.field_146295_m - Mouse.getY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1));
        updateHoveredTreeNodeSound(hoveredTreeNode);
        // The scissor gets the transform values so that the clip rectangle matches the viewport as
        // scaled on screen; it is turned off again after the book widget is drawn.
        viewport.enableScissor(this.field_146297_k, this.field_147003_i, this.field_147009_r, guiRenderScale, guiRenderOffsetX, guiRenderOffsetY);
        drawTreeCanvasBackground(viewport);
        drawVisibleDebugBranches(viewport, camera);
        drawCentralBookWidget(viewport, camera);
        viewport.disableScissor();
    }

    /**
     * Draws the config-enabled central book at the canvas center's screen position, scaled by
     * camera zoom and given the last success time for its pulse.
     */
    private void drawCentralBookWidget(TreeViewport viewport, CanvasCamera112 camera) {
        if (!ImmersiveEnchantingBackportConfig.enableCentralBookWidget()) {
            return;
        }
        float[] screen = camera.canvasToScreen(debugCanvas.getCenterX(),
                debugCanvas.getCenterY(), viewport);
        centralBookWidget.render(field_146297_k, field_146296_j,
                targetStack(), screen[0], screen[1], camera.getZoom(),
                centralBookPulseStartMs);
    }

    /**
     * Plays the hover sound when the pointer moves onto a different node. Moving off every node
     * sets the key to empty, so coming back to the same node plays it again.
     */
    private void updateHoveredTreeNodeSound(TreeNode node) {
        String key = treeNodeSoundKey(node);
        if (key.equals(lastHoveredTreeNodeSoundKey)) {
            return;
        }
        lastHoveredTreeNodeSoundKey = key;
        // The key is updated even when sounds are disabled, so turning them on later does not
        // replay the current hover.
        if (!key.isEmpty() && ImmersiveEnchantingBackportConfig.enableSounds()
                && ImmersiveEnchantingBackportConfig.nodeHoverSound()) {
            debugSound("Playing node hover sound for {}", node.getRecipeId());
            ClientSoundHelper.playUi("node_hover",
                    ModSounds.NODE_HOVER, 0.18F, 1.35F);
        }
    }

    private String treeNodeSoundKey(TreeNode node) {
        if (node == null) {
            return "";
        }
        return treeNodeKey(node);
    }

    /**
     * Compares the container's counter with the last seen value. Only a rise plays the sound,
     * starts the node ring and the book pulse; any change, a drop included, updates the stored
     * value.
     */
    private void updateApplySuccessSound() {
        int counter = container.getApplySuccessSoundCounter();
        if (counter != lastApplySuccessSoundCounter) {
            // A counter that goes down, for example after a container reset, is only recorded,
            // with no sound or animation.
            if (counter > lastApplySuccessSoundCounter) {
                debugSound("Playing apply success sound");
                ClientSoundHelper.playUi("apply_success",
                        ModSounds.ENCHANT_APPLY_SUCCESS, 0.45F, 1.0F);
                triggerApplySuccessAnimation();
                centralBookPulseStartMs = System.currentTimeMillis();
            }
            lastApplySuccessSoundCounter = counter;
        }
    }

    /**
     * Chooses the node that shows the success ring. The pending apply id comes first, then the
     * container's selected recipe; the pending id is cleared in every case, animations disabled
     * included.
     */
    private void triggerApplySuccessAnimation() {
        if (!ImmersiveEnchantingBackportConfig.enableNodeAnimations()) {
            pendingApplyRecipeId = null;
            return;
        }
        String recipeId = pendingApplyRecipeId;
        // A list-mode apply that left no pending id falls back to the container's selected recipe.
        if (recipeId == null || recipeId.isEmpty()) {
            recipeId = selectedRecipeId();
        }
        pendingApplyRecipeId = null;
        if (recipeId == null || recipeId.isEmpty()) {
            return;
        }
        applySuccessAnimationRecipeId = recipeId;
        applySuccessAnimationStartMs = System.currentTimeMillis();
    }

    /**
     * Id of the container's selected recipe, or null when none is selected.
     */
    private String selectedRecipeId() {
        EnchantingRecipe recipe = container.getSelectedRecipe();
        return recipe == null ? null : recipe.recipeId;
    }

    /**
     * Writes sound-related messages to the info log only when config enables them.
     */
    private static void debugSound(String message, Object... args) {
        if (ImmersiveEnchantingBackportConfig.soundHookMessagesEnabled()) {
            ImmersiveEnchanting.logger.info(message, args);
        }
    }

    /**
     * Tiles the 16-pixel background over the viewport, or fills it with a solid colour when the
     * tile texture is missing.
     */
    private void drawTreeCanvasBackground(TreeViewport viewport) {
        if (!drawTiledTexture(TREE_BACKGROUND_TILE, viewport.getX(), viewport.getY(),
                viewport.getWidth(), viewport.getHeight(), 16)) {
            func_73734_a(viewport.getX(), viewport.getY(), viewport.getX() + viewport.getWidth(),
                    viewport.getY() + viewport.getHeight(), 0xff151821);
        }
    }

    /**
     * Draws every rendered branch, or a hint when none has revealed nodes: an empty target slot
     * gets the insert-item message, otherwise the no-enchantments one.
     */
    private void drawVisibleDebugBranches(TreeViewport viewport, CanvasCamera112 camera) {
        List<TreeBranch> branches = renderedDebugBranches();
        if (branches.isEmpty()) {
            String message = targetStack().func_190926_b()
                    ? "Insert an item to view enchantments." : "No applicable enchantments.";
            drawViewportWrappedText(message, viewport.getX() + 8, viewport.getY() + 12,
                    viewport.getWidth() - 16, 3, 0xd0d0d0);
            return;
        }
        for (TreeBranch branch : branches) {
            drawDebugBranch(branch, viewport, camera);
        }
    }

    /**
     * Connects the canvas center to each revealed node in order, so each segment runs from the
     * previous node, then draws the nodes on top of all the lines. Positions come from the most
     * recent layout.
     */
    private void drawDebugBranch(TreeBranch branch, TreeViewport viewport, CanvasCamera112 camera) {
        List<TreeNode> nodes = revealedNodes(branch);
        // The first segment starts at the canvas center, where the central book widget sits.
        float[] center = camera.canvasToScreen(debugCanvas.getCenterX(), debugCanvas.getCenterY(), viewport);
        float lastX = center[0];
        float lastY = center[1];
        boolean searchActive = !treeSearchQuery().isEmpty();
        int highlight = branchHighlight(branch);
        int baseColor = branchBaseColor(searchActive, highlight);
        for (TreeNode node : nodes) {
            float[] screen = camera.canvasToScreen(node.getX(), node.getY(), viewport);
            // In radial mode, segments whose bounding box lies more than 48 pixels outside the
            // viewport are skipped. Paged mode draws every segment because its canvas is small.
            if (!fullRadialTreeMode || isSegmentNearViewport(lastX, lastY, screen[0], screen[1], viewport, 48)) {
                drawDebugLine(lastX, lastY, screen[0], screen[1], baseColor, 2.0F);
                int segmentColor = branchSegmentHighlightColor(highlight, node);
                if (segmentColor != 0) {
                    drawDebugLine(lastX, lastY, screen[0], screen[1], segmentColor, 3.5F);
                }
            }
            lastX = screen[0];
            lastY = screen[1];
        }
        // Nodes are drawn in a second loop so that no later segment is drawn over an earlier node.
        for (TreeNode node : nodes) {
            drawDebugNode(node, viewport, camera);
        }
    }

    /**
     * Draws one node: sprite or placeholder, icon, outlines, then the search overlay. Sizes grow
     * with zoom but never go below 14 pixels.
     */
    private void drawDebugNode(TreeNode node, TreeViewport viewport, CanvasCamera112 camera) {
        float[] screen = camera.canvasToScreen(node.getX(), node.getY(), viewport);
        // Size example: zoom 0.85 gives round(15.3) = 15 pixels, and zoom 0.5 gives 9, which is
        // raised to 14.
        int size = Math.max(14, Math.round(18.0F * camera.getZoom()));
        int half = size / 2;
        int x = Math.round(screen[0]);
        int y = Math.round(screen[1]);
        boolean searchActive = !treeSearchQuery().isEmpty();
        boolean searchMatch = !searchActive || matchesTreeSearch(node);
        // Off-screen nodes return before updateNodeAnimation runs, so their hover and selection
        // progress stays unchanged until they are drawn again.
        if (fullRadialTreeMode && !isPointNearViewport(x, y, viewport, size + MAP_NODE_EFFECT_CULL_PADDING)) {
            return;
        }

        // With animations disabled, outlines appear at full strength at once and no success ring
        // is drawn.
        boolean animationsEnabled = ImmersiveEnchantingBackportConfig.enableNodeAnimations();
        if (!animationsEnabled) {
            if (!drawDebugNodeSprite(node, x, y, size)) {
                drawDebugNodePlaceholder(node, x, y, half);
            }
            drawDebugNodeIcon(node, x, y, size);
            drawStaticNodeOutlines(node, x, y, half);
        } else {
            NodeAnimationState animation = updateNodeAnimation(node);
            float hoverProgress = animation.hoverProgress;
            float selectedProgress = animation.selectedProgress;
            // Growth example: a 15-pixel node fully hovered and selected becomes 15 + round(1.8) +
            // round(0.9) = 18 pixels.
            int animatedSize = size
                    + Math.round(size * 0.12F * hoverProgress)
                    + Math.round(size * 0.06F * selectedProgress);
            int animatedHalf = animatedSize / 2;
            // A hovered node's sprite is drawn brighter, scaled up to 1.18 at full hover.
            if (!drawDebugNodeSprite(node, x, y, animatedSize, 1.0F + 0.18F * hoverProgress)) {
                drawDebugNodePlaceholder(node, x, y, animatedHalf);
            }
            drawDebugNodeIcon(node, x, y, animatedSize);
            drawAnimatedNodeOutlines(x, y, animatedHalf, hoverProgress, selectedProgress);
            drawApplySuccessAnimation(node, x, y, animatedHalf);
        }

        // While a search is active, matches get a double outline and non-matches get a dark
        // translucent square over them. Both use the unanimated half size.
        if (searchActive && searchMatch) {
            drawNodeOutline(x, y, half, 4, 2, 0xff66d9ff);
            drawNodeOutline(x, y, half, 7, 1, 0xaae9fbff);
        } else if (searchActive) {
            func_73734_a(x - half, y - half, x + half, y + half, 0x99000000);
        }
    }

    /**
     * Line colour for a whole branch. An active search dims every branch without a match, and
     * otherwise the selected and prerequisite branches get their own colours.
     */
    private int branchBaseColor(boolean searchActive, int highlight) {
        if (searchActive) {
            return highlight == BRANCH_HIGHLIGHT_SEARCH ? 0xffc6ecff : 0x335d6270;
        }
        if (highlight == BRANCH_HIGHLIGHT_SELECTED) {
            return 0xd8ffd27a;
        }
        if (highlight == BRANCH_HIGHLIGHT_PREREQUISITE) {
            return 0xb866ffcc;
        }
        return 0xffb8d8ff;
    }

    /**
     * Returns 0 when no thicker overlay should be drawn over a segment. With animations disabled
     * no segment gets one; otherwise it depends on the branch's highlight and whether this node
     * matches it.
     */
    private int branchSegmentHighlightColor(int highlight, TreeNode node) {
        if (!ImmersiveEnchantingBackportConfig.enableNodeAnimations()) {
            return 0;
        }
        if (highlight == BRANCH_HIGHLIGHT_SEARCH && matchesTreeSearch(node)) {
            return 0xee66d9ff;
        }
        if (highlight == BRANCH_HIGHLIGHT_SELECTED && isNodeOnSelectedPath(node)) {
            return 0xe8ffaa00;
        }
        if (highlight == BRANCH_HIGHLIGHT_PREREQUISITE && isDirectPrerequisiteNode(node, selectedTreeNode)) {
            return 0xd066ffcc;
        }
        return 0;
    }

    /**
     * Picks one highlight per branch in priority order. A branch containing both a search match
     * and the selected node shows only the search highlight.
     */
    private int branchHighlight(TreeBranch branch) {
        if (branch == null) {
            return BRANCH_HIGHLIGHT_NONE;
        }
        if (!treeSearchQuery().isEmpty() && branchHasTreeSearchMatch(branch)) {
            return BRANCH_HIGHLIGHT_SEARCH;
        }
        if (selectedTreeNode != null && revealedNodes(branch).contains(selectedTreeNode)) {
            return BRANCH_HIGHLIGHT_SELECTED;
        }
        if (selectedTreeNode != null && branchHasDirectPrerequisite(branch, selectedTreeNode)) {
            return BRANCH_HIGHLIGHT_PREREQUISITE;
        }
        return BRANCH_HIGHLIGHT_NONE;
    }

    /**
     * True for revealed nodes at or before the selected node in its branch, which are the segments
     * running from the center out to the selection.
     */
    private boolean isNodeOnSelectedPath(TreeNode node) {
        if (selectedTreeNode == null || node == null) {
            return false;
        }
        if (node == selectedTreeNode) {
            return true;
        }
        TreeBranch branch = branchContainingNode(selectedTreeNode);
        if (branch == null) {
            return false;
        }
        List<TreeNode> nodes = revealedNodes(branch);
        int nodeIndex = nodes.indexOf(node);
        int selectedIndex = nodes.indexOf(selectedTreeNode);
        return nodeIndex >= 0 && selectedIndex >= 0 && nodeIndex <= selectedIndex;
    }

    /**
     * Searches only the rendered branches, so in paged mode a node on another page returns null.
     */
    private TreeBranch branchContainingNode(TreeNode target) {
        if (target == null) {
            return null;
        }
        for (TreeBranch branch : renderedDebugBranches()) {
            if (revealedNodes(branch).contains(target)) {
                return branch;
            }
        }
        return null;
    }

    /**
     * True when any revealed node in the branch is listed in the selected recipe's enchantment
     * requirements.
     */
    private boolean branchHasDirectPrerequisite(TreeBranch branch, TreeNode selected) {
        if (branch == null || selected == null) {
            return false;
        }
        for (TreeNode node : revealedNodes(branch)) {
            if (isDirectPrerequisiteNode(node, selected)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the candidate's enchantment id with each requirement's enchantment string and
     * ignores the level. Every node of a required enchantment counts, whatever its level.
     */
    private boolean isDirectPrerequisiteNode(TreeNode candidate, TreeNode selected) {
        if (candidate == null || selected == null) {
            return false;
        }
        EnchantingRecipe selectedRecipe = displayRecipeForNode(selected);
        if (selectedRecipe == null || selectedRecipe.requirements == null
                || selectedRecipe.requirements.enchantments == null) {
            return false;
        }
        String candidateTarget = candidate.getTargetEnchantment().toString();
        for (RecipeTarget required : selectedRecipe.requirements.enchantments) {
            if (required != null && candidateTarget.equals(required.enchantment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without animations, a 2-pixel frame is drawn just outside a hovered node and another 2
     * pixels further out for the selected node.
     */
    private void drawStaticNodeOutlines(TreeNode node, int x, int y, int half) {
        if (node == hoveredTreeNode) {
            func_73734_a(x - half - 2, y - half - 2, x + half + 2, y - half, 0xffffffff);
            func_73734_a(x - half - 2, y + half, x + half + 2, y + half + 2, 0xffffffff);
            func_73734_a(x - half - 2, y - half - 2, x - half, y + half + 2, 0xffffffff);
            func_73734_a(x + half, y - half - 2, x + half + 2, y + half + 2, 0xffffffff);
        }
        if (node == selectedTreeNode) {
            func_73734_a(x - half - 4, y - half - 4, x + half + 4, y - half - 2, 0xffffaa00);
            func_73734_a(x - half - 4, y + half + 2, x + half + 4, y + half + 4, 0xffffaa00);
            func_73734_a(x - half - 4, y - half - 4, x - half - 2, y + half + 4, 0xffffaa00);
            func_73734_a(x + half + 2, y - half - 4, x + half + 4, y + half + 4, 0xffffaa00);
        }
    }

    /**
     * Hover alpha rises from 130 toward 255 as progress grows. The selection ring pulses on a 1200
     * ms sine: at full selection and the pulse peak its spread is 4 + round(2 + 2) = 8 and its
     * alpha 240.
     */
    private void drawAnimatedNodeOutlines(int x, int y, int half, float hoverProgress, float selectedProgress) {
        if (hoverProgress > 0.01F) {
            int alpha = Math.round(130.0F + 125.0F * hoverProgress);
            int color = (alpha << 24) | 0x00ffffff;
            int inset = 2 + Math.round(hoverProgress);
            drawNodeOutline(x, y, half, inset, 2, color);
        }

        if (selectedProgress > 0.01F) {
            // Maps the sine from -1..1 to 0..1, based on the system clock, so every selected ring
            // pulses in step.
            float pulse = (float) ((Math.sin((System.currentTimeMillis() % 1200L) / 1200.0D * Math.PI * 2.0D) + 1.0D) * 0.5D);
            int spread = 4 + Math.round(2.0F * selectedProgress + 2.0F * pulse * selectedProgress);
            int alpha = Math.round(180.0F + 60.0F * pulse * selectedProgress);
            int color = (alpha << 24) | 0x00ffaa00;
            drawNodeOutline(x, y, half, spread, 2, color);
        }
    }

    /**
     * Draws a square ring of the given thickness, spread pixels outside the node's half size.
     * Example: half 7, spread 4, thickness 2 give an outer square 22 pixels wide.
     */
    private void drawNodeOutline(int x, int y, int half, int spread, int thickness, int color) {
        int left = x - half - spread;
        int top = y - half - spread;
        int right = x + half + spread;
        int bottom = y + half + spread;
        func_73734_a(left, top, right, top + thickness, color);
        func_73734_a(left, bottom - thickness, right, bottom, color);
        func_73734_a(left, top, left + thickness, bottom, color);
        func_73734_a(right - thickness, top, right, bottom, color);
    }

    /**
     * Expanding, fading rings on the node whose recipe was last applied. Example: 400 ms into the
     * 800 ms ring, progress is 0.5, the outer alpha is round(105) = 105 at spread 13, and the
     * inner alpha is 60 at spread 5.
     */
    private void drawApplySuccessAnimation(TreeNode node, int x, int y, int half) {
        if (applySuccessAnimationRecipeId == null
                || !applySuccessAnimationRecipeId.equals(node.getRecipeId())) {
            return;
        }

        // A negative elapsed time, such as after the clock moves back, ends the animation just
        // like an expired one.
        long elapsed = System.currentTimeMillis() - applySuccessAnimationStartMs;
        if (elapsed < 0L || elapsed > APPLY_SUCCESS_ANIMATION_MS) {
            applySuccessAnimationRecipeId = null;
            return;
        }

        // Progress runs from 0 to 1 over APPLY_SUCCESS_ANIMATION_MS, and fade runs the other way.
        // The alpha clamps keep both colours within one byte.
        float progress = elapsed / (float) APPLY_SUCCESS_ANIMATION_MS;
        float fade = 1.0F - progress;
        int alpha = Math.max(0, Math.min(255, Math.round(210.0F * fade)));
        int spread = 4 + Math.round(18.0F * progress);
        int color = (alpha << 24) | 0x0066ffcc;
        drawNodeOutline(x, y, half, spread, 2, color);

        int innerAlpha = Math.max(0, Math.min(255, Math.round(120.0F * fade)));
        int innerColor = (innerAlpha << 24) | 0x00ffffff;
        drawNodeOutline(x, y, half, 2 + Math.round(6.0F * progress), 1, innerColor);
    }

    /**
     * Gets or creates the node's state by key and moves each progress one NODE_ANIMATION_STEP
     * toward 1 or 0. Nodes are compared by identity, so this must see the same objects
     * refreshDebugBranches last resolved.
     */
    private NodeAnimationState updateNodeAnimation(TreeNode node) {
        String key = treeNodeKey(node);
        NodeAnimationState state = nodeAnimationStates.get(key);
        if (state == null) {
            state = new NodeAnimationState();
            nodeAnimationStates.put(key, state);
        }

        state.hoverProgress = approach(state.hoverProgress, node == hoveredTreeNode ? 1.0F : 0.0F, NODE_ANIMATION_STEP);
        state.selectedProgress = approach(state.selectedProgress, node == selectedTreeNode ? 1.0F : 0.0F, NODE_ANIMATION_STEP);
        return state;
    }

    /**
     * Moves a value toward the target by at most step without overshooting. Example: 0.9 toward
     * 1.0 by 0.18 gives 1.0.
     */
    private static float approach(float value, float target, float step) {
        if (value < target) {
            return Math.min(target, value + step);
        }
        if (value > target) {
            return Math.max(target, value - step);
        }
        return value;
    }

    /**
     * Recipe id plus level, so the key stays stable across rebuilds that create new node objects.
     */
    private static String treeNodeKey(TreeNode node) {
        return node.getRecipeId() + "#" + node.getLevel();
    }

    private boolean drawDebugNodeSprite(TreeNode node, int centerX, int centerY, int nodeSize) {
        return drawDebugNodeSprite(node, centerX, centerY, nodeSize, 1.0F);
    }

    /**
     * Draws the sprite for the node's state and tier, centered and scaled to nodeSize, with
     * brightness used as the colour multiplier. The colour is reset to white on both success and
     * failure.
     */
    private boolean drawDebugNodeSprite(TreeNode node, int centerX, int centerY, int nodeSize, float brightness) {
        ResourceLocation sprite = TreeNodeSpriteResolver112.getSprite(node.getState(), node.getTier());
        if (sprite == null) {
            return false;
        }

        int x = centerX - nodeSize / 2;
        int y = centerY - nodeSize / 2;
        try {
            this.field_146297_k.func_110434_K().func_110577_a(sprite);
            GlStateManager.func_179131_c(brightness, brightness, brightness, 1.0F);
            func_146110_a(x, y, 0.0F, 0.0F, nodeSize, nodeSize, nodeSize, nodeSize);
            // Resetting the colour keeps the brightness from tinting the icon and lines drawn
            // next.
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            return true;
        } catch (RuntimeException exception) {
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            return false;
        }
    }

    /**
     * Fallback square in the state colour with a 1-pixel dark border, used when no sprite can be
     * drawn.
     */
    private void drawDebugNodePlaceholder(TreeNode node, int x, int y, int half) {
        int color = colorForNodeState(node.getState());
        func_73734_a(x - half, y - half, x + half, y + half, color);
        func_73734_a(x - half, y - half, x + half, y - half + 1, 0xff111111);
        func_73734_a(x - half, y + half - 1, x + half, y + half, 0xff111111);
        func_73734_a(x - half, y - half, x - half + 1, y + half, 0xff111111);
        func_73734_a(x + half - 1, y - half, x + half, y + half, 0xff111111);
    }

    /**
     * Only icons of type ResourceLocationNodeIcon are drawn. A null texture or a failed draw uses
     * the fallback texture. Icon size is nodeSize - 4, kept within 8..14, so 15 gives 11 and 18
     * gives 14.
     */
    private void drawDebugNodeIcon(TreeNode node, int centerX, int centerY, int nodeSize) {
        TreeNodeIcon icon = node.getIcon();
        if (!(icon instanceof ResourceLocationNodeIcon)) {
            return;
        }

        ResourceLocation texture = ((ResourceLocationNodeIcon) icon).getTexture();
        if (texture == null) {
            texture = EnchantmentTextureHelper112.FALLBACK_TEXTURE;
        }

        int iconSize = Math.max(8, Math.min(14, nodeSize - 4));
        int iconX = centerX - iconSize / 2;
        int iconY = centerY - iconSize / 2;
        try {
            drawNodeIconTexture(texture, iconX, iconY, iconSize);
        } catch (RuntimeException exception) {
            drawNodeIconTexture(EnchantmentTextureHelper112.FALLBACK_TEXTURE, iconX, iconY, iconSize);
        }
    }

    private void drawNodeIconTexture(ResourceLocation texture, int x, int y, int iconSize) {
        this.field_146297_k.func_110434_K().func_110577_a(texture);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        // These queries read the texture bound on the line before, so the bind must come first;
        // the size found picks between the strip draw and the plain draw.
        int textureWidth = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
        int textureHeight = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
        // Vertical strips (animated textures) draw only their first frame.
        if (textureWidth > 0 && textureHeight > textureWidth && textureHeight % textureWidth == 0) {
            func_152125_a(x, y, 0.0F, 0.0F, textureWidth, textureWidth, iconSize, iconSize, textureWidth, textureHeight);
        } else {
            func_146110_a(x, y, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize);
        }
    }

    private void drawDebugLine(float x1, float y1, float x2, float y2, int color) {
        drawDebugLine(x1, y1, x2, y2, color, 2.0F);
    }

    /**
     * Draws one flat line in the packed colour. Texturing is turned off and blending on for the
     * line, then the width returns to 1 and texturing is turned back on so later draws are
     * unaffected.
     */
    private void drawDebugLine(float x1, float y1, float x2, float y2, int color, float width) {
        float alpha = ((color >> 24) & 0xff) / 255.0F;
        float red = ((color >> 16) & 0xff) / 255.0F;
        float green = ((color >> 8) & 0xff) / 255.0F;
        float blue = (color & 0xff) / 255.0F;
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GL11.glLineWidth(width);
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(1, DefaultVertexFormats.field_181706_f);
        buffer.func_181662_b(x1, y1, this.field_73735_i).func_181666_a(red, green, blue, alpha).func_181675_d();
        buffer.func_181662_b(x2, y2, this.field_73735_i).func_181666_a(red, green, blue, alpha).func_181675_d();
        tessellator.func_78381_a();
        // Line width is global GL state, so it is reset here before anything else is drawn.
        GL11.glLineWidth(1.0F);
        GlStateManager.func_179084_k();
        GlStateManager.func_179098_w();
    }

    /**
     * Inclusive box test with the margin added on every side of the viewport.
     */
    private boolean isPointNearViewport(int x, int y, TreeViewport viewport, int margin) {
        return x >= viewport.getX() - margin && x <= viewport.getX() + viewport.getWidth() + margin
                && y >= viewport.getY() - margin && y <= viewport.getY() + viewport.getHeight() + margin;
    }

    /**
     * Tests the segment's bounding box against the widened viewport. A diagonal segment whose box
     * overlaps is kept even when the line itself misses, which only costs an extra draw.
     */
    private boolean isSegmentNearViewport(float x1, float y1, float x2, float y2, TreeViewport viewport, int margin) {
        float minX = Math.min(x1, x2);
        float maxX = Math.max(x1, x2);
        float minY = Math.min(y1, y2);
        float maxY = Math.max(y1, y2);
        return maxX >= viewport.getX() - margin && minX <= viewport.getX() + viewport.getWidth() + margin
                && maxY >= viewport.getY() - margin && minY <= viewport.getY() + viewport.getHeight() + margin;
    }

    /**
     * Colour for the placeholder square and for display-only status text. States not listed here,
     * including any added later, get white.
     */
    private int colorForNodeState(TreeNodeState state) {
        if (state == TreeNodeState.OBTAINED) {
            return 0xff2f79d6;
        }
        if (state == TreeNodeState.AVAILABLE) {
            return 0xff2eaa52;
        }
        if (state == TreeNodeState.LOCKED) {
            return 0xff777777;
        }
        if (state == TreeNodeState.INCOMPATIBLE) {
            return 0xffd64040;
        }
        if (state == TreeNodeState.MISSING_MATERIALS) {
            return 0xffd8c13a;
        }
        if (state == TreeNodeState.DISABLED) {
            return 0xff343434;
        }
        if (state == TreeNodeState.ERROR) {
            return 0xffd23ad8;
        }
        return 0xffffffff;
    }

    private void drawDebugGrid(TreeViewport viewport, CanvasCamera112 camera) {
        int gridStep = 32;
        for (int x = 0; x <= debugCanvas.getWidth(); x += gridStep) {
            float[] screen = camera.canvasToScreen(x, 0.0F, viewport);
            int screenX = Math.round(screen[0]);
            int color = x == 0 || x == debugCanvas.getWidth() / 2 ? 0xff6e7fa8 : 0xff303746;
            func_73734_a(screenX, viewport.getY(), screenX + 1, viewport.getY() + viewport.getHeight(), color);
        }
        for (int y = 0; y <= debugCanvas.getHeight(); y += gridStep) {
            float[] screen = camera.canvasToScreen(0.0F, y, viewport);
            int screenY = Math.round(screen[1]);
            int color = y == 0 || y == debugCanvas.getHeight() / 2 ? 0xff6e7fa8 : 0xff303746;
            func_73734_a(viewport.getX(), screenY, viewport.getX() + viewport.getWidth(), screenY + 1, color);
        }
    }

    private void drawDebugCrosshair(TreeViewport viewport, CanvasCamera112 camera) {
        float[] center = camera.canvasToScreen(debugCanvas.getCenterX(), debugCanvas.getCenterY(), viewport);
        int x = Math.round(center[0]);
        int y = Math.round(center[1]);
        func_73734_a(x - 8, y, x + 9, y + 1, 0xffe5d46a);
        func_73734_a(x, y - 8, x + 1, y + 9, 0xffe5d46a);

        float[] origin = camera.canvasToScreen(0.0F, 0.0F, viewport);
        int originX = Math.round(origin[0]);
        int originY = Math.round(origin[1]);
        func_73734_a(originX - 3, originY - 3, originX + 4, originY + 4, 0xffb34a4a);
    }

    /**
     * Panel-relative labels at the tree's top right. The match counter appears while a search is
     * active, and the branch label only when there are more than six branches.
     */
    private void drawTreeDebugForeground() {
        String query = treeSearchQuery();
        int treeViewportWidth = currentTreeViewportWidth();
        int treeViewportRight = TREE_X + treeViewportWidth;
        if (!query.isEmpty()) {
            int matches = treeSearchMatches().size();
            // Shows the 1-based position, capped at the match count: an index of 5 with 3 matches
            // shows "3/3", and no matches show "0".
            String label = matches == 0 ? "0" : (Math.min(treeMatchIndex + 1, matches) + "/" + matches);
            this.field_146289_q.func_78276_b(label,
                    treeViewportRight - 4 - this.field_146289_q.func_78256_a(label), 32,
                    matches == 0 ? 0xd86060 : 0x66d9ff);
        }

        // If the long label is wider than the viewport minus 8, the short "Page x/y" form is used
        // instead.
        if (displayDebugBranches().size() > MAX_VISIBLE_BRANCHES) {
            String label = branchPageLabel();
            int maxWidth = treeViewportWidth - 8;
            if (this.field_146289_q.func_78256_a(label) > maxWidth) {
                label = branchPageShortLabel();
            }
            this.field_146289_q.func_78276_b(label, treeViewportRight - 4 - this.field_146289_q.func_78256_a(label), 22, 0xa8b8d8);
        }
    }

    /**
     * Tooltip for the hovered node while the pointer is inside the viewport. With the detail pane
     * shown it sits just right of the viewport, and otherwise 12 pixels right of the pointer.
     */
    private void drawTreeNodeTooltip(int mouseX, int mouseY) {
        if (hoveredTreeNode == null || !isInDebugViewport(mouseX, mouseY)) {
            return;
        }

        TreeViewport viewport = debugCanvas.getViewport();
        // When the x is more than field_146294_l - 96, the tooltip moves 180 pixels left of the
        // pointer.
        int tooltipX = showDetailsPane ? viewport.getX() + viewport.getWidth() + 8 : mouseX + 12;
        if (tooltipX > this.field_146294_l - 96) {
            tooltipX = mouseX - 180;
        }
        // Keeps the tooltip's y between 8 pixels below the panel top and 72 pixels above its
        // bottom.
        int tooltipY = Math.max(this.field_147009_r + 8, Math.min(mouseY, this.field_147009_r + this.field_147000_g - 72));
        renderTreeTooltipOverlay(tooltipX, tooltipY, treeTooltipContent(hoveredTreeNode));
    }

    /**
     * Saves five GL flags, draws the tooltip without scissor, depth or lighting and with blend and
     * alpha test on, then restores each flag exactly in the finally block.
     */
    private void renderTreeTooltipOverlay(int tooltipX, int tooltipY, TreeTooltip112.Content content) {
        boolean scissorEnabled = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        boolean depthEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean lightingEnabled = GL11.glIsEnabled(GL11.GL_LIGHTING);
        boolean blendEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean alphaEnabled = GL11.glIsEnabled(GL11.GL_ALPHA_TEST);

        // Scissor is turned off so the tooltip can extend past the viewport clip.
        if (scissorEnabled) {
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
        }

        GlStateManager.func_179094_E();
        try {
            // The Z offset lifts the tooltip in front of what has already been drawn in this
            // frame.
            GlStateManager.func_179109_b(0.0F, 0.0F, TREE_TOOLTIP_Z);
            GlStateManager.func_179140_f();
            GlStateManager.func_179097_i();
            GlStateManager.func_179147_l();
            GlStateManager.func_179141_d();
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            new TreeTooltip112().render(this.field_146289_q, tooltipX, tooltipY,
                    this.field_146294_l, this.field_146295_m, content);
        } finally {
            // Pops the matrix and restores every saved flag even if the tooltip throws, so later
            // GUI drawing starts from the same state.
            GlStateManager.func_179121_F();
            restoreScissorState(scissorEnabled);
            restoreDepthState(depthEnabled);
            restoreLightingState(lightingEnabled);
            restoreBlendState(blendEnabled);
            restoreAlphaState(alphaEnabled);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Each restore helper turns its GL flag on or off to match the value saved before the tooltip
     * was drawn.
     */
    private void restoreScissorState(boolean enabled) {
        if (enabled) {
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
        } else {
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
        }
    }

    private void restoreDepthState(boolean enabled) {
        if (enabled) {
            GlStateManager.func_179126_j();
        } else {
            GlStateManager.func_179097_i();
        }
    }

    private void restoreLightingState(boolean enabled) {
        if (enabled) {
            GlStateManager.func_179145_e();
        } else {
            GlStateManager.func_179140_f();
        }
    }

    private void restoreBlendState(boolean enabled) {
        if (enabled) {
            GlStateManager.func_179147_l();
        } else {
            GlStateManager.func_179084_k();
        }
    }

    private void restoreAlphaState(boolean enabled) {
        if (enabled) {
            GlStateManager.func_179141_d();
        } else {
            GlStateManager.func_179118_c();
        }
    }

    /**
     * Gathers the tooltip data. Obtained nodes show no XP and no detail lines. Locked nodes
     * without ancient knowledge show the missing-knowledge flag and no details.
     */
    private TreeTooltip112.Content treeTooltipContent(TreeNode node) {
        EnchantingRecipe recipe = displayRecipeForNode(node);
        ValidationResult validation = recipe == null ? null : validate(recipe);
        boolean obtained = node.getState() == TreeNodeState.OBTAINED;
        // Both the LOCKED state and a failed knowledge check are needed. A node locked for other
        // reasons, such as a missing prerequisite, still lists its details.
        boolean missingKnowledge = node.getState() == TreeNodeState.LOCKED
                && !hasAncientKnowledge(node.getTargetEnchantment());
        // The registry id is added only when field_82882_x is set in the game settings; a null
        // client or settings object counts as unset.
        boolean showAdvancedTooltips = field_146297_k != null
                && field_146297_k.field_71474_y != null
                && field_146297_k.field_71474_y.field_82882_x;
        String title = treeTooltipTitle(node);
        String registryName = showAdvancedTooltips ? node.getTargetEnchantment().toString() : "";
        String stateLabel = nodeStateLabel(node.getState());
        // XP uses effectiveXpCost, so it reflects whether the container applies the
        // experience-level requirement.
        int requiredXp = !obtained && recipe != null ? effectiveXpCost(recipe) : 0;
        boolean showMissingKnowledge = !obtained && missingKnowledge;
        return new TreeTooltip112.Content(title, registryName, stateLabel, requiredXp,
                showMissingKnowledge,
                obtained ? new ArrayList<String>()
                        : treeTooltipDetailLines(recipe, validation, missingKnowledge),
                obtained);
    }

    /**
     * Adds a Roman numeral when the node's rendered branch holds more than one node, counting
     * hidden ones, so a single-level enchantment shows just its name.
     */
    private String treeTooltipTitle(TreeNode node) {
        String baseName = nodeEnchantmentName(node);
        TreeBranch branch = branchContainingNode(node);
        if (branch != null && branch.getNodes().size() > 1) {
            return baseName + " " + romanNumeral(node.getLevel());
        }
        return baseName;
    }

    /**
     * Lists missing items first. When nothing is missing, it lists requirements and then
     * ingredients, up to five lines: three requirements and four ingredients give three plus two.
     */
    private List<String> treeTooltipDetailLines(EnchantingRecipe recipe,
            ValidationResult validation, boolean missingKnowledge) {
        List<String> details = new ArrayList<String>();
        if (recipe == null || missingKnowledge) {
            return details;
        }

        details.addAll(compactMissingLines(recipe, validation));
        if (!details.isEmpty()) {
            return details;
        }

        if (recipe.requirements != null && recipe.requirements.enchantments != null) {
            for (RecipeTarget required : recipe.requirements.enchantments) {
                if (details.size() >= 5) {
                    return details;
                }
                details.add(formatRequirement(required));
            }
        }

        if (recipe.ingredients != null) {
            for (RecipeIngredient ingredient : recipe.ingredients) {
                if (details.size() >= 5) {
                    return details;
                }
                details.add(formatIngredient(ingredient));
            }
        }
        return details;
    }

    /**
     * Text shown for each state. ERROR and any unlisted state read "Unavailable".
     */
    private String nodeStateLabel(TreeNodeState state) {
        if (state == TreeNodeState.OBTAINED) {
            return "Obtained";
        }
        if (state == TreeNodeState.AVAILABLE) {
            return "Ready";
        }
        if (state == TreeNodeState.LOCKED) {
            return "Locked";
        }
        if (state == TreeNodeState.MISSING_MATERIALS) {
            return "Needs materials";
        }
        if (state == TreeNodeState.INCOMPATIBLE) {
            return "Incompatible";
        }
        if (state == TreeNodeState.DISABLED) {
            return "Disabled";
        }
        return "Unavailable";
    }

    /**
     * Zooms the camera by delta around the pointer. The camera may clamp the zoom; when the value
     * is unchanged, nothing moves. Example: a canvas point at 100, 50 that moves to 90, 45 after
     * zooming gets a camera move of 10, 5 to put it back.
     */
    private void zoomTreeDebugCanvas(int mouseX, int mouseY, float delta) {
        TreeViewport viewport = debugCanvas.getViewport();
        CanvasCamera112 camera = debugCanvas.getCamera();
        float[] before = camera.screenToCanvas(mouseX, mouseY, viewport);
        float oldZoom = camera.getZoom();
        camera.setZoom(oldZoom + delta);
        if (oldZoom == camera.getZoom()) {
            return;
        }
        // Keep the canvas point under the cursor fixed while zooming.
        float[] after = camera.screenToCanvas(mouseX, mouseY, viewport);
        camera.move(before[0] - after[0], before[1] - after[1]);
    }

    private String oneDecimal(float value) {
        return String.valueOf(Math.round(value * 10.0F) / 10.0F);
    }

    /**
     * Full rebuild that also clears selection and hover.
     */
    private void rebuildDebugBranches() {
        refreshDebugBranches(true);
    }

    /**
     * Rebuilds the branches for the current target and restores selection by recipe id. The order
     * matters: build, clamp page, size canvas, lay out, then resolve the nodes, since sizing and
     * layout depend on which branches are shown.
     */
    private void refreshDebugBranches(boolean clearSelection) {
        if (debugCanvas == null) {
            return;
        }
        // Ids are captured before the rebuild replaces every node object.
        String selectedRecipeId = selectedTreeNode == null ? null : selectedTreeNode.getRecipeId();
        String hoveredRecipeId = hoveredTreeNode == null ? null : hoveredTreeNode.getRecipeId();
        debugBranches = buildTargetDebugBranches();
        clampBranchPage();
        configureTreeCanvas();
        layoutRenderedDebugBranches();
        // If the selected recipe is no longer revealed or present, selection becomes null, which
        // disables Apply in tree mode.
        selectedTreeNode = clearSelection ? null : findDebugNodeByRecipeId(selectedRecipeId);
        hoveredTreeNode = clearSelection ? null : findDebugNodeByRecipeId(hoveredRecipeId);
        updateBranchButtonsVisibility();
    }

    /**
     * Finds a revealed node with this recipe id across all branches, not only rendered ones.
     * Hidden nodes are never returned.
     */
    private TreeNode findDebugNodeByRecipeId(String recipeId) {
        if (recipeId == null || debugBranches == null) {
            return null;
        }
        for (TreeBranch branch : debugBranches) {
            for (TreeNode node : revealedNodes(branch)) {
                if (recipeId.equals(node.getRecipeId())) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * Groups every loaded recipe into one branch per enchantment and returns the branches sorted
     * by id string. Each node's state and reveal data come from the current target, materials, XP
     * and table knowledge, and an empty target gives no branches.
     */
    private List<TreeBranch> buildTargetDebugBranches() {
        ItemStack targetStack = targetStack();
        treeRevealPredecessors.clear();
        treeRevealUnresolvedRequirements.clear();
        if (targetStack.func_190926_b()) {
            return new ArrayList<TreeBranch>();
        }

        // Knowledge set for this table position. Enchantments outside it get no branch at all.
        Set<ResourceLocation> knownEnchantments = AncientKnowledgeService.getAvailableKnowledge(world, tablePos);
        Map<ResourceLocation, List<EnchantingRecipe>> groupedRecipes = new LinkedHashMap<ResourceLocation, List<EnchantingRecipe>>();
        Map<ResourceLocation, Enchantment> groupedEnchantments = new HashMap<ResourceLocation, Enchantment>();
        for (EnchantingRecipe recipe : RecipeLoader.getAllRecipes()) {
            if (recipe == null || recipe.target == null || recipe.target.enchantment == null) {
                continue;
            }
            ResourceLocation enchantmentId;
            Enchantment enchantment;
            try {
                enchantmentId = new ResourceLocation(recipe.target.enchantment);
                enchantment = ForgeRegistries.ENCHANTMENTS.getValue(enchantmentId);
            } catch (RuntimeException ignored) {
                continue;
            }
            // Keeps a recipe only when mending is allowed or the enchantment is not mending, the
            // table knows it, the target accepts it, and the visibility policy shows it.
            if ((MendingPolicy.isMendingEnabled()
                    || !MendingPolicy.isMending(enchantmentId))
                    && knownEnchantments.contains(enchantmentId)
                    && EnchantingRecipeValidator.canApplyTarget(targetStack, enchantment)
                    && RecipeVisibility.isDisplayVisible(targetStack, recipe)) {
                List<EnchantingRecipe> recipes = groupedRecipes.get(enchantmentId);
                if (recipes == null) {
                    recipes = new ArrayList<EnchantingRecipe>();
                    groupedRecipes.put(enchantmentId, recipes);
                    groupedEnchantments.put(enchantmentId, enchantment);
                }
                recipes.add(recipe);
            }
        }

        Map<ResourceLocation, TreeBranch> branches = new LinkedHashMap<ResourceLocation, TreeBranch>();
        for (Map.Entry<ResourceLocation, List<EnchantingRecipe>> entry : groupedRecipes.entrySet()) {
            ResourceLocation enchantmentId = entry.getKey();
            Enchantment enchantment = groupedEnchantments.get(enchantmentId);
            List<EnchantingRecipe> recipes = entry.getValue();
            // Orders a branch's recipes by target level, then recipe id, so that node order and
            // reveal lookups are the same every time.
            Collections.sort(recipes, new Comparator<EnchantingRecipe>() {
                @Override
                public int compare(EnchantingRecipe left, EnchantingRecipe right) {
                    int level = left.target.level - right.target.level;
                    if (level != 0) {
                        return level;
                    }
                    return left.recipeId.compareTo(right.recipeId);
                }
            });
            TreeBranch branch = new TreeBranch(enchantmentId);
            String baseName = localizedEnchantmentName(enchantment);
            for (EnchantingRecipe recipe : recipes) {
                // Every node starts with the BASIC tier and an icon resolved from the enchantment
                // id and level.
                branch.addNode(new TreeNode(recipe.recipeId, enchantmentId,
                        recipe.target.level, baseName,
                        debugNodeState(targetStack, recipe, enchantment), TreeNodeTier.BASIC,
                        new ResourceLocationNodeIcon(RLEnchantedBooksIconResolver112
                                .getTexture(enchantmentId, recipe.target.level))));
            }
            branch.sortNodesByLevel();
            // Reveal data must be built after the nodes exist and before any drawing, since
            // revealedNodes reads it.
            rebuildTreeRevealMetadata(branch, recipes);
            warnIfBranchHasMixedTargets(branch);
            branches.put(enchantmentId, branch);
        }

        // The final order comes from this sort, not from the insertion order of the grouping maps,
        // so branch angles stay put when recipe order changes.
        List<TreeBranch> result = new ArrayList<TreeBranch>(branches.values());
        Collections.sort(result, new Comparator<TreeBranch>() {
            @Override
            public int compare(TreeBranch left, TreeBranch right) {
                return left.getId().toString().compareTo(right.getId().toString());
            }
        });
        return result;
    }

    /**
     * Translated enchantment name, the raw translation key when translation throws, or a fixed
     * placeholder for a null enchantment.
     */
    private String localizedEnchantmentName(Enchantment enchantment) {
        if (enchantment == null) {
            return "Unknown Enchantment";
        }
        try {
            return I18n.func_135052_a(enchantment.func_77320_a());
        } catch (RuntimeException ignored) {
            return enchantment.func_77320_a();
        }
    }

    /**
     * Fills the reveal maps for one branch. A recipe requiring a lower level of the same
     * enchantment that exactly one recipe provides gets that recipe as its predecessor. Example:
     * level III requiring level II with one level-II recipe links to it; with two level-II
     * recipes, level 2 is stored as unresolved instead.
     */
    private void rebuildTreeRevealMetadata(TreeBranch branch, List<EnchantingRecipe> recipes) {
        if (branch == null || branch.getId() == null || recipes == null) {
            return;
        }

        // Recipes are indexed by level so that a requirement can tell whether its level has
        // exactly one candidate.
        Map<Integer, List<EnchantingRecipe>> candidatesByLevel = new HashMap<Integer, List<EnchantingRecipe>>();
        for (EnchantingRecipe recipe : recipes) {
            Integer level = recipe.target.level;
            List<EnchantingRecipe> levelRecipes = candidatesByLevel.get(level);
            if (levelRecipes == null) {
                levelRecipes = new ArrayList<EnchantingRecipe>();
                candidatesByLevel.put(level, levelRecipes);
            }
            levelRecipes.add(recipe);
        }

        String branchTarget = branch.getId().toString();
        for (EnchantingRecipe recipe : recipes) {
            if (recipe == null || recipe.requirements == null || recipe.requirements.enchantments == null) {
                continue;
            }

            EnchantingRecipe predecessor = null;
            int predecessorRequirementLevel = 0;
            int unresolvedRequirementLevel = 0;
            boolean hasSameEnchantmentRequirement = false;
            for (RecipeTarget required : recipe.requirements.enchantments) {
                // Only requirements on this branch's own enchantment matter; requirements on other
                // enchantments do not affect reveal order.
                if (required == null || required.enchantment == null || !branchTarget.equals(required.enchantment)) {
                    continue;
                }

                hasSameEnchantmentRequirement = true;
                // A requirement at or above the recipe's own level cannot name an earlier node, so
                // it is stored as an unresolved level.
                if (required.level >= recipe.target.level) {
                    unresolvedRequirementLevel = Math.max(unresolvedRequirementLevel, required.level);
                    continue;
                }

                List<EnchantingRecipe> resolved = candidatesByLevel.get(required.level);
                // A level with no recipe or with several recipes gives no single predecessor.
                if (resolved == null || resolved.size() != 1) {
                    unresolvedRequirementLevel = Math.max(unresolvedRequirementLevel, required.level);
                    continue;
                }

                EnchantingRecipe candidate = resolved.get(0);
                // When several lower levels are required, the highest one provides the
                // predecessor.
                if (required.level > predecessorRequirementLevel) {
                    predecessor = candidate;
                    predecessorRequirementLevel = required.level;
                }
            }

            // An unresolved level above the predecessor's level takes priority. A recipe with
            // same-enchantment requirements but neither result stores an unresolved 0, which keeps
            // it hidden until obtained. Recipes with no such requirement get no entry and are
            // always revealed.
            if (unresolvedRequirementLevel > predecessorRequirementLevel) {
                treeRevealUnresolvedRequirements.put(recipe.recipeId, unresolvedRequirementLevel);
                logUnresolvedTreeRevealRequirement(recipe, branchTarget, unresolvedRequirementLevel);
            } else if (predecessor != null) {
                treeRevealPredecessors.put(recipe.recipeId, predecessor.recipeId);
            } else if (hasSameEnchantmentRequirement) {
                treeRevealUnresolvedRequirements.put(recipe.recipeId, unresolvedRequirementLevel);
                logUnresolvedTreeRevealRequirement(recipe, branchTarget, unresolvedRequirementLevel);
            }
        }
    }

    /**
     * Logs each unresolved case once per recipe, branch and level, and only when debug logging is
     * on.
     */
    private void logUnresolvedTreeRevealRequirement(EnchantingRecipe recipe, String branchTarget, int requiredLevel) {
        if (!ImmersiveEnchantingBackportConfig.debugLoggingEnabled() || recipe == null) {
            return;
        }

        String key = recipe.recipeId + "@" + branchTarget + "#" + requiredLevel;
        if (!loggedUnresolvedTreeRevealRequirements.add(key)) {
            return;
        }

        ImmersiveEnchanting.logger.debug(
                "Tree progressive reveal unresolved: recipeId={}, branch={}, requiredLevel={}",
                recipe.recipeId, branchTarget, requiredLevel);
    }

    /**
     * New list of the branch's revealed nodes in branch order; a null branch gives an empty list.
     */
    private List<TreeNode> revealedNodes(TreeBranch branch) {
        List<TreeNode> result = new ArrayList<TreeNode>();
        if (branch == null) {
            return result;
        }
        for (TreeNode node : branch.getNodes()) {
            if (isTreeNodeRevealed(node)) {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * Obtained nodes are always shown. A node with a predecessor appears once the predecessor is
     * obtained. A node with an unresolved level appears when the target holds its enchantment at
     * that positive level. Any other node is shown.
     */
    private boolean isTreeNodeRevealed(TreeNode node) {
        if (node == null) {
            return false;
        }
        if (isTreeNodeObtained(node)) {
            return true;
        }

        // The predecessor is looked up among all nodes, including hidden ones, so a hidden
        // predecessor can still unlock this node.
        String predecessorRecipeId = treeRevealPredecessors.get(node.getRecipeId());
        if (predecessorRecipeId != null) {
            TreeNode predecessor = findAnyDebugNodeByRecipeId(predecessorRecipeId);
            return predecessor != null && isTreeNodeObtained(predecessor);
        }

        // An unresolved level of 0 never passes, because of the greater-than-zero check.
        Integer unresolvedRequiredLevel = treeRevealUnresolvedRequirements.get(node.getRecipeId());
        if (unresolvedRequiredLevel != null) {
            return unresolvedRequiredLevel > 0 && EnchantingRecipeValidator.hasEnchantment(
                    targetStack(), node.getTargetEnchantment(), unresolvedRequiredLevel);
        }

        return true;
    }

    /**
     * Uses at least level 1, so a node with level 0 is tested as level 1.
     */
    private boolean isTreeNodeObtained(TreeNode node) {
        return node != null && EnchantingRecipeValidator.hasEnchantment(
                targetStack(), node.getTargetEnchantment(), Math.max(1, node.getLevel()));
    }

    /**
     * Like findDebugNodeByRecipeId but includes unrevealed nodes, as the predecessor check
     * requires.
     */
    private TreeNode findAnyDebugNodeByRecipeId(String recipeId) {
        if (recipeId == null || debugBranches == null) {
            return null;
        }
        for (TreeBranch branch : debugBranches) {
            for (TreeNode node : branch.getNodes()) {
                if (recipeId.equals(node.getRecipeId())) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * Warns when a node's enchantment differs from its branch id. Grouping by id should prevent
     * this, so a warning points to inconsistent recipe data.
     */
    private void warnIfBranchHasMixedTargets(TreeBranch branch) {
        if (branch == null || branch.getId() == null) {
            return;
        }
        for (TreeNode node : branch.getNodes()) {
            if (node != null && !branch.getId().equals(node.getTargetEnchantment())) {
                ImmersiveEnchanting.logger.warn("Tree branch {} contains mismatched enchantment node {} from recipe {}.",
                        branch.getId(), node.getTargetEnchantment(), node.getRecipeId());
            }
        }
    }

    /**
     * The checks run in order: missing data, missing knowledge, already obtained, disabled, valid,
     * then the wording of validation errors. The substrings matched here have to stay in step with
     * the messages EnchantingRecipeValidator produces.
     */
    private TreeNodeState debugNodeState(ItemStack targetStack, EnchantingRecipe recipe, Enchantment enchantment) {
        if (recipe == null || recipe.target == null || enchantment == null || enchantment.getRegistryName() == null) {
            return TreeNodeState.ERROR;
        }
        // Knowledge is checked before ownership, so an enchantment this table lacks knowledge of
        // shows as LOCKED even if the item already carries it.
        if (!hasAncientKnowledge(enchantment.getRegistryName())) {
            return TreeNodeState.LOCKED;
        }
        // Owning the enchantment at the recipe's level, or at least level 1, counts as obtained,
        // and the checks below are skipped.
        if (EnchantingRecipeValidator.hasEnchantment(targetStack, enchantment.getRegistryName(), Math.max(1, recipe.target.level))) {
            return TreeNodeState.OBTAINED;
        }
        if (!recipe.enabled) {
            return TreeNodeState.DISABLED;
        }

        // Uses the same inputs as validate, namely target, material slots, player and XP setting,
        // so node states match the detail pane.
        ValidationResult validation = EnchantingRecipeValidator.validate(targetStack, recipe, materialStacks(),
                playerInventory.field_70458_d, world, tablePos,
                container.isExperienceLevelRequirementEnabled());
        if (validation.isValid()) {
            return TreeNodeState.AVAILABLE;
        }
        // Errors that are only about ingredients or XP levels mean the recipe could work with more
        // resources.
        if (hasOnlyResourceErrors(validation)) {
            return TreeNodeState.MISSING_MATERIALS;
        }
        if (hasErrorContaining(validation, "held item needs")) {
            return TreeNodeState.LOCKED;
        }
        if (hasErrorContaining(validation, "ancient knowledge")) {
            return TreeNodeState.LOCKED;
        }
        if (hasErrorContaining(validation, "incompatible") || hasErrorContaining(validation, "cannot apply")) {
            return TreeNodeState.INCOMPATIBLE;
        }
        return TreeNodeState.ERROR;
    }

    /**
     * True only when there is at least one error and each error mentions ingredients or XP levels.
     * An empty list returns false.
     */
    private boolean hasOnlyResourceErrors(ValidationResult validation) {
        if (validation.getErrors().isEmpty()) {
            return false;
        }
        for (String error : validation.getErrors()) {
            String value = error.toLowerCase(Locale.ROOT);
            if (!value.contains("ingredients") && !value.contains("xp levels")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Case-insensitive substring search over all error messages; the needle must be lower case.
     */
    private boolean hasErrorContaining(ValidationResult validation, String needle) {
        for (String error : validation.getErrors()) {
            if (error.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Slice of the displayed branches for the current page. Example: 14 branches on page 2 give
     * indices 12 to 13, and a page past the end gives an empty list.
     */
    private List<TreeBranch> visibleDebugBranches() {
        List<TreeBranch> branches = displayDebugBranches();
        if (branches.isEmpty()) {
            return new ArrayList<TreeBranch>();
        }
        int start = branchPage * MAX_VISIBLE_BRANCHES;
        int end = Math.min(branches.size(), start + MAX_VISIBLE_BRANCHES);
        if (start < 0 || start >= end) {
            return new ArrayList<TreeBranch>();
        }
        return branches.subList(start, end);
    }

    /**
     * Radial mode draws every displayed branch; paged mode draws one page.
     */
    private List<TreeBranch> renderedDebugBranches() {
        if (!fullRadialTreeMode) {
            return visibleDebugBranches();
        }
        return displayDebugBranches();
    }

    /**
     * Drops branches with no revealed nodes. Unless config shows impossible branches, it also
     * drops those conflicting with the target's current enchantments or whose revealed nodes are
     * all incompatible or disabled. It runs many times per frame and logs only when the counts
     * change.
     */
    private List<TreeBranch> displayDebugBranches() {
        if (debugBranches == null) {
            logBranchCullStats(0, 0, 0);
            return new ArrayList<TreeBranch>();
        }

        List<TreeBranch> branchesWithRevealedNodes = new ArrayList<TreeBranch>();
        for (TreeBranch branch : debugBranches) {
            if (!revealedNodes(branch).isEmpty()) {
                branchesWithRevealedNodes.add(branch);
            }
        }

        // With impossible branches shown, the hidden count is logged as 0.
        if (ImmersiveEnchantingBackportConfig.showImpossibleBranches()) {
            logBranchCullStats(debugBranches.size(), 0, branchesWithRevealedNodes.size());
            return branchesWithRevealedNodes;
        }

        List<TreeBranch> result = new ArrayList<TreeBranch>();
        int hiddenByIncompatibility = 0;
        // The hidden count covers only incompatibility, not branches dropped by
        // isImpossibleBranch.
        for (TreeBranch branch : branchesWithRevealedNodes) {
            boolean targetIncompatible = isBranchTargetIncompatibleWithTargetStack(branch);
            if (targetIncompatible) {
                hiddenByIncompatibility++;
            }
            if (!targetIncompatible && !isImpossibleBranch(branch)) {
                result.add(branch);
            }
        }
        logBranchCullStats(debugBranches.size(), hiddenByIncompatibility, result.size());
        return result;
    }

    /**
     * Radial mode sizes a square canvas from the deepest branch and the branch count, kept within
     * 1024..4096. Example: depth 5 gives round(8 * 180 * 2) = 2880, and 20 branches give 1440, so
     * the canvas is 2880.
     */
    private void configureTreeCanvas() {
        if (debugCanvas == null) {
            return;
        }
        if (fullRadialTreeMode) {
            List<TreeBranch> branches = renderedDebugBranches();
            int branchCount = branches.size();
            int maxDepth = 1;
            for (TreeBranch branch : branches) {
                maxDepth = Math.max(maxDepth, branch.getNodes().size());
            }
            // Depth counts all nodes in a branch, hidden ones included, so the canvas does not
            // resize as nodes are revealed.
            int diameterForDepth = Math.round((maxDepth + 3) * MAP_TREE_NODE_STEP * 2.0F);
            int diameterForBranches = Math.round(branchCount * 72.0F);
            int canvasSize = Math.max(1024, Math.min(4096, Math.max(diameterForDepth, diameterForBranches)));
            debugCanvas.setSize(canvasSize, canvasSize);
        } else {
            debugCanvas.setSize(512, 512);
        }
    }

    /**
     * Places the camera so the canvas center sits in the middle of the viewport. For example, a
     * center x of 1440, a 270-wide viewport and zoom 0.85 put the camera x at 1440 - 270 / 1.7 =
     * 1281.2.
     */
    private void centerTreeCamera() {
        if (debugCanvas == null) {
            return;
        }
        CanvasCamera112 camera = debugCanvas.getCamera();
        TreeViewport viewport = debugCanvas.getViewport();
        camera.setPosition(debugCanvas.getCenterX() - viewport.getWidth() / (2.0F * camera.getZoom()),
                debugCanvas.getCenterY() - viewport.getHeight() / (2.0F * camera.getZoom()));
    }

    /**
     * Same formula with the node's position in place of the canvas center; used when a search
     * match is selected.
     */
    private void centerTreeCameraOnNode(TreeNode node) {
        if (debugCanvas == null || node == null) {
            return;
        }
        CanvasCamera112 camera = debugCanvas.getCamera();
        TreeViewport viewport = debugCanvas.getViewport();
        camera.setPosition(node.getX() - viewport.getWidth() / (2.0F * camera.getZoom()),
                node.getY() - viewport.getHeight() / (2.0F * camera.getZoom()));
    }

    private void layoutVisibleDebugBranches() {
        layoutRenderedDebugBranches();
    }

    /**
     * Paged layout spreads the page's branches evenly around the canvas, starting at the top. Four
     * branches point up, right, down and left; a single branch uses -0.35 radians.
     */
    private void layoutRenderedDebugBranches() {
        if (fullRadialTreeMode) {
            layoutFullRadialDebugBranches();
            return;
        }
        List<TreeBranch> branches = visibleDebugBranches();
        int count = branches.size();
        if (count == 0) {
            return;
        }
        double startAngle = -Math.PI / 2.0D;
        for (int index = 0; index < count; index++) {
            TreeBranch branch = branches.get(index);
            float angle = count == 1 ? -0.35F : (float) (startAngle + index * Math.PI * 2.0D / count);
            branch.setAngle(angle);
            branch.placeNodes(debugCanvas, DEBUG_NODE_STEP);
        }
    }

    /**
     * Radial layout spreads all displayed branches over the full circle. The inner radius grows
     * with the count: 30 branches give max(260, 360) = 360.
     */
    private void layoutFullRadialDebugBranches() {
        List<TreeBranch> branches = renderedDebugBranches();
        if (branches.isEmpty()) {
            return;
        }
        int count = branches.size();
        double startAngle = -Math.PI / 2.0D;
        double angleStep = Math.PI * 2.0D / Math.max(1, count);
        float startRadius = Math.max(260.0F, count * 12.0F);
        for (int index = 0; index < count; index++) {
            TreeBranch branch = branches.get(index);
            float angle = (float) (startAngle + index * angleStep);
            branch.setAngle(angle);
            placeBranchNodes(branch, angle, startRadius, MAP_TREE_NODE_STEP);
        }
    }

    /**
     * Puts node i at startRadius + i * nodeStep along the branch angle; at angle 0 with 260 and
     * 180 the distances are 260, 440 and 620. Hidden nodes keep their positions, so revealing one
     * does not move the others.
     */
    private void placeBranchNodes(TreeBranch branch, float angle, float startRadius, float nodeStep) {
        double stepX = Math.cos(angle);
        double stepY = Math.sin(angle);
        List<TreeNode> nodes = branch.getNodes();
        for (int index = 0; index < nodes.size(); index++) {
            float radius = startRadius + nodeStep * index;
            nodes.get(index).setPosition(
                    (float) (debugCanvas.getCenterX() + stepX * radius),
                    (float) (debugCanvas.getCenterY() + stepY * radius));
        }
    }

    /**
     * True when a branch has no revealed nodes or when every revealed node is INCOMPATIBLE or
     * DISABLED.
     */
    private boolean isImpossibleBranch(TreeBranch branch) {
        List<TreeNode> nodes = revealedNodes(branch);
        if (nodes.isEmpty()) {
            return true;
        }
        for (TreeNode node : nodes) {
            TreeNodeState state = node.getState();
            if (state != TreeNodeState.INCOMPATIBLE && state != TreeNodeState.DISABLED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when an enchantment already on the target conflicts with the branch's enchantment
     * according to EnchantmentFamilyCompatibilityService. The branch's own enchantment and any
     * enchantment one of its recipes consumes are ignored, since applying would remove or replace
     * them.
     */
    private boolean isBranchTargetIncompatibleWithTargetStack(TreeBranch branch) {
        if (branch == null || branch.getId() == null) {
            return false;
        }

        Enchantment branchTarget = ForgeRegistries.ENCHANTMENTS.getValue(branch.getId());
        if (branchTarget == null || branchTarget.getRegistryName() == null) {
            return false;
        }

        Map<ResourceLocation, Integer> existingEnchantments = EnchantingRecipeValidator.getEnchantments(targetStack());
        for (ResourceLocation existingId : existingEnchantments.keySet()) {
            if (existingId == null || existingId.equals(branchTarget.getRegistryName())) {
                continue;
            }

            // The consume check runs before the compatibility check, so the value logged below is
            // false whenever it is written.
            boolean consumedPrerequisite = isConsumedPrerequisiteInBranch(branch, existingId);
            if (consumedPrerequisite) {
                continue;
            }

            Enchantment existing = ForgeRegistries.ENCHANTMENTS.getValue(existingId);
            if (existing != null && !EnchantmentFamilyCompatibilityService.areCompatible(branchTarget, existing)) {
                logBranchCullCause(branch, branchTarget.getRegistryName(), existingId, consumedPrerequisite);
                return true;
            }
        }
        return false;
    }

    /**
     * True if a displayed recipe in the branch requires existingId with its consume flag set.
     * Recipes without requirements or hidden by the visibility policy are skipped.
     */
    private boolean isConsumedPrerequisiteInBranch(TreeBranch branch, ResourceLocation existingId) {
        if (branch == null || existingId == null) {
            return false;
        }

        for (TreeNode node : branch.getNodes()) {
            EnchantingRecipe recipe = RecipeLoader.getRecipe(node.getRecipeId());
            if (recipe == null || !RecipeVisibility.isDisplayVisible(targetStack(), recipe)
                    || recipe.requirements == null || recipe.requirements.enchantments == null) {
                continue;
            }
            for (RecipeTarget required : recipe.requirements.enchantments) {
                if (required == null || !required.consume) {
                    continue;
                }
                if (existingId.toString().equals(required.enchantment)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Logs culling counts only when debug logging is on and the numbers changed since the last
     * log.
     */
    private void logBranchCullStats(int total, int hidden, int visible) {
        if (!ImmersiveEnchantingBackportConfig.debugLoggingEnabled()) {
            return;
        }

        if (total == lastCullLogTotal && hidden == lastCullLogHidden && visible == lastCullLogVisible) {
            return;
        }
        lastCullLogTotal = total;
        lastCullLogHidden = hidden;
        lastCullLogVisible = visible;
        ImmersiveEnchanting.logger.debug(
                "Tree branch culling: total={}, hiddenByIncompatibility={}, visible={}",
                total, hidden, visible);
    }

    private void logBranchCullCause(TreeBranch branch, ResourceLocation branchTarget, ResourceLocation existingId, boolean consumedPrerequisite) {
        if (!ImmersiveEnchantingBackportConfig.debugLoggingEnabled()) {
            return;
        }

        ImmersiveEnchanting.logger.debug(
                "Tree branch cull cause: branch={}, target={}, existing={}, consumedPrerequisite={}",
                branch == null ? "null" : branch.getId(), branchTarget, existingId, consumedPrerequisite);
    }

    /**
     * Keeps the page within range after the branch count shrinks, for example when the target
     * changes.
     */
    private void clampBranchPage() {
        branchPage = Math.max(0, Math.min(branchPage, maxBranchPage()));
    }

    /**
     * Last page index: 12 branches give (12 - 1) / 6 = 1, and 6 or fewer give 0.
     */
    private int maxBranchPage() {
        List<TreeBranch> branches = displayDebugBranches();
        if (branches.isEmpty()) {
            return 0;
        }
        return (branches.size() - 1) / MAX_VISIBLE_BRANCHES;
    }

    /**
     * Radial mode shows a count of all branches. Paged mode shows a 1-based range: page 1 of 14
     * branches reads "Branches 7-12 / 14".
     */
    private String branchPageLabel() {
        int total = displayDebugBranches().size();
        if (total == 0) {
            return "Branches 0 / 0";
        }
        if (fullRadialTreeMode) {
            return "All / Map " + renderedDebugBranches().size();
        }
        int start = branchPage * MAX_VISIBLE_BRANCHES + 1;
        int end = Math.min(total, start + MAX_VISIBLE_BRANCHES - 1);
        return "Branches " + start + "-" + end + " / " + total;
    }

    private String branchPageShortLabel() {
        return "Page " + (branchPage + 1) + "/" + (maxBranchPage() + 1);
    }

    /**
     * Applies config limits to the mode flags, positions armor slots, and sets each button's
     * visibility and enabled state. In CompactButton, field_146125_m skips drawing and
     * field_146124_l picks the disabled face. Call it after anything that changes mode, page,
     * search or selection.
     */
    private void updateBranchButtonsVisibility() {
        // Config can force radial mode and tree mode even after the player toggled away from them.
        if (!ImmersiveEnchantingBackportConfig.enablePagedTreeUi() && !fullRadialTreeMode) {
            fullRadialTreeMode = true;
        }
        if (!ImmersiveEnchantingBackportConfig.enableRecipeListUi() && !treeDebugMode) {
            treeDebugMode = true;
        }
        // Armor slots move every time this runs, so config changes take effect without reopening
        // the screen.
        updateArmorSlotPositions(ImmersiveEnchantingBackportConfig.enableRecipeListUi());
        for (GuiButton button : this.field_146292_n) {
            if (button.field_146127_k == BUTTON_BRANCH_PREV || button.field_146127_k == BUTTON_BRANCH_NEXT) {
                // Arrows show only in paged tree mode with paged UI enabled, and each is disabled
                // at its end of the page range.
                button.field_146125_m = treeDebugMode && !fullRadialTreeMode
                        && ImmersiveEnchantingBackportConfig.enablePagedTreeUi();
                button.field_146124_l = button.field_146125_m
                        && (button.field_146127_k == BUTTON_BRANCH_PREV ? branchPage > 0 : branchPage < maxBranchPage());
            } else if (button.field_146127_k == BUTTON_TREE_DEBUG) {
                button.field_146125_m = ImmersiveEnchantingBackportConfig.enableRecipeListUi();
                button.field_146124_l = button.field_146125_m;
                button.field_146126_j = treeDebugMode ? "Recipe List" : "Tree Debug";
            } else if (button.field_146127_k == BUTTON_TREE_LAYOUT) {
                button.field_146125_m = treeDebugMode
                        && ImmersiveEnchantingBackportConfig.enablePagedTreeUi();
                button.field_146124_l = button.field_146125_m;
                button.field_146126_j = fullRadialTreeMode ? "Paged" : "All Map";
            } else if (button.field_146127_k == BUTTON_TREE_RESET) {
                button.field_146125_m = treeDebugMode && fullRadialTreeMode;
                button.field_146124_l = treeDebugMode && fullRadialTreeMode;
            } else if (button.field_146127_k == BUTTON_TREE_MATCH_PREV
                    || button.field_146127_k == BUTTON_TREE_MATCH_NEXT) {
                button.field_146125_m = treeDebugMode;
                button.field_146124_l = treeDebugMode && !treeSearchQuery().isEmpty()
                        && !treeSearchMatches().isEmpty();
            } else if (button.field_146127_k == BUTTON_SORT_ALPHA
                    || button.field_146127_k == BUTTON_SORT_NAMESPACE
                    || button.field_146127_k == BUTTON_SORT_XP) {
                button.field_146125_m = !treeDebugMode && ImmersiveEnchantingBackportConfig.enableRecipeListUi();
                button.field_146124_l = button.field_146125_m;
            } else if (button.field_146127_k == BUTTON_APPLY) {
                // Apply is always visible. In tree mode it is enabled only when the selected node
                // has an active recipe; list mode leaves the check to the server.
                button.field_146125_m = true;
                button.field_146124_l = !treeDebugMode || (selectedTreeNode != null && activeRecipeForNode(selectedTreeNode) != null);
            } else if (button.field_146127_k == BUTTON_ANCIENT_BOOKS) {
                button.field_146125_m = true;
                button.field_146124_l = true;
            }
        }
    }

    /**
     * Writes slot positions directly. With the recipe-list UI enabled, armor slots move to -1000;
     * otherwise they are laid out from ARMOR_SLOT_X every ARMOR_SLOT_SPACING pixels.
     */
    private void updateArmorSlotPositions(boolean recipeListButtonVisible) {
        List<Slot> armorSlots = container.getArmorSlots();
        for (int i = 0; i < armorSlots.size(); i++) {
            Slot slot = armorSlots.get(i);
            if (recipeListButtonVisible) {
                slot.field_75223_e = ARMOR_SLOT_HIDDEN_POS;
                slot.field_75221_f = ARMOR_SLOT_HIDDEN_POS;
            } else {
                slot.field_75223_e = ContainerImmersiveEnchanting.ARMOR_SLOT_X + i * ContainerImmersiveEnchanting.ARMOR_SLOT_SPACING;
                slot.field_75221_f = ContainerImmersiveEnchanting.ARMOR_SLOT_Y;
            }
        }
    }

    /**
     * 270 with the detail pane, otherwise 430 - 7 - 7 = 416, which extends the tree over the
     * pane's area.
     */
    private int currentTreeViewportWidth() {
        return showDetailsPane ? TREE_WIDTH : this.field_146999_f - TREE_X - 7;
    }

    /**
     * Built in logical coordinates. The canvas keeps this viewport from construction, so it is
     * fixed at func_73866_w_ time.
     */
    private TreeViewport currentTreeViewport() {
        return new TreeViewport(this.field_147003_i + TREE_X, this.field_147009_r + TREE_Y,
                currentTreeViewportWidth(), TREE_HEIGHT);
    }

    /**
     * Returns the rendered, revealed node nearest the pointer whose square hit box contains it, or
     * null outside the viewport. The hit half-size is max(10, round(12 * zoom)), which is 10 at
     * zoom 0.85.
     */
    private TreeNode findTreeNodeAt(int mouseX, int mouseY) {
        if (!isInDebugViewport(mouseX, mouseY)) {
            return null;
        }
        CanvasCamera112 camera = debugCanvas.getCamera();
        TreeViewport viewport = debugCanvas.getViewport();
        TreeNode nearest = null;
        double nearestDistanceSq = Double.MAX_VALUE;
        for (TreeBranch branch : renderedDebugBranches()) {
            for (TreeNode node : revealedNodes(branch)) {
                float[] screen = camera.canvasToScreen(node.getX(), node.getY(), viewport);
                // The hit box uses its own formula, separate from the drawn size, so it slightly
                // exceeds the visible node at normal zoom.
                int size = Math.max(10, Math.round(12.0F * camera.getZoom()));
                float dx = mouseX - screen[0];
                float dy = mouseY - screen[1];
                if (Math.abs(dx) <= size && Math.abs(dy) <= size) {
                    double distanceSq = dx * dx + dy * dy;
                    if (distanceSq < nearestDistanceSq) {
                        nearestDistanceSq = distanceSq;
                        nearest = node;
                    }
                }
            }
        }
        return nearest;
    }

    /**
     * Steps through the current matches, wrapping at both ends. When the selection is itself a
     * match, stepping starts from it. Example: three matches at index 2 moving forward go to 0.
     */
    private void selectTreeSearchMatch(int direction) {
        List<TreeNode> matches = treeSearchMatches();
        if (matches.isEmpty()) {
            return;
        }
        int selectedIndex = selectedTreeNode == null ? -1 : matches.indexOf(selectedTreeNode);
        if (selectedIndex >= 0) {
            treeMatchIndex = selectedIndex;
        }
        int next = treeMatchIndex + direction;
        if (next < 0) {
            next = matches.size() - 1;
        } else if (next >= matches.size()) {
            next = 0;
        }
        treeMatchIndex = next;
        selectTreeSearchNode(matches.get(treeMatchIndex));
    }

    /**
     * Runs when a key edits the tree search. A real change resets the match index and refreshes
     * the arrow buttons. A non-empty query then selects and centers on the first match.
     */
    private void handleTreeSearchChanged() {
        String query = treeSearchQuery();
        if (query.equals(lastTreeSearchText)) {
            return;
        }
        lastTreeSearchText = query;
        treeMatchIndex = 0;
        updateBranchButtonsVisibility();
        if (query.isEmpty()) {
            return;
        }
        List<TreeNode> matches = treeSearchMatches();
        if (!matches.isEmpty()) {
            selectTreeSearchNode(matches.get(0));
        }
    }

    /**
     * Selects a node, resets the detail scroll, centers the camera on it, and tells the server
     * only when the node has an active recipe, the same rule as a mouse click.
     */
    private void selectTreeSearchNode(TreeNode node) {
        if (node == null) {
            return;
        }
        selectedTreeNode = node;
        detailScrollOffset = 0;
        centerTreeCameraOnNode(node);
        if (activeRecipeForNode(node) != null) {
            ImmersiveEnchantingNetwork.CHANNEL.sendToServer(new GuiActionMessage(GuiActionMessage.SELECT, node.getRecipeId()));
        }
        updateBranchButtonsVisibility();
    }

    /**
     * Matches in rendered-branch order, then node order, which fixes the order the arrow buttons
     * step through.
     */
    private List<TreeNode> treeSearchMatches() {
        List<TreeNode> result = new ArrayList<TreeNode>();
        String query = treeSearchQuery();
        if (query.isEmpty()) {
            return result;
        }
        for (TreeBranch branch : renderedDebugBranches()) {
            for (TreeNode node : revealedNodes(branch)) {
                if (matchesTreeSearch(node, query)) {
                    result.add(node);
                }
            }
        }
        return result;
    }

    private boolean branchHasTreeSearchMatch(TreeBranch branch) {
        String query = treeSearchQuery();
        if (query.isEmpty()) {
            return false;
        }
        for (TreeNode node : revealedNodes(branch)) {
            if (matchesTreeSearch(node, query)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesTreeSearch(TreeNode node) {
        return matchesTreeSearch(node, treeSearchQuery());
    }

    /**
     * Hidden nodes never match. A revealed node matches when the query is contained in its
     * registry id, recipe id, stored name or translated name, all lower-cased.
     */
    private boolean matchesTreeSearch(TreeNode node, String query) {
        if (node == null || query.isEmpty()) {
            return false;
        }
        if (!isTreeNodeRevealed(node)) {
            return false;
        }
        String registryName = node.getTargetEnchantment().toString().toLowerCase(Locale.ROOT);
        String recipeId = node.getRecipeId().toLowerCase(Locale.ROOT);
        String displayName = node.getDisplayName() == null ? "" : node.getDisplayName()
                .toLowerCase(Locale.ROOT);
        String translated = nodeEnchantmentName(node).toLowerCase(Locale.ROOT);
        return registryName.contains(query) || recipeId.contains(query)
                || displayName.contains(query) || translated.contains(query);
    }

    /**
     * Trimmed, lower-cased tree query; empty until the box exists.
     */
    private String treeSearchQuery() {
        return treeSearchBox == null ? "" : treeSearchBox.func_146179_b().trim()
                .toLowerCase(Locale.ROOT);
    }

    /**
     * Numerals for levels 1 to 10. Any other level, including 0 and negatives, is shown as plain
     * digits.
     */
    private String romanNumeral(int level) {
        if (level == 1) {
            return "I";
        }
        if (level == 2) {
            return "II";
        }
        if (level == 3) {
            return "III";
        }
        if (level == 4) {
            return "IV";
        }
        if (level == 5) {
            return "V";
        }
        if (level == 6) {
            return "VI";
        }
        if (level == 7) {
            return "VII";
        }
        if (level == 8) {
            return "VIII";
        }
        if (level == 9) {
            return "IX";
        }
        if (level == 10) {
            return "X";
        }
        return String.valueOf(level);
    }

    /**
     * Translated name from the registry, falling back to the node's stored display name when the
     * enchantment is unknown or translation throws.
     */
    private String nodeEnchantmentName(TreeNode node) {
        Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(node.getTargetEnchantment());
        if (enchantment == null) {
            return node.getDisplayName();
        }
        try {
            return I18n.func_135052_a(enchantment.func_77320_a());
        } catch (RuntimeException ignored) {
            return node.getDisplayName();
        }
    }

    /**
     * Reads the target slot from the container on every call, so the value always reflects the
     * latest slot sync.
     */
    private ItemStack targetStack() {
        return this.field_147002_h.func_75139_a(ContainerImmersiveEnchanting.TARGET_SLOT).func_75211_c();
    }

    /**
     * Recipe for a revealed node if the visibility policy allows applying it. This decides both
     * the SELECT message and the Apply button.
     */
    private EnchantingRecipe activeRecipeForNode(TreeNode node) {
        if (node == null || !isTreeNodeRevealed(node)) {
            return null;
        }
        EnchantingRecipe recipe = RecipeLoader.getRecipe(node.getRecipeId());
        return RecipeVisibility.isApplicationAvailable(targetStack(), recipe)
                ? recipe : null;
    }

    /**
     * Looser check for showing details: a revealed node whose recipe the policy allows displaying,
     * even if it cannot be applied.
     */
    private EnchantingRecipe displayRecipeForNode(TreeNode node) {
        if (node == null || !isTreeNodeRevealed(node)) {
            return null;
        }
        EnchantingRecipe recipe = RecipeLoader.getRecipe(node.getRecipeId());
        return RecipeVisibility.isDisplayVisible(targetStack(), recipe)
                ? recipe : null;
    }

    /**
     * Returns true and stores the new value only when the target signature has changed since the
     * last call.
     */
    private boolean updateTargetTreeSignature() {
        String current = targetTreeSignature();
        if (current.equals(lastTargetTreeSignature)) {
            return false;
        }
        lastTargetTreeSignature = current;
        return true;
    }

    /**
     * Registry name plus func_77960_j of the target item, or a fixed placeholder when it is empty.
     * Adding enchantments to the same item leaves it unchanged, so applying does not recenter the
     * camera.
     */
    private String targetTreeSignature() {
        ItemStack stack = targetStack();
        if (stack == null || stack.func_190926_b() || stack.func_77973_b() == null
                || stack.func_77973_b().getRegistryName() == null) {
            return "<empty>";
        }
        return stack.func_77973_b().getRegistryName().toString() + "@" + stack.func_77960_j();
    }

    /**
     * Draws up to five panel-relative rows from scrollOffset, highlights the container's selected
     * recipe, and adds a scrollbar when more than five recipes match.
     */
    private void drawRecipeList() {
        int rows = 5;
        if (this.visibleRecipes.isEmpty()) {
            drawWrappedLines("No recipes for this target/search.", 11, LIST_Y + 6, LIST_WIDTH - 8, 3, 0x606060);
            return;
        }

        EnchantingRecipe selected = container.getSelectedRecipe();
        for (int row = 0; row < rows; row++) {
            int index = this.scrollOffset + row;
            if (index >= this.visibleRecipes.size()) {
                break;
            }
            EnchantingRecipe recipe = this.visibleRecipes.get(index);
            int y = LIST_Y + row * ROW_HEIGHT;
            boolean isSelected = selected != null && recipe.recipeId.equals(selected.recipeId);
            func_73734_a(LIST_X, y, LIST_X + LIST_WIDTH, y + ROW_HEIGHT - 1, isSelected ? LIST_ROW_SELECTED : PANEL_BACKGROUND);
            this.field_146289_q.func_78276_b(trim(translatedName(recipe), 21), 11, y + 3, 0x202020);
            this.field_146289_q.func_78276_b(namespace(recipe), 11, y + 13, 0x606060);
            this.field_146289_q.func_78276_b("L" + recipe.target.level, 149, y + 13, TEXT_PRIMARY);
        }

        if (this.visibleRecipes.size() > rows) {
            int barX = LIST_X + LIST_WIDTH - 5;
            // Scrollbar example with 12 recipes: bar height max(10, 525 / 12) = 43, max scroll 7,
            // and at scroll 7 the bar starts at 39 + 62 * 7 / 7 = 101.
            int barHeight = Math.max(10, LIST_HEIGHT * rows / this.visibleRecipes.size());
            int maxScroll = Math.max(1, this.visibleRecipes.size() - rows);
            int barY = LIST_Y + (LIST_HEIGHT - barHeight) * this.scrollOffset / maxScroll;
            func_73734_a(barX, LIST_Y, barX + 3, LIST_Y + LIST_HEIGHT, BUTTON_HOVERED);
            func_73734_a(barX, barY, barX + 3, barY + barHeight, 0xff606060);
        }
    }

    /**
     * List-mode details for the container's selected recipe. Lines are added while y stays at or
     * below 137, and the first validation error or the "Applied." note shows only if room remains
     * at y 136.
     */
    private void drawSelectedRecipeDetails() {
        EnchantingRecipe recipe = container.getSelectedRecipe();
        int x = DETAIL_TEXT_X;
        int y = TREE_DETAIL_Y;
        if (recipe == null) {
            drawWrappedLinesLimited("Select a target item to browse recipes.", x, y, DETAIL_TEXT_WIDTH, 4, TREE_DETAIL_BOTTOM, 0x606060);
            return;
        }

        ValidationResult validation = validate(recipe);
        Status status = status(validation);
        int effectiveXpCost = effectiveXpCost(recipe);
        y = drawSectionLine("Status", status.label, x, y, status.color);
        y = drawSectionLine("Name", translatedName(recipe), x, y, 0x202020);
        y = drawSectionLine("Registry", recipe.target.enchantment, x, y, TEXT_PRIMARY);
        if (effectiveXpCost > 0) {
            y = drawSectionLine("Level/XP", recipe.target.level + " / " + effectiveXpCost, x, y, TEXT_PRIMARY);
        } else {
            y = drawSectionLine("Level", Integer.toString(recipe.target.level), x, y, TEXT_PRIMARY);
        }
        y = drawSectionLine("Flags", "R:" + rarity(recipe) + " T:" + isTreasure(recipe) + " C:" + isCurse(recipe), x, y, TEXT_PRIMARY);

        y = drawSectionHeader("Requirements", x, y);
        y = drawPrerequisites(recipe, x, y, 3);
        y = drawSectionHeader("Ingredients", x, y);
        y = drawIngredients(recipe, x, y, 3);
        // Space check before the last line; the section helpers above already stop at y 137.
        if (y <= 136) {
            if (!validation.isValid() && !validation.getErrors().isEmpty()) {
                drawLimitedLine(validation.getErrors().get(0), x, y, DETAIL_TEXT_WIDTH, status.color);
            } else if (container.getApplyStatus() == 1) {
                drawLimitedLine("Applied.", x, y, DETAIL_TEXT_WIDTH, 0x008000);
            }
        }
    }

    /**
     * Tree-mode details. The selected node's recipe is preferred over the container's.
     * Display-only nodes show their state label instead of validation. A missing-knowledge error
     * replaces the list of missing items.
     */
    private void drawCompactSelectedRecipeDetails() {
        EnchantingRecipe recipe = selectedTreeNode == null
                ? container.getSelectedRecipe() : displayRecipeForNode(selectedTreeNode);
        int x = DETAIL_TEXT_X;
        int y = TREE_DETAIL_Y;
        if (recipe == null) {
            drawWrappedLinesLimited("Select a node to inspect a recipe.", x, y, DETAIL_TEXT_WIDTH, 4, TREE_DETAIL_BOTTOM, 0x504858);
            return;
        }

        // A node without an active recipe skips validation, so its pane shows the state label and
        // no missing lines.
        boolean displayOnly = selectedTreeNode != null && activeRecipeForNode(selectedTreeNode) == null;
        ValidationResult validation = displayOnly ? null : validate(recipe);
        Status status = displayOnly
                ? new Status(nodeStateLabel(selectedTreeNode.getState()), colorForNodeState(selectedTreeNode.getState()))
                : status(validation);
        y = drawLimitedLine(translatedName(recipe), x, y, DETAIL_TEXT_WIDTH, 0x201820);
        y = drawLimitedLine("Level " + recipe.target.level, x, y, DETAIL_TEXT_WIDTH, 0x403840);
        y = drawLimitedLine(status.label, x, y, DETAIL_TEXT_WIDTH, status.color);
        int effectiveXpCost = effectiveXpCost(recipe);
        if (effectiveXpCost > 0) {
            y = drawLimitedLine("XP " + effectiveXpCost, x, y, DETAIL_TEXT_WIDTH, 0x403840);
        }
        // Resets the scroll because this branch draws no list to scroll through.
        if (validation != null && hasErrorContaining(validation, "ancient knowledge")) {
            detailScrollOffset = 0;
            drawLimitedLine("Requires Ancient Book knowledge.", x, y, DETAIL_TEXT_WIDTH, status.color);
            return;
        }

        List<String> missing = compactMissingLines(recipe, validation);
        // Clamps against this recipe's line count right before drawing, since the wheel handler
        // clamps against the container's selection.
        clampDetailScroll(missing.size());
        int start = detailScrollOffset;
        int end = Math.min(missing.size(), start + COMPACT_DETAIL_VISIBLE_MISSING_LINES);
        for (int index = start; index < end && y <= 136; index++) {
            y = drawLimitedLine(missing.get(index), x, y, DETAIL_TEXT_WIDTH, status.color);
        }
        if (missing.size() > COMPACT_DETAIL_VISIBLE_MISSING_LINES && y <= 136) {
            drawLimitedLine((start + 1) + "-" + end + " / " + missing.size(), x, y, DETAIL_TEXT_WIDTH, 0x504858);
        }
    }

    /**
     * Lists unmet requirements and missing ingredients for a failed validation. Requirement lines
     * appear only for a "held item needs" error, and ingredient lines only for an "ingredients"
     * error; a valid or null result gives none.
     */
    private List<String> compactMissingLines(EnchantingRecipe recipe, ValidationResult validation) {
        List<String> result = new ArrayList<String>();
        if (recipe == null || validation == null || validation.isValid()) {
            return result;
        }

        // Requirements that ancient-book eligibility bypasses or that the target already meets are
        // skipped. An id that fails to parse falls back to a raw "Needs" line.
        if (hasErrorContaining(validation, "held item needs")
                && recipe.requirements != null && recipe.requirements.enchantments != null) {
            ItemStack target = targetStack();
            for (RecipeTarget required : recipe.requirements.enchantments) {
                if (required == null || required.enchantment == null) {
                    continue;
                }
                try {
                    ResourceLocation requiredId = new ResourceLocation(required.enchantment);
                    if (AncientBookEligibility.isBypassedRecipePrerequisite(requiredId)
                            || EnchantingRecipeValidator.hasEnchantment(target, requiredId, required.level)) {
                        continue;
                    }
                    result.add(formatRequirement(required));
                } catch (RuntimeException ignored) {
                    result.add("Needs " + required.enchantment);
                }
            }
        }

        // Ingredient lines reuse the same material snapshot for each ingredient.
        if (hasErrorContaining(validation, "ingredients") && recipe.ingredients != null) {
            List<ItemStack> available = materialStacks();
            for (RecipeIngredient ingredient : recipe.ingredients) {
                if (isMissingIngredient(available, ingredient)) {
                    result.add(formatIngredient(ingredient));
                }
            }
        }
        return result;
    }

    /**
     * Adds up the counts of every material slot matching the ingredient. Example: a need of 5 with
     * two matching slots of 3 finds 6, so nothing is missing; a null ingredient is never missing.
     */
    private boolean isMissingIngredient(List<ItemStack> available, RecipeIngredient ingredient) {
        if (ingredient == null) {
            return false;
        }
        int found = 0;
        for (ItemStack stack : available) {
            if (EnchantingRecipeValidator.matchesIngredient(stack, ingredient)) {
                found += stack.func_190916_E();
            }
        }
        return found < ingredient.count;
    }

    /**
     * Uses the enchantment's display name at the required level, at least 1. An unknown or
     * unparsable id shows the raw id and level instead.
     */
    private String formatRequirement(RecipeTarget required) {
        if (required == null || required.enchantment == null) {
            return "Needs prerequisite";
        }
        try {
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS
                    .getValue(new ResourceLocation(required.enchantment));
            if (enchantment != null) {
                return "Needs " + enchantment.func_77316_c(Math.max(1, required.level));
            }
        } catch (RuntimeException ignored) {
        }
        return "Needs " + required.enchantment + " " + required.level;
    }

    /**
     * "Needs <count> <name>" with count at least 1. The name comes from an ItemStack of the
     * registered item, falling back to the raw id or "Unknown Item".
     */
    private String formatIngredient(RecipeIngredient ingredient) {
        if (ingredient == null) {
            return "Needs ingredient";
        }
        int count = Math.max(1, ingredient.count);
        String name = ingredient.item == null ? "Unknown Item" : ingredient.item;
        try {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(ingredient.item));
            if (item != null) {
                // 32767 is the wildcard metadata value.
                int meta = ingredient.meta == 32767 ? 0 : ingredient.meta;
                name = new ItemStack(item, 1, meta).func_82833_r();
            }
        } catch (RuntimeException ignored) {
        }
        return "Needs " + count + " " + pluralizeItemName(name, count);
    }

    /**
     * Adds "s" when count is not 1, except for names already ending in s and for "lapis lazuli": 3
     * Book gives "3 Books".
     */
    private String pluralizeItemName(String name, int count) {
        if (count == 1 || name == null || name.isEmpty()) {
            return name;
        }

        String lower = name.toLowerCase(Locale.ROOT);
        if ("lapis lazuli".equals(lower) || lower.endsWith("s")) {
            return name;
        }
        return name + "s";
    }

    /**
     * Lists up to maxLines requirements with a "+N more" line. An empty list prints "- none" and
     * moves down one 10-pixel line.
     */
    private int drawPrerequisites(EnchantingRecipe recipe, int x, int y, int maxLines) {
        if (recipe.requirements == null || recipe.requirements.enchantments == null || recipe.requirements.enchantments.isEmpty()) {
            drawLimitedLine("- none", x, y, DETAIL_TEXT_WIDTH, 0x606060);
            return y + 10;
        }

        int count = recipe.requirements.enchantments.size();
        int visible = Math.min(maxLines, count);
        for (int index = 0; index < visible; index++) {
            if (y > 137) {
                return y;
            }
            RecipeTarget target = recipe.requirements.enchantments.get(index);
            y = drawLimitedLine("- " + target.enchantment + " " + target.level + (target.consume ? " consume" : ""), x, y, DETAIL_TEXT_WIDTH, 0x606060);
        }
        if (count > visible && y <= 137) {
            y = drawLimitedLine("+" + (count - visible) + " more", x, y, DETAIL_TEXT_WIDTH, 0x606060);
        }
        return y;
    }

    /**
     * Same layout for ingredients, shown as item:meta xcount.
     */
    private int drawIngredients(EnchantingRecipe recipe, int x, int y, int maxLines) {
        if (recipe.ingredients == null || recipe.ingredients.isEmpty()) {
            drawLimitedLine("- none", x, y, DETAIL_TEXT_WIDTH, 0x606060);
            return y + 10;
        }

        int count = recipe.ingredients.size();
        int visible = Math.min(maxLines, count);
        for (int index = 0; index < visible; index++) {
            if (y > 137) {
                return y;
            }
            RecipeIngredient ingredient = recipe.ingredients.get(index);
            y = drawLimitedLine("- " + ingredient.item + ":" + ingredient.meta + " x" + ingredient.count, x, y, DETAIL_TEXT_WIDTH, 0x606060);
        }
        if (count > visible && y <= 137) {
            y = drawLimitedLine("+" + (count - visible) + " more", x, y, DETAIL_TEXT_WIDTH, 0x606060);
        }
        return y;
    }

    /**
     * Validates against the target slot, the material slots, the player and the table, with the
     * container's XP setting, so the result matches the one behind node states.
     */
    private ValidationResult validate(EnchantingRecipe recipe) {
        return EnchantingRecipeValidator.validate(this.field_147002_h.func_75139_a(ContainerImmersiveEnchanting.TARGET_SLOT).func_75211_c(), recipe,
                materialStacks(), playerInventory.field_70458_d, world, tablePos,
                container.isExperienceLevelRequirementEnabled());
    }

    /**
     * Knowledge check for a single enchantment at this table's position.
     */
    private boolean hasAncientKnowledge(ResourceLocation enchantmentId) {
        return AncientKnowledgeService.hasKnowledge(world, tablePos, enchantmentId);
    }

    /**
     * Sorts failures into soft ones, meaning ingredients or XP levels, and hard ones. Example:
     * errors about "ingredients" and "xp levels" give "Needs materials/XP"; any other error gives
     * "Cannot apply".
     */
    private Status status(ValidationResult result) {
        if (result.isValid()) {
            return new Status("Ready to apply", 0x008000);
        }

        // The loop stops at the first hard error. An invalid result with no errors keeps every
        // flag false and ends on the final "Cannot apply".
        boolean onlySoftFailures = true;
        boolean hasIngredientFailure = false;
        boolean hasExperienceFailure = false;
        for (String error : result.getErrors()) {
            String value = error.toLowerCase(Locale.ROOT);
            boolean ingredientFailure = value.contains("ingredients");
            boolean experienceFailure = value.contains("xp levels");
            hasIngredientFailure = hasIngredientFailure || ingredientFailure;
            hasExperienceFailure = hasExperienceFailure || experienceFailure;
            if (!ingredientFailure && !experienceFailure) {
                onlySoftFailures = false;
                break;
            }
        }
        if (!onlySoftFailures) {
            return new Status("Cannot apply", 0xa00000);
        }
        if (hasIngredientFailure && hasExperienceFailure) {
            return new Status("Needs materials/XP", 0xa07000);
        }
        if (hasIngredientFailure) {
            return new Status("Needs materials", 0xa07000);
        }
        if (hasExperienceFailure) {
            return new Status("Needs XP", 0xa07000);
        }
        return new Status("Cannot apply", 0xa00000);
    }

    /**
     * List-mode tooltip for the hovered row, or for the container's selection while the pointer is
     * over the detail panel. isInDetailPanel is false whenever the pane setting is off.
     */
    private void drawRecipeTooltip(int mouseX, int mouseY) {
        EnchantingRecipe recipe = recipeAt(mouseX, mouseY);
        if (recipe == null && isInDetailPanel(mouseX, mouseY)) {
            recipe = container.getSelectedRecipe();
        }
        if (recipe == null) {
            return;
        }
        List<String> lines = new ArrayList<String>();
        lines.add(recipe.recipeId);
        lines.add(recipe.target.enchantment);
        lines.add(translatedName(recipe) + " level " + recipe.target.level);
        if (recipe.requirements != null && recipe.requirements.enchantments != null && !recipe.requirements.enchantments.isEmpty()) {
            lines.add("Requirements:");
            for (RecipeTarget target : recipe.requirements.enchantments) {
                lines.add("  " + target.enchantment + " level " + target.level + ", consume=" + target.consume);
            }
        }
        if (recipe.ingredients != null && !recipe.ingredients.isEmpty()) {
            lines.add("Ingredients:");
            for (RecipeIngredient ingredient : recipe.ingredients) {
                lines.add("  " + ingredient.item + ":" + ingredient.meta + " x" + ingredient.count);
            }
        }
        func_146283_a(lines, mouseX, mouseY);
    }

    /**
     * Maps a list position to the recipe in that row, or null outside the list or below the last
     * recipe.
     */
    private EnchantingRecipe recipeAt(int mouseX, int mouseY) {
        if (!isInList(mouseX, mouseY)) {
            return null;
        }
        int row = (mouseY - (this.field_147009_r + LIST_Y)) / ROW_HEIGHT;
        int index = this.scrollOffset + row;
        return index >= 0 && index < this.visibleRecipes.size() ? this.visibleRecipes.get(index) : null;
    }

    /**
     * An empty query matches everything. With text, recipes blocked by policy are excluded and the
     * rest match on translated name, enchantment id or recipe id.
     */
    private boolean matchesSearch(EnchantingRecipe recipe, String query) {
        if (query.isEmpty()) {
            return true;
        }
        if (RecipeVisibility.isPolicyBlocked(recipe)) {
            return false;
        }
        return translatedName(recipe).toLowerCase(Locale.ROOT).contains(query)
                || recipe.target.enchantment.toLowerCase(Locale.ROOT).contains(query)
                || recipe.recipeId.toLowerCase(Locale.ROOT).contains(query);
    }

    /**
     * Enchantment display name at the recipe's level, at least 1, falling back to the raw id.
     */
    private String translatedName(EnchantingRecipe recipe) {
        Enchantment enchantment = enchantment(recipe);
        if (enchantment == null) {
            return recipe.target.enchantment;
        }
        try {
            return enchantment.func_77316_c(Math.max(1, recipe.target.level));
        } catch (RuntimeException ignored) {
            return recipe.target.enchantment;
        }
    }

    /**
     * Rarity as a string, or "unknown" when the enchantment is missing or the call throws.
     */
    private String rarity(EnchantingRecipe recipe) {
        Enchantment enchantment = enchantment(recipe);
        if (enchantment == null) {
            return "unknown";
        }
        try {
            return String.valueOf(enchantment.func_77324_c());
        } catch (RuntimeException ignored) {
            return "unknown";
        }
    }

    private boolean isTreasure(EnchantingRecipe recipe) {
        Enchantment enchantment = enchantment(recipe);
        return enchantment != null && enchantment.func_185261_e();
    }

    private boolean isCurse(EnchantingRecipe recipe) {
        Enchantment enchantment = enchantment(recipe);
        return enchantment != null && enchantment.func_190936_d();
    }

    /**
     * Registry lookup from the recipe's target string; missing data or an unparsable id gives
     * null.
     */
    private Enchantment enchantment(EnchantingRecipe recipe) {
        if (recipe == null || recipe.target == null || recipe.target.enchantment == null) {
            return null;
        }
        try {
            return ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(recipe.target.enchantment));
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Text before the first colon: "minecraft:sharpness" gives "minecraft". Without a colon, or
     * with a colon first, the result is "unknown".
     */
    private String namespace(EnchantingRecipe recipe) {
        String id = recipe.target == null ? "" : recipe.target.enchantment;
        int split = id.indexOf(':');
        return split > 0 ? id.substring(0, split) : "unknown";
    }

    /**
     * The raw level cost sorts the list; effectiveXpCost, which respects the container's XP
     * setting, is what the details show.
     */
    private int xpCost(EnchantingRecipe recipe) {
        return EnchantingExperiencePolicy.rawRequiredLevels(recipe);
    }

    private int effectiveXpCost(EnchantingRecipe recipe) {
        return EnchantingExperiencePolicy.effectiveRequiredLevels(
                recipe, container.isExperienceLevelRequirementEnabled());
    }

    /**
     * Recessed panel: a fill with light top and left edges and dark bottom and right edges.
     */
    private void drawPanel(int x, int y, int width, int height) {
        func_73734_a(x, y, x + width, y + height, PANEL_RECESSED);
        func_73734_a(x, y, x + width, y + 1, BEVEL_HIGHLIGHT);
        func_73734_a(x, y, x + 1, y + height, BEVEL_HIGHLIGHT);
        func_73734_a(x, y + height - 1, x + width, y + height, BEVEL_SHADOW);
        func_73734_a(x + width - 1, y, x + width, y + height, BEVEL_SHADOW);
    }

    /**
     * 18-pixel slot frame with dark top and left edges and light bottom and right edges, the
     * reverse of drawPanel.
     */
    private void drawSlotBox(int x, int y) {
        func_73734_a(x, y, x + 18, y + 18, SLOT_BACKGROUND);
        func_73734_a(x, y, x + 18, y + 1, SLOT_SHADOW);
        func_73734_a(x, y, x + 1, y + 18, SLOT_SHADOW);
        func_73734_a(x, y + 17, x + 18, y + 18, BEVEL_HIGHLIGHT);
        func_73734_a(x + 17, y, x + 18, y + 18, BEVEL_HIGHLIGHT);
    }

    /**
     * Wraps text to the width and draws up to maxLines lines, 10 pixels apart. When lines remain,
     * the last shown line is cut by trim. Returns the y below the last line.
     */
    private int drawWrappedLines(String value, int x, int y, int width, int maxLines, int color) {
        List<String> lines = this.field_146289_q.func_78271_c(value == null ? "" : value, width);
        for (int i = 0; i < lines.size() && i < maxLines; i++) {
            String line = lines.get(i);
            if (i == maxLines - 1 && lines.size() > maxLines) {
                line = trim(line, Math.max(4, line.length() - 3));
            }
            this.field_146289_q.func_78276_b(line, x, y, color);
            y += 10;
        }
        return y;
    }

    /**
     * Like drawWrappedLines, but each line is cut to pixel width and nothing is returned.
     */
    private void drawViewportWrappedText(String value, int x, int y, int width, int maxLines, int color) {
        List<String> lines = this.field_146289_q.func_78271_c(value == null ? "" : value, width);
        for (int i = 0; i < lines.size() && i < maxLines; i++) {
            this.field_146289_q.func_78276_b(ellipsisToWidth(lines.get(i), width), x, y + i * 10, color);
        }
    }

    /**
     * Stops before a line whose y passes maxY - 9. With maxY 145, no line starts below y 136.
     */
    private int drawWrappedLinesLimited(String value, int x, int y, int width, int maxLines, int maxY, int color) {
        List<String> lines = this.field_146289_q.func_78271_c(value == null ? "" : value, width);
        for (int i = 0; i < lines.size() && i < maxLines; i++) {
            if (y > maxY - 9) {
                return y;
            }
            String line = lines.get(i);
            if (i == maxLines - 1 && lines.size() > maxLines) {
                line = ellipsisToWidth(line, width);
            }
            this.field_146289_q.func_78276_b(ellipsisToWidth(line, width), x, y, color);
            y += 10;
        }
        return y;
    }

    /**
     * Header helpers return y unchanged once it passes 137, so callers can chain them without
     * checking space.
     */
    private int drawSectionHeader(String label, int x, int y) {
        if (y > 137) {
            return y;
        }
        this.field_146289_q.func_78276_b(ellipsisToWidth(label + ":", DETAIL_TEXT_WIDTH), x, y, TEXT_PRIMARY);
        return y + 10;
    }

    private int drawSectionLine(String label, String value, int x, int y, int color) {
        if (y > 137) {
            return y;
        }
        return drawLimitedLine(label + ": " + value, x, y, DETAIL_TEXT_WIDTH, color);
    }

    /**
     * Draws one line cut to width and returns y + 10, or returns y unchanged past 137.
     */
    private int drawLimitedLine(String value, int x, int y, int width, int color) {
        if (y > 137) {
            return y;
        }
        this.field_146289_q.func_78276_b(ellipsisToWidth(value, width), x, y, color);
        return y + 10;
    }

    /**
     * Cuts by pixel width and appends "...". The kept part fits in the width minus the dots, so
     * the result stays within width; null gives an empty string.
     */
    private String ellipsisToWidth(String value, int width) {
        if (value == null) {
            return "";
        }
        if (this.field_146289_q.func_78256_a(value) <= width) {
            return value;
        }
        return this.field_146289_q.func_78269_a(value, Math.max(0,
                width - this.field_146289_q.func_78256_a("..."))) + "...";
    }

    /**
     * Cuts by character count: a 26-character name with limit 21 keeps 18 characters plus "...".
     */
    private String trim(String value, int maxLength) {
        if (value == null) {
            return "";
        }
        return value.length() <= maxLength ? value : value.substring(0, Math.max(0, maxLength - 3)) + "...";
    }

    /**
     * Half-open test against the list rectangle in logical coordinates.
     */
    private boolean isInList(int mouseX, int mouseY) {
        return mouseX >= this.field_147003_i + LIST_X && mouseX < this.field_147003_i + LIST_X + LIST_WIDTH
                && mouseY >= this.field_147009_r + LIST_Y && mouseY < this.field_147009_r + LIST_Y + LIST_HEIGHT;
    }

    private boolean isInDebugViewport(int mouseX, int mouseY) {
        return debugCanvas != null && debugCanvas.getViewport().contains(mouseX, mouseY);
    }

    /**
     * The pane counts as absent while showDetailsPane is false, so wheel events then reach the
     * tree viewport.
     */
    private boolean isInDetailPanel(int mouseX, int mouseY) {
        return showDetailsPane
                && mouseX >= this.field_147003_i + DETAIL_X - 4
                && mouseX < this.field_147003_i + DETAIL_X + DETAIL_WIDTH + 4
                && mouseY >= this.field_147009_r + DETAIL_Y - 2
                && mouseY < this.field_147009_r + DETAIL_Y + DETAIL_HEIGHT + 2;
    }

    /**
     * Clamps to 0..size - 5, so three recipes give a maximum of 0.
     */
    private void clampScroll() {
        int rows = 5;
        int max = Math.max(0, this.visibleRecipes.size() - rows);
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
        }
        if (this.scrollOffset > max) {
            this.scrollOffset = max;
        }
    }

    /**
     * Clamps against the container's selected recipe, dropping the scroll to 0 when none is
     * selected.
     */
    private void clampDetailScroll() {
        EnchantingRecipe recipe = container.getSelectedRecipe();
        if (recipe == null) {
            detailScrollOffset = 0;
            return;
        }
        clampDetailScroll(compactMissingLines(recipe, validate(recipe)).size());
    }

    /**
     * Keeps six lines visible at most: 10 missing lines give a maximum offset of 4.
     */
    private void clampDetailScroll(int lineCount) {
        int max = Math.max(0, lineCount - COMPACT_DETAIL_VISIBLE_MISSING_LINES);
        if (detailScrollOffset < 0) {
            detailScrollOffset = 0;
        }
        if (detailScrollOffset > max) {
            detailScrollOffset = max;
        }
    }

    /**
     * Printable characters only: control characters below 32, DEL and keyless events do not start
     * a search.
     */
    private boolean isSearchCharacter(char typedChar, int keyCode) {
        return keyCode != Keyboard.KEY_NONE && typedChar >= 32 && typedChar != 127;
    }

    /**
     * Fresh list of the material slot stacks in slot order, read from the container each call, for
     * validation and the missing-ingredient count.
     */
    private List<ItemStack> materialStacks() {
        List<ItemStack> stacks = new ArrayList<ItemStack>();
        for (int slot = ContainerImmersiveEnchanting.FIRST_MATERIAL_SLOT; slot < ContainerImmersiveEnchanting.FIRST_MATERIAL_SLOT + ContainerImmersiveEnchanting.MATERIAL_SLOT_COUNT; slot++) {
            stacks.add(this.field_147002_h.func_75139_a(slot).func_75211_c());
        }
        return stacks;
    }

    /**
     * Pairs a status label with its text colour.
     */
    private static class Status {
        private final String label;
        private final int color;

        private Status(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }

    /**
     * Flat button used for the small search-match arrows. It draws its own face, bevel and
     * centered text instead of the standard textured button.
     */
    private static class CompactButton extends GuiButton {
        private CompactButton(int buttonId, int x, int y, int widthIn, int heightIn, String buttonText) {
            super(buttonId, x, y, widthIn, heightIn, buttonText);
        }

        @Override
        public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
            if (!this.field_146125_m) {
                return;
            }

            // Hover is recomputed on each draw from the logical mouse position this button
            // receives.
            this.field_146123_n = mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
                    && mouseX < this.field_146128_h + this.field_146120_f
                    && mouseY < this.field_146129_i + this.field_146121_g;
            int face = !this.field_146124_l ? BUTTON_DISABLED
                    : (this.field_146123_n ? BUTTON_HOVERED : BUTTON_NORMAL);
            func_73734_a(this.field_146128_h, this.field_146129_i,
                    this.field_146128_h + this.field_146120_f,
                    this.field_146129_i + this.field_146121_g, face);
            func_73734_a(this.field_146128_h, this.field_146129_i,
                    this.field_146128_h + this.field_146120_f,
                    this.field_146129_i + 1, BEVEL_HIGHLIGHT);
            func_73734_a(this.field_146128_h, this.field_146129_i, this.field_146128_h + 1,
                    this.field_146129_i + this.field_146121_g, BEVEL_HIGHLIGHT);
            func_73734_a(this.field_146128_h, this.field_146129_i + this.field_146121_g - 1,
                    this.field_146128_h + this.field_146120_f,
                    this.field_146129_i + this.field_146121_g, BEVEL_SHADOW);
            func_73734_a(this.field_146128_h + this.field_146120_f - 1, this.field_146129_i,
                    this.field_146128_h + this.field_146120_f,
                    this.field_146129_i + this.field_146121_g, BEVEL_SHADOW);
            int textColor = this.field_146124_l ? BUTTON_TEXT_ENABLED : BUTTON_TEXT_DISABLED;
            // A non-zero packedFGColour overrides the enabled or disabled text colour.
            if (this.packedFGColour != 0) {
                textColor = this.packedFGColour;
            }
            // Text is centered horizontally and placed (height - 8) / 2 pixels down; for a
            // 14-pixel button that is 3 pixels.
            func_73732_a(mc.field_71466_p, this.field_146126_j,
                    this.field_146128_h + this.field_146120_f / 2,
                    this.field_146129_i + (this.field_146121_g - 8) / 2,
                    textColor);
        }
    }

    /**
     * Per-node progress values in 0..1, moved by approach in updateNodeAnimation and read when
     * sizing, brightening and outlining nodes.
     */
    private static class NodeAnimationState {
        private float hoverProgress;
        private float selectedProgress;
    }
}
