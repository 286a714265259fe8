/*
 * A callback that is given a DescriptionLayout together with a NodeTooltip and may extend that
 * layout.
 */
package com.dordano.immersiveenchanting.api.description;

import com.dordano.immersiveenchanting.gui.tab.enchanting.tooltip.NodeTooltip;

public interface DescriptionLayoutExtension {
    void extendLayout(DescriptionLayout layout, NodeTooltip tooltip);
}
