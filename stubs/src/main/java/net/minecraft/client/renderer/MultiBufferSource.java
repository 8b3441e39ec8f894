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

    class BufferSource implements MultiBufferSource {
        /** Host: the positions {x, y, z} added per render type, as given. */
        public final Map<RenderType, List<float[]>> vertices = new LinkedHashMap<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            List<float[]> out = vertices.computeIfAbsent(renderType, type -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                    out.add(new float[] {x, y, z});
                    return this;
                }
            };
        }
    }
}
