// Stand-in for Minecraft's EntityModelSet: bakes model layers; the chest layer has a bottom, a lid and a lock.
// A layer is baked once and then handed out again, so that what a renderer set on its parts can be read.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

public class EntityModelSet {
    private final Map<ModelLayerLocation, ModelPart> baked = new HashMap<>();

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        if (!layer.equals(ModelLayers.CHEST)) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return baked.computeIfAbsent(layer, l -> new ModelPart(Map.of(
                "bottom", new ModelPart(Map.of()),
                "lid", new ModelPart(Map.of()),
                "lock", new ModelPart(Map.of()))));
    }
}
