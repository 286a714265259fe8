/*
 * Adds a wrapped gray description and cost lines to the tooltip of any node whose branch id is the
 * replicate one; other nodes are left as they are.
 */
package com.dordano.immersiveenchanting.api.description.internal;

import com.dordano.immersiveenchanting.api.description.DescriptionHelper;
import com.dordano.immersiveenchanting.api.description.DescriptionLayout;
import com.dordano.immersiveenchanting.api.description.DescriptionLayoutExtension;
import com.dordano.immersiveenchanting.gui.tab.enchanting.tooltip.NodeTooltip;

import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;

/**
 * Adds the lines for the <b>Replicate</b> tool.
 * <ul>
 *     <li>Wrapped description.</li>
 *     <li>Cost lines.</li>
 * </ul>
 */
public class ReplicateLayoutExtension implements DescriptionLayoutExtension {

    private static final int WIDTH_PADDING = 16;

    @Override
    public void extendLayout(DescriptionLayout layout, NodeTooltip tooltip) {
        if (!tooltip.node().branchId().equals("immersiveenchanting:replicate")) {
            return;
        }
        layout.widthPadding = WIDTH_PADDING;
        // The description is wrapped at width 32 from index 0, and its line count places the cost
        // lines one index past it, e.g. 3 wrapped lines (0 to 2) put the cost lines from index 4.
        int linesCreated = DescriptionHelper.lineWrap(I18n.func_135052_a("immersiveenchanting.tooltip.desc.replicate"),
                TextFormatting.GRAY, 32, layout, 0);
        DescriptionHelper.insertCostLines(tooltip, layout, linesCreated + 1);
    }
}
