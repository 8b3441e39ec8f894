// Stand-in for Minecraft's MultiBufferSource: hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Records the vertices instead of drawing them. */
    class BufferSource implements MultiBufferSource {
        /**
         * Host: the vertices added per render type, in order. Each is
         * {x, y, z, red, green, blue, alpha, u, v, overlay, light, normalX, normalY, normalZ},
         * with position and normal already moved by the pose given.
         */
        public final Map<RenderType, List<float[]>> vertices = new LinkedHashMap<>();

        /** Host: the game builds its buffer source itself. */
        public BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return new Recorder(vertices.computeIfAbsent(renderType, type -> new ArrayList<>()));
        }

        /** Writes each attribute into the latest vertex of its list. */
        private static final class Recorder implements VertexConsumer {
            private final List<float[]> out;
            private float[] current;

            private Recorder(List<float[]> out) {
                this.out = out;
            }

            private float[] current() {
                if (current == null) throw new IllegalStateException("Not building a vertex: call addVertex first");
                return current;
            }

            @Override
            public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                current = new float[14];
                System.arraycopy(pose.transformPosition(x, y, z), 0, current, 0, 3);
                out.add(current);
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                float[] v = current();
                v[3] = red; v[4] = green; v[5] = blue; v[6] = alpha;
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                current()[7] = u;
                current()[8] = v;
                return this;
            }

            @Override
            public VertexConsumer setOverlay(int packedOverlay) {
                current()[9] = packedOverlay;
                return this;
            }

            @Override
            public VertexConsumer setLight(int packedLight) {
                current()[10] = packedLight;
                return this;
            }

            @Override
            public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
                System.arraycopy(pose.transformNormal(x, y, z), 0, current(), 11, 3);
                return this;
            }
        }
    }
}
