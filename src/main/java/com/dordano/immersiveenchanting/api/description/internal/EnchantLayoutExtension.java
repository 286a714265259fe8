/*
 * Fills in the description lines of an enchantment node's tooltip, choosing them by the node's
 * state. Unobtained nodes get cost lines, preceded by a replaces line when the node's cost id
 * differs from its branch id. Obtained nodes get either a removing line and a progress bar while
 * the tooltip is held, or an equipped line, a hold-to-remove hint and possibly a line saying what
 * removal would leave or clash with. Locked nodes get an unavailable line. Lines are inserted at
 * fixed indices from 0, so the order of the insert calls sets their order on screen.
 */
package com.dordano.immersiveenchanting.api.description.internal;

import com.dordano.immersiveenchanting.api.description.DescriptionHelper;
import com.dordano.immersiveenchanting.api.description.DescriptionLayout;
import com.dordano.immersiveenchanting.api.description.DescriptionLayoutExtension;
import com.dordano.immersiveenchanting.api.description.DescriptionLine;
import com.dordano.immersiveenchanting.api.description.internal.lines.ClashLine;
import com.dordano.immersiveenchanting.api.description.internal.lines.EquippedLine;
import com.dordano.immersiveenchanting.api.description.internal.lines.LeavesLine;
import com.dordano.immersiveenchanting.api.description.internal.lines.RemoveHintLine;
import com.dordano.immersiveenchanting.api.description.internal.lines.RemoveProgressLine;
import com.dordano.immersiveenchanting.api.description.internal.lines.RemovingLine;
import com.dordano.immersiveenchanting.api.description.internal.lines.ReplacesLine;
import com.dordano.immersiveenchanting.api.description.internal.lines.UnavailableEnchantmentLine;
import com.dordano.immersiveenchanting.api.node.internal.EnchantmentNodeData;
import com.dordano.immersiveenchanting.datapack.enchantment_cost.CostRegistry;
import com.dordano.immersiveenchanting.gui.tab.enchanting.node.Node;
import com.dordano.immersiveenchanting.gui.tab.enchanting.node.NodeState;
import com.dordano.immersiveenchanting.gui.tab.enchanting.tooltip.NodeTooltip;
import com.dordano.immersiveenchanting.upgrade.Removal;
import com.dordano.immersiveenchanting.upgrade.UpgradeList;
import com.dordano.immersiveenchanting.util.EnchantmentUtil;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

/**
 * Adds per-node lines for <b>enchantment nodes</b>:
 * <ul>
 * <li>Unobtained: replaced name + costs.</li>
 * <li>Equipped: "Equipped" + "hold to remove" (+ removal outcome lines).</li>
 * <li>Locked: "unavailable".</li>
 * </ul>
 * Removal outcome: "Leaves:" or "Clashes:". Silent when nothing changes.
 */
public class EnchantLayoutExtension implements DescriptionLayoutExtension {

    /**
     * Width padding set on the layout only when this extension handles the tooltip.
     */
    private static final int WIDTH_PADDING = 16;

    @Override
    public void extendLayout(DescriptionLayout layout, NodeTooltip tooltip) {
        // Nodes of any other data type are left untouched, including their width padding.
        if (!tooltip.node().data().type().equals(EnchantmentNodeData.TYPE)) {
            return;
        }
        layout.widthPadding = WIDTH_PADDING;
        Node node = tooltip.node();

        // With no replaced name, cost lines start at the helper's default position; with one, they
        // start at index 1 so the replaces line stays first.
        if (node.isState(NodeState.UNOBTAINED)) {
            String replaced = replacedName(node);
            if (replaced == null) {
                DescriptionHelper.insertCostLines(tooltip, layout);
            } else {
                layout.insertLine(0, new ReplacesLine(replaced));
                DescriptionHelper.insertCostLines(tooltip, layout, 1);
            }
        } else if (node.isState(NodeState.OBTAINED)) {
            // While the tooltip is held, the removing line and the progress bar take indices 0 and
            // 1 in place of the equipped and hint lines.
            if (tooltip.screen().tooltipManager().isHoldingTooltip()) {
                layout.insertLine(0, new RemovingLine());
                layout.insertLine(1, new RemoveProgressLine(tooltip));
            } else {
                layout.insertLine(0, new EquippedLine());
                // The hint and the removal outcome appear only for removable nodes; the outcome
                // goes at index 2, right after the hint, and is left out when removalLine returns
                // null.
                if (node.canRemove()) {
                    layout.insertLine(1, new RemoveHintLine());
                    DescriptionLine consequence = removalLine(tooltip);
                    if (consequence != null) {
                        layout.insertLine(2, consequence);
                    }
                }
            }
        } else if (node.isState(NodeState.LOCKED)) {
            layout.insertLine(0, new UnavailableEnchantmentLine());
        }
    }

    /**
     * Computes what removing this node's branch would do to the tool's current enchantments, using
     * client upgrade data, client max levels and the tool's removal compatibility. COMES_BACK
     * gives a LeavesLine and CLASHES gives a ClashLine; any other kind gives null. A source or
     * clash id that is not registered also gives null, so the line is hidden.
     */
    @Nullable
    private static DescriptionLine removalLine(NodeTooltip tooltip) {
        ItemStack tool = tooltip.screen().getMenu().getToolSlot().func_75211_c();
        Map<String, Integer> ids = EnchantmentUtil.enchantmentIds(tool);
        Removal.Outcome outcome = Removal.outcome(ids, tooltip.node().branchId(), UpgradeList.client(),
                EnchantLayoutExtension::clientMaxLevel, EnchantmentUtil.removalCompatibility(tool));
        if (outcome.kind() == Removal.Outcome.Kind.COMES_BACK) {
            Enchantment source = registered(outcome.sourceId());
            return source == null ? null : new LeavesLine(source.func_77316_c(outcome.sourceLevel()));
        }
        if (outcome.kind() == Removal.Outcome.Kind.CLASHES) {
            Enchantment source = registered(outcome.sourceId());
            Enchantment clash = registered(outcome.clashId());
            // The source level comes from the outcome, while the clashing enchantment's level is
            // read from the enchantments now on the tool.
            return source == null || clash == null ? null
                    : new ClashLine(source.func_77316_c(outcome.sourceLevel()),
                    clash.func_77316_c(ids.get(outcome.clashId())));
        }
        return null;
    }

    /**
     * Looks up an enchantment by its id string, yielding null when nothing is registered under it.
     */
    @Nullable
    private static Enchantment registered(String id) {
        return Enchantment.field_185264_b.func_82594_a(new ResourceLocation(id));
    }

    /** Client max level from client cost data; 0 when the enchantment is unknown. */
    private static int clientMaxLevel(String id) {
        // Used by Removal.outcome as the max-level function; an unregistered id reports 0 without
        // reaching EnchantmentUtil.
        Enchantment enchantment = Enchantment.field_185264_b.func_82594_a(new ResourceLocation(id));
        return enchantment == null ? 0 : EnchantmentUtil.maxLevel(id, enchantment, CostRegistry.client());
    }

    /**
     * Returns the branch enchantment's name for the replaces line, passing the node's position as
     * the level, or null when the cost id equals the branch id or the branch id is not registered.
     */
    private static String replacedName(Node node) {
        if (node.costId().equals(node.branchId())) {
            return null;
        }
        Enchantment branch = Enchantment.field_185264_b.func_82594_a(new ResourceLocation(node.branchId()));
        return branch == null ? null : branch.func_77316_c(node.getPosition());
    }
}
