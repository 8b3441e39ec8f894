// Stand-in for Minecraft's Tooltip: a widget's hover text.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Drops the message, unlike Minecraft's Tooltip, which keeps it.
 */
public class Tooltip {
    public static Tooltip create(Component message) { return new Tooltip(); }
}
