// Stand-in for Minecraft's MultiBufferSource: a vertex consumer per render type.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        // Host: the render types asked for, with how many vertices each was given.
        public final Map<RenderType, Integer> vertices = new LinkedHashMap<>();

        public BufferSource() {}

        public VertexConsumer getBuffer(RenderType type) {
            vertices.putIfAbsent(type, 0);
            return new VertexConsumer() {
                public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                    vertices.merge(type, 1, Integer::sum);
                    return this;
                }
            };
        }
    }
}
