// Stand-in for Minecraft's PoseStack: nothing is drawn; a pose keeps only a 2D scale and offset, so a draw call
// can record where it lands.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose()); }

    /**
     * z is ignored here; Minecraft's PoseStack also moves along z.
     */
    public void translate(float x, float y, float z) {
        Pose pose = last();
        pose.x += pose.scaleX * x;
        pose.y += pose.scaleY * y;
    }

    public void scale(float x, float y, float z) {
        last().scaleX *= x;
        last().scaleY *= y;
    }

    public void pushPose() {
        Pose copy = new Pose();
        copy.x = last().x;
        copy.y = last().y;
        copy.scaleX = last().scaleX;
        copy.scaleY = last().scaleY;
        poses.push(copy);
    }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("popPose without pushPose");
        poses.pop();
    }

    public Pose last() { return poses.peek(); }

    // Host: where a point of the pose lands, x' = x * scale + offset.
    public static final class Pose {
        public float x, y, scaleX = 1, scaleY = 1;
    }
}
