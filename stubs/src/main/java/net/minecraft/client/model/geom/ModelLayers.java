// Stand-in for Minecraft's ModelLayers: the layers the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    private ModelLayers() {}

    public static final ModelLayerLocation CHEST = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("chest"), "main");
}
