// Stand-in for Minecraft's MapColor: the few colours the mod names.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor WOOD = new MapColor();
    public static final MapColor METAL = new MapColor();
    public static final MapColor COLOR_LIGHT_GREEN = new MapColor();

    private MapColor() {
    }
}
