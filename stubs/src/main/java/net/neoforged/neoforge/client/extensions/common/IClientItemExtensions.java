// Stand-in for NeoForge's IClientItemExtensions: client-only behaviour of an item, such as a custom renderer.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** Host: filled from RegisterClientExtensionsEvent. */
    Map<Item, IClientItemExtensions> BY_ITEM = new HashMap<>();

    static IClientItemExtensions of(Item item) {
        return BY_ITEM.getOrDefault(item, DEFAULT);
    }

    /** The renderer of items whose model asks for one; this stand-in has no built-in one to offer. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
