// Stand-in for Minecraft's KeyboardHandler: here the clipboard and whether shift is held.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";
    /** Host: whether a shift key is held (read by Screen.hasShiftDown). */
    public boolean shiftDown;

    public String getClipboard() { return clipboard; }

    public void setClipboard(String text) { this.clipboard = text; }
}
