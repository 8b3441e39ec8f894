// Stand-in for Minecraft's FeatureFlagSet: only the vanilla set exists here.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    FeatureFlagSet() {}
}
