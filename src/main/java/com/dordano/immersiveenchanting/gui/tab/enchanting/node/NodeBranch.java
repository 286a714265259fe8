/*
 * Groups the nodes built from one list of templates under a branch id and lays them out on a ray
 * from the canvas centre. The angle must be set before placeNodesAlongLine, which positions and
 * scales each node and then has the branch texture recompute its connections. render draws that
 * texture first, so the nodes appear on top of it.
 */
package com.dordano.immersiveenchanting.gui.tab.enchanting.node;

import com.dordano.immersiveenchanting.api.node.NodeTemplate;
import com.dordano.immersiveenchanting.gui.canvas.Canvas;
import com.dordano.immersiveenchanting.gui.canvas.CanvasRenderable;

import java.util.ArrayList;
import java.util.List;

public class NodeBranch extends CanvasRenderable {
    private final List<Node> nodes = new ArrayList<>();
    private final String id;

    private float angle;
    private final BranchTexture texture;

    public NodeBranch(Canvas canvas, String id, List<NodeTemplate> templates) {
        super(canvas);
        this.id = id;
        for (NodeTemplate template : templates) {
            nodes.add(new Node(template, canvas, this));
        }
        this.texture = new BranchTexture(this, canvas);
    }

    void setAngle(float angle) {
        this.angle = angle;
    }

    public float angle() {
        return angle;
    }

    public List<Node> nodes() {
        return nodes;
    }

    public String id() {
        return id;
    }

    public void placeNodesAlongLine() {
        // The angle is used in radians. Node i sits (i + 1) steps out, so no node lands on the
        // centre; with angle 0 and a step of 40, the first node is 40 pixels right of centre.
        double stepX = Math.cos(this.angle) * BranchManager.getNodeStep();
        double stepY = Math.sin(this.angle) * BranchManager.getNodeStep();

        for (int i = 0; i < this.nodes.size(); i++) {
            int x = (int) Math.round(canvas().getCenter().x + stepX * (i + 1));
            int y = (int) Math.round(canvas().getCenter().y + stepY * (i + 1));

            final Node node = this.nodes.get(i);
            // x and y are node centres, so half the node size is subtracted to get the top-left
            // corner; a centre at x 100 gives 87.
            node.setCanvasPos(x - Node.WIDTH / 2.0f, y - Node.HEIGHT / 2.0f);
            node.setScaleKeepPos(BranchManager.getNodeBranchScale(), node.getState().getSpriteForTier(node.getTier()));
        }

        // Runs only after every node has its new position, so connections match the final layout.
        texture.calculateNodeConnections();
    }

    @Override
    public void render(int mouseX, int mouseY) {
        this.texture.render(mouseX, mouseY);
        for (Node node : this.nodes) {
            node.render(mouseX, mouseY);
        }
    }
}
