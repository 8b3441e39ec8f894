// Stand-in for Minecraft's RenderType: a named way of drawing, with an optional texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name + "[" + texture + "]";
    }

    public static RenderType cutout() { return new RenderType("cutout", null); }

    public static RenderType entityCutout(ResourceLocation texture) { return new RenderType("entity_cutout", texture); }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }

    /**
     * Equal by name and texture here; Minecraft hands out shared cached instances.
     */
    public boolean equals(Object o) { return o instanceof RenderType t && name.equals(t.name); }

    public int hashCode() { return name.hashCode(); }
}
