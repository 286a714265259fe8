/*
 * Acts on the client's open screen through Launcher's mouse events, at GUI coordinates worked out
 * from the screen's own fields. The field helper reads fields by name up the class chain, and the
 * slot, button and tree-node helpers use it to find where to click. A tree click first drags the
 * enchanting screen's canvas until the node sits at the viewport centre, then clicks it. Each
 * helper calls screen() anew, so it acts on whichever screen is open at that moment; they need
 * Launcher.minecraft set, as in client mode.
 */
package host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.dordano.immersiveenchanting.client.gui.tree.Canvas112;
import com.dordano.immersiveenchanting.client.gui.tree.TreeBranch;
import com.dordano.immersiveenchanting.client.gui.tree.TreeNode;
import com.dordano.immersiveenchanting.client.gui.tree.TreeViewport;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Slot;

/** Acts on the client's open screen as the player's mouse would. */
public final class ClientTestHost {
    private ClientTestHost() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) {
        // Walks from the runtime class up through its superclasses and returns the first declared
        // field with the name, so a subclass field hides one of the same name higher up. A wrong T
        // surfaces as a ClassCastException where the caller uses the value.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(target);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + target.getClass());
    }

    public static GuiScreen screen() {
        return Launcher.minecraft.field_71462_r;
    }

    public static void clickSlot(int slotNumber, int button) {
        GuiContainer screen = (GuiContainer) screen();
        Slot slot = screen.field_147002_h.field_75151_b.get(slotNumber);
        // Click point is offset plus slot position plus 8 on each axis; for example, a left of 100
        // and a slot x of 8 give x = 116.
        int left = ClientTestHost.<Integer>field(screen, "field_147003_i");
        int top = ClientTestHost.<Integer>field(screen, "field_147009_r");
        Launcher.click(left + slot.field_75223_e + 8, top + slot.field_75221_f + 8, button);
    }

    /** Picks the stack up from one slot and puts it down in another. */
    public static void moveStack(int fromSlot, int toSlot) {
        // The left button is used both times: the first click picks the stack up and the second
        // puts it down.
        clickSlot(fromSlot, 0);
        clickSlot(toSlot, 0);
    }

    public static GuiButton button(String label) {
        for (GuiButton button : ClientTestHost.<List<GuiButton>>field(screen(), "field_146292_n")) {
            // Labels must match exactly, case included, and the first matching button wins.
            if (button.field_146126_j.equals(label)) {
                return button;
            }
        }
        throw new IllegalArgumentException("No button " + label);
    }

    public static void clickButton(String label) {
        GuiButton button = button(label);
        // Clicks 2 pixels in from the button's corner, so the point lies inside it.
        Launcher.click(button.field_146128_h + 2, button.field_146129_i + 2, 0);
    }

    /** The recipe ids of the enchanting screen's tree nodes. */
    public static List<String> treeRecipes() {
        List<String> recipes = new ArrayList<>();
        // Ids follow branch order, then node order within each branch; duplicates are kept.
        for (TreeBranch branch : ClientTestHost.<List<TreeBranch>>field(screen(), "debugBranches")) {
            for (TreeNode node : branch.getNodes()) {
                recipes.add(node.getRecipeId());
            }
        }
        return recipes;
    }

    /** Drags the enchanting screen's tree until the node is in the middle of its viewport, then clicks it. */
    public static void clickTreeNode(String recipeId) {
        Canvas112 canvas = field(screen(), "debugCanvas");
        TreeViewport viewport = canvas.getViewport();
        // Integer division sets the centre; for example, a viewport x of 10 and width of 101 give
        // centreX 60.
        int centerX = viewport.getX() + viewport.getWidth() / 2;
        int centerY = viewport.getY() + viewport.getHeight() / 2;
        float[] at = nodeOnScreen(recipeId);
        // Stops once the node is within 2 pixels of the centre on both axes. Each drag moves at
        // most 60 pixels per axis, so a node 150 to the right takes drags of -60, -60 and -30.
        while (Math.abs(at[0] - centerX) > 2 || Math.abs(at[1] - centerY) > 2) {
            int dx = Math.max(-60, Math.min(60, Math.round(centerX - at[0])));
            int dy = Math.max(-60, Math.min(60, Math.round(centerY - at[1])));
            // Each drag presses at the centre, moves by the clamped step, and releases there. The
            // position is read again after every drag because the camera has moved.
            Launcher.mouse(0, true, centerX, centerY, 0);
            Launcher.mouse(-1, false, centerX + dx, centerY + dy, 0);
            Launcher.mouse(0, false, centerX + dx, centerY + dy, 0);
            at = nodeOnScreen(recipeId);
        }
        // Rounds the node's float screen position to whole GUI pixels for the click.
        Launcher.click(Math.round(at[0]), Math.round(at[1]), 0);
    }

    private static float[] nodeOnScreen(String recipeId) {
        Canvas112 canvas = field(screen(), "debugCanvas");
        for (TreeBranch branch : ClientTestHost.<List<TreeBranch>>field(screen(), "debugBranches")) {
            for (TreeNode node : branch.getNodes()) {
                if (node.getRecipeId().equals(recipeId)) {
                    // The first node with the id is converted from canvas to screen coordinates by
                    // the canvas's camera and viewport.
                    return canvas.getCamera().canvasToScreen(node.getX(), node.getY(), canvas.getViewport());
                }
            }
        }
        throw new IllegalArgumentException("No tree node " + recipeId);
    }
}
