// Stand-in for Minecraft's GuiGraphics: nothing is drawn; each draw call is written to a list instead.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class GuiGraphics {
    /**
     * Host: one line per draw call, in order: "drawString <text>", "blit <texture>",
     * "fill <x1> <y1> <x2> <y2> <argb hex>", "hLine <x1> <x2> <y> <argb hex>", "vLine <x> <y1> <y2> <argb hex>",
     * "renderItem <stack>", "renderFakeItem <stack>", "enableScissor <x1> <y1> <x2> <y2>", "disableScissor",
     * "renderTooltip <text>", "renderTooltip item <stack>".
     */
    public final List<String> calls = new ArrayList<>();

    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() {
        return pose;
    }

    public int drawString(Font font, @Nullable String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        calls.add("drawString " + text);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
        calls.add("blit " + atlasLocation);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, float uOffset, float vOffset, int width, int height, int textureWidth, int textureHeight) {
        calls.add("blit " + atlasLocation);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        calls.add("fill " + minX + " " + minY + " " + maxX + " " + maxY + " " + Integer.toHexString(color));
    }

    public void hLine(int minX, int maxX, int y, int color) {
        calls.add("hLine " + minX + " " + maxX + " " + y + " " + Integer.toHexString(color));
    }

    public void vLine(int x, int minY, int maxY, int color) {
        calls.add("vLine " + x + " " + minY + " " + maxY + " " + Integer.toHexString(color));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) calls.add("renderItem " + stack);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) calls.add("renderFakeItem " + stack);
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        calls.add("enableScissor " + minX + " " + minY + " " + maxX + " " + maxY);
    }

    public void disableScissor() {
        calls.add("disableScissor");
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        calls.add("renderTooltip " + text.getString());
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        calls.add("renderTooltip item " + stack);
    }
}
