// Stand-in for Minecraft's Nameable.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

/**
 * Lacks hasCustomName and getCustomName.
 */
public interface Nameable {
    Component getName();

    default Component getDisplayName() {
        return getName();
    }
}
