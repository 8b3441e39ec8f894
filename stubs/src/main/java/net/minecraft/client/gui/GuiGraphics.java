// Stand-in for Minecraft's GuiGraphics: nothing is drawn; calls are listed.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    // Host: e.g. "drawString <text>", "blit <texture> at <x>,<y> size <w>x<h>".
    public final List<String> calls = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /**
     * Both arguments are ignored here; Minecraft's GuiGraphics draws into the given buffers.
     */
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {}

    public PoseStack pose() { return pose; }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        calls.add("drawString " + text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    // Host: records where the texture lands on the window and its size there, e.g. "blit <texture> at 10,20 size 97x111".
    public void blit(ResourceLocation tex, int x, int y, int u, int v, int w, int h) {
        PoseStack.Pose p = pose.last();
        calls.add("blit " + tex + " at " + Math.round(p.x + x * p.scaleX) + "," + Math.round(p.y + y * p.scaleY)
                + " size " + Math.round(w * p.scaleX) + "x" + Math.round(h * p.scaleY));
    }

    /**
     * Ignores texW and texH and truncates u and v; Minecraft maps them into the texture size.
     */
    public void blit(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        blit(tex, x, y, (int) u, (int) v, w, h);
    }

    /**
     * Logs only the name, dropping coordinates and color; Minecraft fills the rectangle.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) { calls.add("fill"); }

    public void hLine(int x1, int x2, int y, int color) { calls.add("hLine"); }

    public void vLine(int x, int y1, int y2, int color) { calls.add("vLine"); }

    public void renderFakeItem(ItemStack stack, int x, int y) { if (!stack.isEmpty()) calls.add("renderFakeItem " + stack); }

    public void enableScissor(int x1, int y1, int x2, int y2) { calls.add("enableScissor"); }

    public void disableScissor() { calls.add("disableScissor"); }

    public void renderTooltip(Font font, Component text, int x, int y) { calls.add("renderTooltip " + text.getString()); }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) { calls.add("renderTooltip item " + stack); }
}
