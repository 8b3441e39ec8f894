/*
 * Shows the sorting chest container GUI and shrinks it uniformly when the window is smaller than
 * its 194 by 222 background. updateGuiScale, run from init and resize, sets guiScale and recentres
 * leftPos and topPos in scaled coordinates. render then draws under a scale transform, and each
 * mouse handler divides incoming positions by the same factor so hit tests match what is drawn.
 * The backdrop and tooltips undo the scale to keep native size, and a small info button shows a
 * translated hint on hover.
 */
package art.suzusiro.sokosort.client.screen;

import art.suzusiro.sokosort.menu.SortingChestMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class SortingChestScreen extends AbstractContainerScreen<SortingChestMenu> {
    public SortingChestScreen(SortingChestMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 194;
        this.imageHeight = 222;
    }

    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/gui/container/sorting_chest.png");

    private Button infoButton;
    /**
     * Stays 1 until init runs and never exceeds 1, so the GUI can shrink but never grows.
     */
    private float guiScale = 1.0f;

    // Shrinks the GUI to fit small windows and centres it in scaled coordinates
    private void updateGuiScale() {
        // Example: a 388 by 180 window gives min(1, 2.0, 0.81) = 0.81, so leftPos = (479 - 194) /
        // 2 = 142 and topPos = (222 - 222) / 2 = 0, both in scaled units.
        this.guiScale = Math.min(1.0f, Math.min((float)this.width / this.imageWidth, (float)this.height / this.imageHeight));
        this.leftPos = (int)((this.width / guiScale - this.imageWidth) / 2.0f);
        this.topPos = (int)((this.height / guiScale - this.imageHeight) / 2.0f);
    }

    @Override
    protected void init() {
        super.init();
        // Must run after super.init so it replaces the unscaled leftPos and topPos; the button
        // below is placed from the scaled values.
        updateGuiScale();

        // Create buttons
        this.infoButton = Button.builder(Component.translatable("screen.sokosort.sorting_chest.info_button"), button -> {})
                .pos(leftPos + 3, topPos + 3)
                .size(5, 5)
                .build();

        // Add buttons to the screen
        this.addRenderableWidget(infoButton);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, this.title, 8, 6, 0x404040, false); // Title at top-left
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Draw the GUI background; renderBackground undoes the GUI scale, so apply it again here
        graphics.pose().pushPose();
        graphics.pose().scale(guiScale, guiScale, 1.0f);
        graphics.blit(BACKGROUND, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        graphics.pose().popPose();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.pose().pushPose();
        // Cancels the outer scale from render so the dimmed backdrop still covers the whole
        // window.
        graphics.pose().scale(1.0f/guiScale, 1.0f/guiScale, 1.0f);
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.pose().popPose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Scale and translate the mouse position
        float scale = this.guiScale;
        // Converts the mouse into the scaled space that slots and widgets are laid out in, before
        // super.render tests hovering.
        int scaledMouseX = (int)(mouseX / scale);
        int scaledMouseY = (int)(mouseY / scale);

        // Set up the transformation for rendering
        graphics.pose().pushPose();
        graphics.pose().scale(scale, scale, 1.0f);

        // Render the background and other elements
        super.render(graphics, scaledMouseX, scaledMouseY, partialTick);
        renderTooltip(graphics, scaledMouseX, scaledMouseY);

        graphics.pose().popPose();

        // Display the information tooltip
        if (infoButton.isMouseOver(scaledMouseX, scaledMouseY)) {
            // Drawn after popPose with the raw mouse position, so this tooltip appears at native
            // size beside the real cursor.
            graphics.renderTooltip(font, Component.translatable("screen.sokosort.sorting_chest.info"), mouseX, mouseY);
        }
    }

    @Override
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Falls back to 1 when guiScale is zero or negative.
        float scale = this.guiScale <= 0 ? 1.0f : this.guiScale;

        // Translate the mouse positions back to screen coordinates
        int actualMouseX = (int)(mouseX * scale);
        int actualMouseY = (int)(mouseY * scale);

        graphics.pose().pushPose();
        // Undoing the scale keeps the hovered slot's tooltip at native size.
        graphics.pose().scale(1.0f / scale, 1.0f / scale, 1.0f);
        super.renderTooltip(graphics, actualMouseX, actualMouseY);
        graphics.pose().popPose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        double scaledX = mouseX / guiScale;
        double scaledY = mouseY / guiScale;

        // Tests the info button first with scaled coordinates; when it takes the click, the method
        // returns before the rest of the screen sees it.
        if (infoButton.mouseClicked(scaledX, scaledY, button)) {
            return true;
        }

        return super.mouseClicked(scaledX, scaledY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return super.mouseReleased(mouseX / guiScale, mouseY / guiScale, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drag deltas are distances, so they are scaled along with the position.
        return super.mouseDragged(mouseX / guiScale, mouseY / guiScale, button, dragX / guiScale, dragY / guiScale);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Scales only the position; the scroll amounts pass through unchanged.
        double scaledX = mouseX / guiScale;
        double scaledY = mouseY / guiScale;
        return super.mouseScrolled(scaledX, scaledY, deltaX, deltaY);
    }

    @Override
    public void resize(Minecraft minecraft, int width, int height) {
        super.resize(minecraft, width, height);
        // Recomputes the scale and position for the new window size.
        updateGuiScale();
    }
}
