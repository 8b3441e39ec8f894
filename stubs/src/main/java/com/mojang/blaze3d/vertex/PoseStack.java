// Stand-in for Minecraft's PoseStack: nothing is drawn, so a pose holds no transform.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose()); }

    public void translate(float x, float y, float z) {}

    public void scale(float x, float y, float z) {}

    public void pushPose() { poses.push(new Pose()); }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("popPose without pushPose");
        poses.pop();
    }

    public Pose last() { return poses.peek(); }

    public static final class Pose {}
}
