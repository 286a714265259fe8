/*
 * Holds one enchantment branch's nodes in insertion order, plus the branch angle in radians.
 * placeNodes must run after setAngle and after all nodes are added, because it puts node i at (i +
 * 1) * step from the canvas center along that angle. Nodes added later stay unplaced until
 * placeNodes runs again.
 */
package com.dordano.immersiveenchanting.client.gui.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.util.ResourceLocation;

/** One enchantment branch with generated node positions around the center. */
public class TreeBranch {

    private final ResourceLocation id;
    private final List<TreeNode> nodes = new ArrayList<TreeNode>();
    private float angle;

    public TreeBranch(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    public List<TreeNode> getNodes() {
        // Callers get a read-only view; only addNode and sortNodesByLevel change the list.
        return Collections.unmodifiableList(nodes);
    }

    public void addNode(TreeNode node) {
        // Null nodes are dropped without notice.
        if (node != null) {
            nodes.add(node);
        }
    }

    public void sortNodesByLevel() {
        Collections.sort(nodes, new Comparator<TreeNode>() {
            @Override
            public int compare(TreeNode left, TreeNode right) {
                return left.getLevel() - right.getLevel();
            }
        });
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void placeNodes(Canvas112 canvas, float step) {
        // With angle π/2 and step 68, dx is about 0 and dy is 68, so the nodes land 68, 136 and
        // 204 units from the center along +y.
        double dx = Math.cos(angle) * step;
        double dy = Math.sin(angle) * step;
        for (int i = 0; i < nodes.size(); i++) {
            TreeNode node = nodes.get(i);
            node.setPosition((float) (canvas.getCenterX() + dx * (i + 1)),
                    (float) (canvas.getCenterY() + dy * (i + 1)));
        }
    }
}
