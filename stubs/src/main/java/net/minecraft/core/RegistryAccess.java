// Stand-in for Minecraft's RegistryAccess: handed to saving and loading code.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
