// Stand-in for Minecraft's PoseStack: a stack of poses, each a translation and a per-axis scale.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose());
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        Pose pose = poses.getLast();
        // The offset is given in the current (already scaled) space.
        pose.tx += pose.sx * x;
        pose.ty += pose.sy * y;
        pose.tz += pose.sz * z;
    }

    public void scale(float x, float y, float z) {
        Pose pose = poses.getLast();
        pose.sx *= x;
        pose.sy *= y;
        pose.sz *= z;
    }

    public void pushPose() {
        poses.addLast(poses.getLast().copy());
    }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("popPose without a matching pushPose");
        poses.removeLast();
    }

    public Pose last() {
        return poses.getLast();
    }

    /** Host: true when every pushPose has been matched by a popPose. */
    public boolean clear() {
        return poses.size() == 1;
    }

    public static final class Pose {
        private float tx, ty, tz;
        private float sx = 1.0F, sy = 1.0F, sz = 1.0F;

        private Pose copy() {
            Pose copy = new Pose();
            copy.tx = tx; copy.ty = ty; copy.tz = tz;
            copy.sx = sx; copy.sy = sy; copy.sz = sz;
            return copy;
        }

        /** Host: a point moved by this pose, as {x, y, z}. */
        public float[] transformPosition(float x, float y, float z) {
            return new float[] {tx + sx * x, ty + sy * y, tz + sz * z};
        }

        /** Host: a normal turned by this pose and made unit length, as {x, y, z}. */
        public float[] transformNormal(float x, float y, float z) {
            float nx = x / sx, ny = y / sy, nz = z / sz;
            float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            return length == 0.0F ? new float[] {0.0F, 0.0F, 0.0F} : new float[] {nx / length, ny / length, nz / length};
        }

        @Override
        public String toString() {
            return "Pose[translate=" + tx + "," + ty + "," + tz + " scale=" + sx + "," + sy + "," + sz + "]";
        }
    }
}
