package com.dordano.immersiveenchanting.gui.tab.enchanting.tooltip;

import com.dordano.immersiveenchanting.api.node.ItemIcon;
import com.dordano.immersiveenchanting.api.node.NodeIcon;
import com.dordano.immersiveenchanting.api.node.SpriteIcon;
import com.dordano.immersiveenchanting.config.ServerSettings;
import com.dordano.immersiveenchanting.gui.core.NineSliceSprite;
import com.dordano.immersiveenchanting.gui.core.Sprite;
import com.dordano.immersiveenchanting.gui.tab.enchanting.node.Node;
import com.dordano.immersiveenchanting.gui.tab.enchanting.node.NodeState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.text.TextFormatting;

/**
 * The topmost {@link TooltipComponent} that shows the node icon, state box and title.
 *
 */
public class TooltipTitle extends TooltipComponent {
    private static final int ICON_OFFSET = 4;
    private static final int ICON_SIZE = 16;
    private static final int BOX_OFFSET = 2;

    private final NodeTooltip tooltip;
    private final String titleText;
    private final boolean galactic;

    /**
     * Constructor.
     *
     * @param tooltip the node tooltip to which this component belongs
     */
    public TooltipTitle(NodeTooltip tooltip) {
        // The background, title and galactic flag are fixed at construction. A later state change
        // is not reflected until a new title is built.
        super(tooltip.node().isState(NodeState.OBTAINED) ?
                NineSliceSprite.TOOLTIP_OBTAINED : NineSliceSprite.TOOLTIP_UNOBTAINED);
        this.tooltip = tooltip;
        this.titleText = TextFormatting.WHITE.toString() + tooltip.node().getTitle();
        this.galactic = usesGalacticFont(tooltip.node().getState(),
                ServerSettings.client().obfuscateLockedEnchantments());
    }

    /**
     * Determines whether the enchantment should be rendered in galactic letters.
     *
     * <p>A locked enchantment is displayed in galactic letters when obfuscation is active.
     *
     * @param state the state of the node
     * @param obfuscationActive the value of the server config option that obfuscates locked
     *                          enchantments
     * @return true if the title should be rendered in galactic letters, false otherwise
     */
    static boolean usesGalacticFont(NodeState state, boolean obfuscationActive) {
        return state == NodeState.LOCKED && obfuscationActive;
    }

    public String getTitleText() {
        return titleText;
    }

    public boolean usesGalacticFont() {
        return galactic;
    }

    /**
     * Renders the background box of the node state, icon and title text.
     */
    @Override
    public void blitNineSliceSprite() {
        // The box is drawn 2 px right of the stored x. x is then restored, so the 26x26 state
        // sprite and the icon use the original position.
        setPos(x() + BOX_OFFSET, y());
        super.blitNineSliceSprite();

        setPos(x() - BOX_OFFSET, y());
        Node node = tooltip.node();
        Sprite.blit(node.getState().getSpriteForTier(node.getTier()).location(), x(), y(),
                Node.WIDTH, Node.HEIGHT, -1);

        NodeIcon icon = node.getIcon();
        if (icon instanceof SpriteIcon) {
            // The 16 px icon is inset 4 px from the state sprite's top-left corner.
            Sprite.blit(((SpriteIcon)icon).id(), x() + ICON_OFFSET,
                    y() + ICON_OFFSET, ICON_SIZE,ICON_SIZE, -1);
        } else if (icon instanceof ItemIcon) {
            tooltip.screen().drawItem(((ItemIcon)icon).stack(), x() + ICON_OFFSET,
                    y() + ICON_OFFSET);
        }

        // Half of field_78288_b is subtracted from 13, the middle of the 26 px sprite. Integer
        // division rounds down, so a value of 9 gives y + 9.
        int textY = y() + 13 - Minecraft.func_71410_x().field_71466_p.field_78288_b / 2;
        // The text starts just past the 26 px state sprite.
        setTextStartPos(x() + Node.WIDTH, textY);
        FontRenderer font = galactic ? Minecraft.func_71410_x().field_71464_q :
                                        Minecraft.func_71410_x().field_71466_p;
        font.func_175065_a(titleText, getTextStartX(), getTextStartY(), 0xFFFFFF, true);
    }
}
