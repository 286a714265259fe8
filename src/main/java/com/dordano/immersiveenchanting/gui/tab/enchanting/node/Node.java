/*
 * Draws a single clickable node on the enchanting canvas, built from a template and owned by one
 * branch. Each frame, render scales the node and requests a tooltip when it is hovered outside a
 * camera drag. It skips drawing while its own tooltip is active; otherwise it draws the tier
 * sprite, an error overlay for an unregistered enchantment node, and then the icon. costId and
 * costLevel key the node into the client cost registry, falling back to the branch id and position
 * when the data is not enchantment-specific. Clicks go to the node's data.
 */
package com.dordano.immersiveenchanting.gui.tab.enchanting.node;

import com.dordano.immersiveenchanting.api.node.ItemIcon;
import com.dordano.immersiveenchanting.api.node.NodeClickContext;
import com.dordano.immersiveenchanting.api.node.NodeData;
import com.dordano.immersiveenchanting.api.node.NodeIcon;
import com.dordano.immersiveenchanting.api.node.NodeTemplate;
import com.dordano.immersiveenchanting.api.node.SpriteIcon;
import com.dordano.immersiveenchanting.api.node.internal.EnchantmentNodeData;
import com.dordano.immersiveenchanting.config.ServerSettings;
import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;
import com.dordano.immersiveenchanting.gui.canvas.Canvas;
import com.dordano.immersiveenchanting.gui.canvas.CanvasRenderable;
import com.dordano.immersiveenchanting.gui.core.Sprite;
import com.dordano.immersiveenchanting.util.EnchantmentRemoval;
import com.dordano.immersiveenchanting.util.EnchantmentUtil;

import javax.annotation.Nullable;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.util.ResourceLocation;

public class Node extends CanvasRenderable {

    public static final int WIDTH = 26;
    public static final int HEIGHT = 26;
    public static final float DEFAULT_SCALE = 0.8f;

    private static final int ICON_SIZE = 16;
    private static final int ICON_OFFSET = 4;

    private final NodeState state;
    private final NodeTier tier;
    private final String title;
    /**
     * Taken from the template's level and zero-based: cost and removal checks both add one to it.
     */
    private final int position;
    private final NodeBranch parentBranch;
    private final NodeData<?> data;
    /**
     * Null for locked or alert nodes, or when the template supplies none; render then draws no
     * icon.
     */
    @Nullable
    private NodeIcon icon;

    Node(NodeTemplate template, Canvas canvas, NodeBranch parentBranch) {
        super(canvas);
        this.title = template.title();
        this.position = template.level();
        this.state = template.state();
        this.tier = template.tier();
        this.parentBranch = parentBranch;
        this.data = template.data();
        setIcon(template.icon());
    }

    @Override
    public void render(int mouseX, int mouseY) {
        // Set scale while keeping the canvas position
        setScaleKeepPos(BranchManager.getNodeBranchScale(), state.getSpriteForTier(tier));

        // Request the tooltip if the mouse is over the node
        if (canvas().isMouseOver(canvasX(), canvasY(), WIDTH, HEIGHT, mouseX, mouseY) && !canvas().screen().camera().isDragging()) {
            // The node's index in the manager's full node list serves as its tooltip priority; it
            // is -1 if the node is missing from that list.
            int priority = canvas().screen().enchantingTab().branchManager().getAllNodes().indexOf(this);
            canvas().screen().tooltipManager().requestTooltip(this, priority);
        }
        // Don't render the node if the tooltip is active for it
        if (canvas().screen().tooltipManager().isActiveTooltipFor(this)) return;

        // Render node with correct sprite
        blit(state.getSpriteForTier(tier));
        // An enchantment node whose enchantment id has no entry in the client cost registry gets
        // the error sprite drawn over its tier sprite.
        if (data.value() instanceof EnchantmentNodeData && !isRegistered()) {
            blit(Sprite.ERROR_NODE);
        }
        // Render the icon
        if (icon instanceof SpriteIcon) {
            // The 4-pixel offset places a 16-pixel icon from 4 to 20 inside the 26-pixel node.
            blitIcon(((SpriteIcon) icon).id(), ICON_SIZE, ICON_OFFSET, ICON_OFFSET);
        } else if (icon instanceof ItemIcon) {
            item(((ItemIcon) icon).stack(), ICON_OFFSET, ICON_OFFSET);
        }
    }

    private void setIcon(@Nullable NodeIcon icon) {
        // Locked and alert nodes never keep an icon, whatever the template gives. Because state is
        // final and this runs only from the constructor, the choice is fixed for the node's life.
        this.icon = isState(NodeState.LOCKED) || isState(NodeState.ALERT) ? null : icon;
    }

    private boolean isRegistered() {
        return CostRegistry.client().isRegistered(costId());
    }

    public NodeTier getTier() {
        return this.tier;
    }

    public NodeState getState() {
        return this.state;
    }

    @Nullable
    public NodeIcon getIcon() {
        return icon;
    }

    public String branchId() {
        return parentBranch.id();
    }

    /**
     * Used for matching a node with its associated cost
     */
    public String costId() {
        // For non-specific enchantment nodes, the costId is just the branch
        return data.value() instanceof EnchantmentNodeData ? ((EnchantmentNodeData) data.value()).enchantmentId() : branchId();
    }

    /**
     * Used for matching a node with its associated cost
     */
    public int costLevel() {
        // For non-specific enchantment nodes, the costLevel is the position plus one
        return data.value() instanceof EnchantmentNodeData ? ((EnchantmentNodeData) data.value()).level() : position + 1;
    }

    public String getTitle() {
        return this.title;
    }

    public int getPosition() {
        return this.position;
    }

    public NodeBranch getParentBranch() {
        return this.parentBranch;
    }

    /**
     * Hands the screen and this node to the data's click handler, so the effect depends entirely
     * on the data type.
     */
    public void click() {
        data.onClick(new NodeClickContext(canvas().screen(), this));
    }

    public boolean canRemove() {
        // Looks up the enchantment named by the branch id and reads its level on the tool slot's
        // item, counting an unknown id as 0. The node's level is position + 1, so the third node
        // (position 2) stands for level 3. That level, the equipped level and the server's removal
        // setting decide the result.
        @SuppressWarnings("ConstantConditions")
        Enchantment enchantment = Enchantment.field_185264_b.func_82594_a(new ResourceLocation(branchId()));
        int equipped = enchantment == null
                ? 0 : EnchantmentUtil.getEnchantmentLevel(canvas().screen().getMenu().getToolSlot().func_75211_c(), enchantment);
        return EnchantmentRemoval.canRemove(position + 1, equipped, ServerSettings.client().allowEnchantmentRemoval());
    }

    public NodeData<?> data() {
        return data;
    }

    public boolean isState(NodeState state) {
        return this.state == state;
    }
}
