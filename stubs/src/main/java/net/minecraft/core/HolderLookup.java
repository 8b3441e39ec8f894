// Stand-in for Minecraft's HolderLookup: only the nested Provider type, implemented by registry access objects.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
