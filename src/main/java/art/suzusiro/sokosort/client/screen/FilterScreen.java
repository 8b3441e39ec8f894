/*
 * Client screen for editing one item filter rule that lives in FilterMenu. Clicking an inventory
 * slot that holds an item fills the left list with that item, a "mod:<namespace>" tag and every
 * tag the stack has. Clicking an entry on either side asks the menu to cycle its include or
 * exclude state, and the right list is rebuilt from the menu's rule on every frame. The fixed
 * 256x256 layout is drawn inside a pose that shrinks when the window is too small, and every mouse
 * event is mapped back into layout coordinates through toScaledX/toScaledY before any hit test. A
 * preset mode puts built-in or user preset buttons in place of the left list; they replace or
 * merge into the rule and keep a snapshot so one more click can undo. Small toolbar buttons set
 * priority and the enabled flag, reset after five clicks, copy or paste the rule as clipboard
 * JSON, and choose how names are shown and which entry kinds the right list holds.
 */
package art.suzusiro.sokosort.client.screen;

import art.suzusiro.sokosort.filter.FilterPreset;
import art.suzusiro.sokosort.filter.FilterPresetManager;
import art.suzusiro.sokosort.filter.FilterRule;
import art.suzusiro.sokosort.menu.FilterMenu;
import art.suzusiro.sokosort.registry.ClientConfig;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Entry rows and list buttons are positioned from leftPos/topPos in unscaled layout units; only
 * render's pose transform and the mouse conversions know about the real window size.
 */
public class FilterScreen extends AbstractContainerScreen<FilterMenu> {
    public FilterScreen(FilterMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // 256x256 is the unscaled layout that updateGuiScale fits into the window, and every
        // offset constant below is measured in it.
        this.imageWidth = 256;
        this.imageHeight = 256;
        // The saved config value is used directly as an index into values(), so it must be 0, 1 or
        // 2 (FULL, END, SCROLL); TagModeButton writes it back on each click.
        this.tagDisplayMode = TagDisplayMode.values()[ClientConfig.TAG_DISPLAY_MODE.get()];
    }

    /**
     * Drawn at full imageWidth x imageHeight by renderScaledBackground, inside the scaled pose.
     */
    private static final ResourceLocation BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("sokosort", "textures/gui/container/filter.png");
    private static final ResourceLocation PRIORITY_LOW_ICON = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/icon/priority_low.png");
    private static final ResourceLocation PRIORITY_MID_ICON = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/icon/priority_mid.png");
    private static final ResourceLocation PRIORITY_HIGH_ICON = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/icon/priority_high.png");
    private static final ResourceLocation ON_ICON = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/icon/on.png");
    private static final ResourceLocation OFF_ICON = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/icon/off.png");
    private static final ResourceLocation DELETE_ICON = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/icon/delete.png");
    private static final ResourceLocation COPY_ICON = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/icon/copy.png");
    private static final ResourceLocation PASTE_ICON = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/icon/paste.png");
    private static final ResourceLocation UNDO_ICON = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/icon/undo.png");
    private static final ResourceLocation SHOW_FULL_ICON = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/icon/show_full.png");
    private static final ResourceLocation SHOW_END_ICON = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/icon/show_end.png");
    private static final ResourceLocation SHOW_SCROLL_ICON = ResourceLocation.fromNamespaceAndPath("sokosort", "textures/icon/show_scroll.png");

    /**
     * Slot last clicked while holding an item; render draws a translucent highlight over it, and a
     * completed reset clears it.
     */
    private Slot selectedSlot = null;
    /**
     * Entries built from the selected slot's stack and sorted by name; the left column shows
     * VISIBLE_LINES of them starting at candidateScroll.
     */
    private final List<FilterEntry> candidateList = new ArrayList<>();

    /**
     * Holds either an item or an item tag; exactly one of the two fields is non-null, and isItem
     * tells which constructor was used.
     */
    private static class FilterEntry {
        final Item item;
        final TagKey<Item> tag;
        final int state;

        FilterEntry(Item item, int state) {
            this.item = item;
            this.tag = null;
            this.state = state;
        }

        FilterEntry(TagKey<Item> tag, int state) {
            this.item = null;
            this.tag = tag;
            this.state = state;
        }

        /**
         * Every branch below depends on this; a tag entry has a null item, so item-only calls must
         * be guarded by it.
         */
        boolean isItem() { return item != null; }

        /**
         * Gives the registry id of the item or the tag location as "namespace:path"; both lists
         * sort by it, and the END display mode cuts it at the last ':' or '/'.
         */
        String getName() {
            if (isItem()) {
                return BuiltInRegistries.ITEM.getKey(item).toString();
            } else {
                // ResourceLocation でタグ名を取得
                return tag.location().toString();
            }
        }
    }

    /**
     * Cleared and refilled from the menu's rule at the start of each render, so it always matches
     * the current rule and view mode.
     */
    private final List<FilterEntry> filterEntries = new ArrayList<>();
    /**
     * Each scroll value is the index of the first visible row of its list; mouseScrolled keeps it
     * between 0 and size minus VISIBLE_LINES.
     */
    private int candidateScroll = 0;
    private int filterScroll = 0;
    private int presetScroll = 0;
    /**
     * guiScale, scaledLeft and scaledTop are only written by updateGuiScale; render and the
     * toScaled helpers both depend on them.
     */
    private float guiScale = 1.0F;
    private int scaledLeft = 0;
    private int scaledTop = 0;

    /**
     * Picks a scale that never enlarges the layout, centres the shrunk area in the window, then
     * moves leftPos/topPos so that the pose in render puts the layout there.
     */
    private void updateGuiScale() {
        float scaleX = (float) this.width / this.imageWidth;
        float scaleY = (float) this.height / this.imageHeight;
        // The scale is 1 unless one axis is short, and then the smaller ratio so both axes fit.
        // Example: a 200x300 window gives scaleX 0.78125 and scaleY about 1.17, so guiScale is
        // 0.78125.
        this.guiScale = scaleX < 1.0F || scaleY < 1.0F ? Math.min(scaleX, scaleY) : 1.0F;

        float scaledWidth = this.imageWidth * this.guiScale;
        float scaledHeight = this.imageHeight * this.guiScale;

        // With the example above the scaled size is 200x200, so scaledLeft is 0 and scaledTop is
        // round(100 / 2) = 50 window pixels.
        this.scaledLeft = Math.round((this.width - scaledWidth) / 2.0F);
        this.scaledTop = Math.round((this.height - scaledHeight) / 2.0F);

        // leftPos is chosen so that leftPos times guiScale is roughly scaledLeft. render
        // translates by scaledLeft, scales, then translates by -leftPos, so layout point leftPos
        // lands on scaledLeft. In the example topPos = round(50 / 0.78125) = 64.
        this.leftPos = Math.round(this.scaledLeft / this.guiScale);
        this.topPos = Math.round(this.scaledTop / this.guiScale);

        // Runs during init before the buttons are built, which is why layoutButtons checks each
        // field for null.
        layoutButtons();
        // Preset buttons only exist while a preset list is shown; otherwise the left column holds
        // candidate rows.
        if (!presetButtons.isEmpty()) {
            layoutPresetButtons();
        }
    }

    /**
     * Inverts the render transform from window x to layout x. With the example scale 0.78125,
     * scaledLeft 0 and leftPos 0, a window x of 100 maps to 128.
     */
    private double toScaledX(double mouseX) {
        return this.leftPos + (mouseX - this.scaledLeft) / this.guiScale;
    }

    /**
     * Same inverse for y; in the example a window y of 50 (scaledTop) maps to topPos 64, the top
     * edge of the layout.
     */
    private double toScaledY(double mouseY) {
        return this.topPos + (mouseY - this.scaledTop) / this.guiScale;
    }

    /**
     * These rows are not registered widgets. buildEntryButtons recreates them each frame, and
     * render and mouseClicked draw and test them by hand.
     */
    private final List<FilterEntryButton> candidateButtons = new ArrayList<>();
    private final List<FilterEntryButton> filterButtons = new ArrayList<>();

    /**
     * The ordinal is what ClientConfig stores, so the constant order decides what a saved number
     * means.
     */
    private enum TagDisplayMode { FULL, END, SCROLL }
    private TagDisplayMode tagDisplayMode = TagDisplayMode.FULL;
    private TagModeButton tagModeButton;

    /**
     * Chooses whether the right list shows items, tags or both; it is held only in this screen and
     * starts at ALL each time.
     */
    private enum FilterViewMode { ALL, ITEM, TAG }
    private FilterViewMode filterViewMode = FilterViewMode.ALL;
    private FilterModeButton filterModeButton;

    /**
     * Goes up by one per container tick and drives the SCROLL-mode text offset in both button
     * kinds.
     */
    private int textScrollTick = 0;
    private PriorityButton priorityButton;
    private ToggleButton enabledButton;
    private ResetButton resetButton;
    private CopyButton copyButton;

    // preset support
    private FilterRule originalRule = null;
    /**
     * Both lists are cleared and reloaded from the resource manager and the presets folder in
     * every init.
     */
    private final List<FilterPreset> builtInPresets = new ArrayList<>();
    private final List<FilterPreset> userPresets = new ArrayList<>();
    /**
     * Unlike the entry rows these are registered with addRenderableWidget, so they must be taken
     * out with removeWidget before the list is cleared.
     */
    private final List<Button> presetButtons = new ArrayList<>();
    /**
     * The main preset button cycles NORMAL -> USER -> BUILTIN -> NORMAL, and right click goes the
     * other way.
     */
    private enum PresetMode { NORMAL, USER, BUILTIN }
    private PresetMode presetMode = PresetMode.NORMAL;
    private Button presetButton;
    /**
     * The preset button now in undo mode; it is only meaningful while originalRule holds a
     * snapshot.
     */
    private PresetButton activePresetButton = null;

    // reset confirm
    private static final int RESET_REQUIRED = 5;
    /**
     * Counts down from RESET_REQUIRED on each reset click; most other clicks set it back to the
     * start, so the reset only fires after five clicks in a row on the reset button.
     */
    private int resetRemaining = RESET_REQUIRED;

    /**
     * Reads the state from the menu on each call, so a row's colours follow the rule as it
     * changes, whatever state the entry was built with.
     */
    private int getEntryState(FilterEntry entry) {
        return entry.isItem()
                ? this.menu.getItemState(entry.item)
                : this.menu.getTagState(entry.tag);
    }

    /**
     * Rebuilds one page of rows for each list. Row i sits at topPos + 18 + i * 18. Example: with
     * 12 candidates and candidateScroll 3, rows show indices 3 to 10.
     */
    private void buildEntryButtons() {
        candidateButtons.clear();
        filterButtons.clear();

        // In preset mode the preset buttons take the left column, so no candidate rows are built
        // and none can be clicked.
        if (presetMode == PresetMode.NORMAL) {
            // candidates on left
            int candidateX = this.leftPos + LIST_LEFT_X;
            int candidateY = this.topPos + LIST_TOP_Y;
            // The loop stops at VISIBLE_LINES rows or at the end of the list, whichever comes
            // first, so a short list gives fewer buttons.
            for (int i = 0; i < VISIBLE_LINES && candidateScroll + i < candidateList.size(); i++) {
                FilterEntry entry = candidateList.get(candidateScroll + i);
                int y = candidateY + i * ENTRY_HEIGHT;
                candidateButtons.add(new FilterEntryButton(candidateX, y, entry));
            }
        }

        // filter list on right
        int filterX = this.leftPos + LIST_RIGHT_X;
        // The right column uses the same row geometry as the left one, shifted to LIST_RIGHT_X.
        int filterY = this.topPos + LIST_TOP_Y;
        for (int i = 0; i < VISIBLE_LINES && filterScroll + i < filterEntries.size(); i++) {
            FilterEntry entry = filterEntries.get(filterScroll + i);
            int y = filterY + i * ENTRY_HEIGHT;
            filterButtons.add(new FilterEntryButton(filterX, y, entry));
        }
    }

    /**
     * Row in the preset list. A left click goes through onPress to handlePresetButton, which
     * replaces the rule or undoes. A right click merges the preset into the current rule.
     */
    private class PresetButton extends Button {
        private final FilterPreset preset;
        private final ItemStack iconStack;
        private final String name;
        private boolean returnMode = false;

        /**
         * The onPress lambda casts back to PresetButton so handlePresetButton can compare it with
         * activePresetButton.
         */
        PresetButton(int x, int y, FilterPreset preset) {
            super(x, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.empty(),
                    b -> handlePresetButton(preset, (PresetButton) b), Button.DEFAULT_NARRATION);
            this.preset = preset;
            this.name = preset.displayName;
            // If no item results from the preset's icon id, iconStack is EMPTY and the label
            // starts near the left edge, with no icon space kept.
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(preset.displayIcon));
            this.iconStack = item != null ? new ItemStack(item) : ItemStack.EMPTY;
            updateDefaultTooltip();
        }

        /**
         * The preset's own tooltip text, then two translated lines for left and right click, each
         * on its own line.
         */
        private void updateDefaultTooltip() {
            Component tip = Component.literal(preset.tooltip).append("\n")
                    .append(Component.translatable("screen.sokosort.filter.preset.left")).append("\n")
                    .append(Component.translatable("screen.sokosort.filter.preset.right"));
            setTooltip(Tooltip.create(tip));
        }

        /**
         * In undo mode the tooltip says that clicking restores the earlier rule; leaving undo mode
         * puts the preset tooltip back.
         */
        void setReturnMode(boolean mode) {
            this.returnMode = mode;
            if (mode) {
                setTooltip(Tooltip.create(
                        Component.translatable("screen.sokosort.filter.undo.tooltip")
                ));
            } else {
                updateDefaultTooltip();
            }
        }

        /**
         * A right click only merges outside undo mode. In undo mode, and for every other button,
         * the click goes to the base Button handling.
         */
        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (active && visible && isMouseOver(mouseX, mouseY)) {
                // A right click is consumed here and never reaches onPress, so it cannot trigger
                // the replace-or-undo path.
                if (button == 1 && !returnMode) {
                    addPreset(preset, this);
                    return true;
                }
                return super.mouseClicked(mouseX, mouseY, button);
            }
            return super.mouseClicked(mouseX, mouseY, button);
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            // The frame is filled and outlined 2 px beyond the button bounds, so rows 18 px apart
            // leave no gap between 16 px buttons.
            int borderColor = 0xFFFFFFFF;
            int fillColor = 0xFF606060;
            graphics.fill(getX() - 2, getY() - 2,
                    getX() + width + 2, getY() + height + 2, fillColor);
            graphics.hLine(getX() - 2, getX() + width + 2, getY() - 2, borderColor);
            graphics.hLine(getX() - 2, getX() + width + 2, getY() + height + 2, borderColor);
            graphics.vLine(getX() - 2, getY() - 2, getY() + height + 2, borderColor);
            graphics.vLine(getX() + width + 2, getY() - 2, getY() + height + 2, borderColor);

            // In undo mode the preset name and icon are not drawn; an undo icon and a translated
            // label take their place, and the method stops there.
            if (returnMode) {
                graphics.blit(UNDO_ICON, getX() + 1, getY() + 1, 0, 0, 14, 14, 14, 14);
                int textX = getX() + 18;
                Component text = Component.translatable("screen.sokosort.filter.undo");
                graphics.drawString(font, text, textX, getY() + 6, 0xFFFFFF, false);
                return;
            }

            // The label starts 2 px in, or 20 px in when an item icon is drawn in the first 16 px.
            int textX = getX() + 2;
            if (!iconStack.isEmpty()) {
                graphics.renderFakeItem(iconStack, getX(), getY());
                textX = getX() + 20;
            }

            // Width left for text after the icon or padding and a 2 px right margin; with an icon
            // it is 100 - 20 - 2 = 78.
            int availWidth = width - (textX - getX()) - 2;
            String fullText = name;
            String displayText = fullText;

            // END mode keeps only the part after the last ':' or '/'. Example: "ns:tools/axes"
            // shows "axes". With neither separator the index is -1 and the whole name stays.
            if (tagDisplayMode == TagDisplayMode.END) {
                int idx1 = fullText.lastIndexOf(':');
                int idx2 = fullText.lastIndexOf('/');
                int idx = Math.max(idx1, idx2);
                displayText = fullText.substring(idx + 1);

                // If the short name still does not fit, it is cut to the width minus the ellipsis
                // and the ellipsis is added at the end.
                if (font.width(displayText) > availWidth) {
                    String ellipsis = "\u2026";
                    int ellipsisWidth = font.width(ellipsis);
                    displayText = font.plainSubstrByWidth(displayText, availWidth - ellipsisWidth) + ellipsis;
                }

            } else if (tagDisplayMode == TagDisplayMode.FULL) {
                // FULL mode keeps the end of the name: it drops leading characters until the rest
                // fits next to a leading ellipsis. If no suffix fits, the loop finds nothing and
                // the full name is drawn.
                int textWidth = font.width(fullText);
                if (textWidth > availWidth) {
                    String ellipsis = "\u2026";
                    int ellipsisWidth = font.width(ellipsis);
                    int allowedWidth = availWidth - ellipsisWidth;

                    for (int i = 0; i < fullText.length(); i++) {
                        String sub = fullText.substring(i);
                        if (font.width(sub) <= allowedWidth) {
                            displayText = ellipsis + sub;
                            break;
                        }
                    }
                }

            } else {
                // SCROLL mode only animates names too wide for the space; a name that fits falls
                // through and is drawn plainly below.
                int textWidth = font.width(fullText);
                if (textWidth > availWidth) {
                    // The name's hash shifts the starting phase, so different long names do not
                    // all scroll in step.
                    int hash = Math.abs(fullText.hashCode());
                    int totalWidth = textWidth + availWidth;
                    // offset runs from 0 to totalWidth - 1 and then wraps. Example: textWidth 150
                    // and availWidth 78 give a 228-step cycle.
                    int offset = (textScrollTick + hash) % totalWidth;
                    // The scissor clips the sliding text to the label area, so nothing spills over
                    // the icon or the frame.
                    graphics.enableScissor(textX, getY(), textX + availWidth, getY() + 20);
                    // The text starts fully visible at offset 0 and moves left as offset grows,
                    // then jumps back on wrap.
                    graphics.drawString(font, fullText, textX - offset, getY() + 6, 0xFFFFFF, false);
                    graphics.disableScissor();
                    return;
                }
            }

            // END and FULL results, and short names in SCROLL mode, are drawn here at one fixed
            // position.
            graphics.drawString(font, displayText, textX, getY() + 6, 0xFFFFFF, false);
        }
    }


    /**
     * Row for one filter entry, in the candidate or the filter list. Clicking asks the menu to
     * cycle the entry's state, and drawing reads the live state.
     */
    private class FilterEntryButton extends Button {
        final FilterEntry entry;

        FilterEntryButton(int x, int y, FilterEntry entry) {
            // onPress is a no-op because mouseClicked below handles every button itself and never
            // calls super.
            super(x, y, BUTTON_WIDTH, BUTTON_HEIGHT, Component.empty(), btn -> {}, Button.DEFAULT_NARRATION);
            this.entry = entry;

            // ツールチップにはエントリ名（生文字列）を出す
            setTooltip(Tooltip.create(Component.literal(entry.getName())));
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // Left click cycles forward and right click calls the reverse variant with true. Any
            // button over the row, middle included, is consumed and returns true.
            if (active && visible && isMouseOver(mouseX, mouseY)) {
                if (entry.isItem()) {
                    if (button == 0) menu.cycleItem(entry.item);
                    else if (button == 1) menu.cycleItem(entry.item, true);
                } else {
                    if (button == 0) menu.cycleTag(entry.tag);
                    else if (button == 1) menu.cycleTag(entry.tag, true);
                }
                return true;
            }
            return false;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // State 1 gets a white border, -1 a grey border on a darker fill, and any other value
            // a dim border on the normal fill.
            int state = getEntryState(entry);
            int borderColor = state == 1 ? 0xFFFFFFFF : state == -1 ? 0xFFAAAAAA : 0xFF888888;
            int fillColor = state == -1 ? 0xFF404040 : 0xFF606060;
            graphics.fill(getX() - 2, getY() - 2,
                    getX() + width + 2, getY() + height + 2, fillColor);
            graphics.hLine(getX() - 2, getX() + width + 2, getY() - 2, borderColor);
            graphics.hLine(getX() - 2, getX() + width + 2, getY() + height + 2, borderColor);
            graphics.vLine(getX() - 2, getY() - 2, getY() + height + 2, borderColor);
            graphics.vLine(getX() + width + 2, getY() - 2, getY() + height + 2, borderColor);

            // Item rows keep 20 px on the left for the item icon; tag rows only keep 2 px of
            // padding.
            int textX = getX() + (entry.isItem() ? 20 : 2);
            if (entry.isItem()) {
                graphics.renderFakeItem(new ItemStack(entry.item), getX(), getY());
            }

            String fullText = entry.getName();
            // Available width: 100 - 20 - 2 = 78 for items and 100 - 2 - 2 = 96 for tags.
            int availWidth = width - (entry.isItem() ? 20 : 2) - 2;
            String displayText = fullText;

            // Same shortening as in PresetButton: the part after the last separator, with an
            // ellipsis if it is still too wide.
            if (tagDisplayMode == TagDisplayMode.END) {
                int idx1 = fullText.lastIndexOf(':');
                int idx2 = fullText.lastIndexOf('/');
                int idx = Math.max(idx1, idx2);
                displayText = fullText.substring(idx + 1);

                if (font.width(displayText) > availWidth) {
                    String ellipsis = "\u2026";
                    int ellipsisWidth = font.width(ellipsis);
                    displayText = font.plainSubstrByWidth(displayText, availWidth - ellipsisWidth) + ellipsis;
                }

            } else if (tagDisplayMode == TagDisplayMode.FULL) {
                // Drops leading characters until the tail fits after the ellipsis; the kept suffix
                // is drawn below with coloured separators.
                int textWidth = font.width(fullText);
                if (textWidth > availWidth) {
                    String ellipsis = "\u2026";
                    int ellipsisWidth = font.width(ellipsis);
                    int allowedWidth = availWidth - ellipsisWidth;

                    for (int i = 0; i < fullText.length(); i++) {
                        String sub = fullText.substring(i);
                        if (font.width(sub) <= allowedWidth) {
                            displayText = ellipsis + sub;
                            break;
                        }
                    }
                }

            } else {
                // SCROLL mode
                int textWidth = font.width(fullText);
                // The text enters from the right edge: x = textX + availWidth - offset. At offset
                // totalWidth it would reach textX - textWidth, fully past the left edge, so one
                // cycle covers entering and leaving.
                if (textWidth > availWidth) {
                    int hash = Math.abs(fullText.hashCode());
                    int totalWidth = textWidth + availWidth;
                    int offset = (textScrollTick + hash) % totalWidth;
                    graphics.enableScissor(textX, getY(), textX + availWidth, getY() + height);
                    // The drop shadow is on here, unlike PresetButton's scrolling text, and y is 4
                    // instead of 6.
                    graphics.drawString(font, fullText, textX + availWidth - offset, getY() + 4, 0xFFFFFF);
                    graphics.disableScissor();
                    return;
                }
            }

            // FULL mode highlights separators; END draws plain text
            int drawX = textX;
            // FULL mode draws one character at a time so ':' and '/' can be red, moving x by each
            // character's own width.
            if (tagDisplayMode == TagDisplayMode.FULL) {
                for (int i = 0; i < displayText.length(); i++) {
                    char ch = displayText.charAt(i);
                    int color = (ch == ':' || ch == '/') ? 0xFF0000 : 0xFFFFFF;
                    String sChar = String.valueOf(ch);
                    graphics.drawString(font, sChar, drawX, getY() + 4, color);
                    drawX += font.width(sChar);
                }
            } else {
                // END mode, and FULL names that fit, are drawn in one plain white pass.
                graphics.drawString(font, displayText, drawX, getY() + 4, 0xFFFFFF);
            }
        }
    }

    /**
     * Icon button whose look comes from a supplier and whose left and right clicks run separate
     * callbacks; init wires it to the menu's priority.
     */
    private class PriorityButton extends Button {
        private final Supplier<Integer> prioritySupplier;
        private final Runnable onNext;
        private final Runnable onPrev;

        PriorityButton(int x, int y, Supplier<Integer> prioritySupplier,
                       Runnable onNext, Runnable onPrev) {
            super(x, y, ICON_BUTTON_SIZE, ICON_BUTTON_SIZE, Component.empty(), btn -> {}, Button.DEFAULT_NARRATION);
            this.prioritySupplier = prioritySupplier;
            this.onNext = onNext;
            this.onPrev = onPrev;
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (active && visible && isMouseOver(mouseX, mouseY)) {
                // Only left and right click run a callback, but any button over it is consumed.
                if (button == 0) onNext.run();
                else if (button == 1) onPrev.run();
                return true;
            }
            return false;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            // Focus is dropped before drawing each frame, so the base button look depends only on
            // hover and not on an earlier click.
            setFocused(false);
            super.renderWidget(graphics, mouseX, mouseY, delta);
            int prio = prioritySupplier.get();
            // Priority 2 shows the high icon, 1 the middle icon, and any other value the low icon.
            ResourceLocation icon = prio == 2 ? PRIORITY_HIGH_ICON : prio == 1 ? PRIORITY_MID_ICON : PRIORITY_LOW_ICON;
            graphics.blit(icon, getX() + 1, getY() + 1, 0, 0, 14, 14, 14, 14);
        }
    }

    /**
     * Same pattern as PriorityButton with a boolean state; init wires both directions to invert
     * the menu's enabled flag.
     */
    private class ToggleButton extends Button {
        private final BooleanSupplier stateSupplier;
        private final Runnable onNext;
        private final Runnable onPrev;

        ToggleButton(int x, int y, BooleanSupplier stateSupplier,
                     Runnable onNext, Runnable onPrev) {
            super(x, y, ICON_BUTTON_SIZE, ICON_BUTTON_SIZE, Component.empty(), btn -> {}, Button.DEFAULT_NARRATION);
            this.stateSupplier = stateSupplier;
            this.onNext = onNext;
            this.onPrev = onPrev;
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (active && visible && isMouseOver(mouseX, mouseY)) {
                if (button == 0) onNext.run();
                else if (button == 1) onPrev.run();
                return true;
            }
            return false;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            setFocused(false);
            super.renderWidget(graphics, mouseX, mouseY, delta);
            // The on/off icon comes from the supplier on each frame, so it follows changes made
            // elsewhere to the menu.
            boolean enabled = stateSupplier.getAsBoolean();
            ResourceLocation icon = enabled ? ON_ICON : OFF_ICON;
            graphics.blit(icon, getX() + 1, getY() + 1, 0, 0, 14, 14, 14, 14);
        }
    }

    /**
     * Cycles the right list between ALL, ITEM and TAG and labels itself with a single letter.
     */
    private class FilterModeButton extends Button {
        FilterModeButton(int x, int y) {
            super(x, y, ICON_BUTTON_SIZE, ICON_BUTTON_SIZE, Component.empty(), btn -> {}, Button.DEFAULT_NARRATION);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (active && visible && isMouseOver(mouseX, mouseY)) {
                if (button == 0) {
                    int ord = filterViewMode.ordinal();
                    // Forward step wraps with modulo: TAG (2) goes to (2 + 1) % 3 = 0, ALL.
                    filterViewMode = FilterViewMode.values()[(ord + 1) % FilterViewMode.values().length];
                } else if (button == 1) {
                    int ord = filterViewMode.ordinal();
                    // Adding length before subtracting keeps the value non-negative: ALL (0)
                    // becomes (0 + 3 - 1) % 3 = 2, TAG.
                    filterViewMode = FilterViewMode.values()[(ord + FilterViewMode.values().length - 1) % FilterViewMode.values().length];
                }
                // The filtered list can shrink, so scrolling restarts at the top rather than
                // pointing past the end; render rebuilds the rows on the next frame.
                filterScroll = 0;
                // rebuild widgets will occur in render
                return true;
            }
            return false;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            setFocused(false);
            super.renderWidget(graphics, mouseX, mouseY, delta);
            String text = filterViewMode == FilterViewMode.ALL ? "A" : filterViewMode == FilterViewMode.ITEM ? "I" : "T";
            graphics.drawString(font, text, getX() + 4, getY() + 4, 0xFFFFFFFF, false);
            String key = filterViewMode == FilterViewMode.ALL ? "screen.sokosort.filter.filtermode.all" :
                         filterViewMode == FilterViewMode.ITEM ? "screen.sokosort.filter.filtermode.item" : "screen.sokosort.filter.filtermode.tag";
            // The tooltip is set again each frame so it always names the current mode.
            setTooltip(Tooltip.create(Component.translatable(key)));
        }
    }

    /**
     * Cycles the name display mode shared by entry rows and preset rows, and stores it in the
     * client config.
     */
    private class TagModeButton extends Button {

        TagModeButton(int x, int y) {
            super(x, y, ICON_BUTTON_SIZE, ICON_BUTTON_SIZE,
                    Component.empty(), btn -> {}, Button.DEFAULT_NARRATION);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (active && visible && isMouseOver(mouseX, mouseY)) {
                if (button == 0) {
                    int ord = tagDisplayMode.ordinal();
                    // Forward and backward stepping use the same modulo wrapping as
                    // FilterModeButton.
                    tagDisplayMode = TagDisplayMode.values()[(ord + 1) % TagDisplayMode.values().length];
                } else if (button == 1) {
                    int ord = tagDisplayMode.ordinal();
                    tagDisplayMode = TagDisplayMode.values()[(ord + TagDisplayMode.values().length - 1) % TagDisplayMode.values().length];
                }
                // The config is written and saved on every consumed click; a middle click leaves
                // the mode as it is but still saves.
                ClientConfig.TAG_DISPLAY_MODE.set(tagDisplayMode.ordinal());
                ClientConfig.save();
                return true;
            }
            return false;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            setFocused(false);
            super.renderWidget(graphics, mouseX, mouseY, delta);
            ResourceLocation icon = tagDisplayMode == TagDisplayMode.FULL ? SHOW_FULL_ICON :
                                                  tagDisplayMode == TagDisplayMode.END ? SHOW_END_ICON : SHOW_SCROLL_ICON;
            graphics.blit(icon, getX() + 1, getY() + 1, 0, 0, 14, 14, 14, 14);
            String key = tagDisplayMode == TagDisplayMode.FULL ? "screen.sokosort.filter.tagmode.full" :
                         tagDisplayMode == TagDisplayMode.END ? "screen.sokosort.filter.tagmode.end" : "screen.sokosort.filter.tagmode.scroll";
            setTooltip(Tooltip.create(Component.translatable(key)));
        }
    }

    /**
     * Each press counts down resetRemaining through onResetButtonPressed; the screen's
     * mouseClicked calls this button directly before any other handling.
     */
    private class ResetButton extends Button {
        ResetButton(int x, int y) {
            // onPress runs through the base Button click handling; the screen returns at once when
            // it is consumed, so the button is not also reached through the widget pass.
            super(x, y, ICON_BUTTON_SIZE, ICON_BUTTON_SIZE, Component.empty(), b -> onResetButtonPressed(), Button.DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            setFocused(false);
            super.renderWidget(graphics, mouseX, mouseY, delta);
            graphics.blit(DELETE_ICON, getX() + 1, getY() + 1, 0, 0, 14, 14, 14, 14);
            // The count appears only after the first press. Example: after two presses it shows
            // "3", centred across the 16 px icon.
            if (resetRemaining < RESET_REQUIRED) {
                String txt = String.valueOf(resetRemaining);
                int tx = getX() + (ICON_BUTTON_SIZE - font.width(txt)) / 2;
                int ty = getY() + 4;
                graphics.drawString(font, txt, tx, ty, 0xFFFFFFFF, true);
            }
        }
    }

    /**
     * Copies the rule when it has any entries and pastes from the clipboard when it has none; both
     * mouse buttons do the same.
     */
    private class CopyButton extends Button {
        CopyButton(int x, int y) {
            super(x, y, ICON_BUTTON_SIZE, ICON_BUTTON_SIZE, Component.empty(), btn -> {}, Button.DEFAULT_NARRATION);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (active && visible && isMouseOver(mouseX, mouseY)) {
                // Any button over it is consumed; the screen then restarts the reset countdown
                // after this returns true.
                if (button == 0 || button == 1) onCopyButtonPressed();
                return true;
            }
            return false;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            setFocused(false);
            super.renderWidget(graphics, mouseX, mouseY, delta);
            // The icon uses the same hasFilter test as the click and the tooltip, so all three
            // agree on copy or paste.
            ResourceLocation icon = hasFilter() ? COPY_ICON : PASTE_ICON;
            graphics.blit(icon, getX() + 1, getY() + 1, 0, 0, 14, 14, 14, 14);
        }
    }

    /**
     * Each list shows 8 rows of 18 px, 144 px in all; the scrollbar is 4 px wide.
     */
    private static final int VISIBLE_LINES = 8;
    private static final int ENTRY_HEIGHT = 18;
    private static final int SCROLLBAR_WIDTH = 4;

    /**
     * Rows are 100x16. The left column runs from x 8 to 108 and the right column from 148 to 248,
     * inside the 256 px layout.
     */
    private static final int BUTTON_WIDTH = 100;
    private static final int BUTTON_HEIGHT = 16;
    private static final int LIST_LEFT_X = 8;
    private static final int LIST_RIGHT_X = 148;
    private static final int LIST_TOP_Y = 18;

    /**
     * The toolbar is placed from centerX = leftPos + 108. The right group starts at leftPos + 216
     * and the left group at leftPos + 7, with icons 17 px apart.
     */
    private static final int CENTER_X_OFFSET = 108;
    private static final int ICON_BUTTON_SIZE = 16;
    private static final int BUTTON_MARGIN = 1;
    private static final int BUTTON_STEP = ICON_BUTTON_SIZE + BUTTON_MARGIN;

    /**
     * The first toolbar row is at topPos + 174 and the second 17 px lower, at 191.
     */
    private static final int BUTTON_BASE_Y = 174;
    private static final int RIGHT_BUTTON_BASE_X = 108;
    private static final int LEFT_BUTTON_BASE_X = -101;

    /**
     * Runs when the screen opens and again on every resize, so the buttons and preset lists are
     * rebuilt each time.
     */
    @Override
    protected void init() {
        // The base init sets leftPos/topPos for an unscaled centre; updateGuiScale must come after
        // it to replace them with the scaled values used below.
        super.init();
        updateGuiScale();

        // Same geometry as layoutButtons; the two must change together or a resize will move
        // buttons away from where init put them.
        int centerX = this.leftPos + CENTER_X_OFFSET;
        int rightBaseX = centerX + RIGHT_BUTTON_BASE_X;
        int leftBaseX = centerX + LEFT_BUTTON_BASE_X;
        int rightBaseY = this.topPos + BUTTON_BASE_Y;
        // The left group's second row and the right group's lower icons are one BUTTON_STEP down;
        // the right group's icons also sit 1 px lower than the left group's.
        int leftBaseY = rightBaseY + BUTTON_STEP;
        int rightBaseInnerY = rightBaseY + BUTTON_MARGIN;
        int leftBaseInnerY = leftBaseY + BUTTON_MARGIN;

        // Right group, top row: priority, then the enabled toggle 17 px to its right.
        priorityButton = new PriorityButton(rightBaseX, rightBaseInnerY,
                () -> this.menu.getPriority(),
                () -> {
                    int current = this.menu.getPriority();
                    // Left click steps 2 -> 1 -> 0 -> 2. Any value other than 1 or 2 counts as 0
                    // and goes to 2.
                    int next = (current == 2) ? 1 : (current == 1) ? 0 : 2;
                    this.menu.setPriority(next);
                },
                () -> {
                    int current = this.menu.getPriority();
                    // Right click steps the other way, 2 -> 0 -> 1 -> 2; values other than 1 or 2
                    // go to 1.
                    int prev = (current == 2) ? 0 : (current == 1) ? 2 : 1;
                    this.menu.setPriority(prev);
                });
        addRenderableWidget(priorityButton);

        // Both directions invert the same flag, so left and right click do the same thing.
        enabledButton = new ToggleButton(rightBaseX + BUTTON_STEP, rightBaseInnerY,
                () -> this.menu.isEnabled(),
                () -> this.menu.setEnabled(!this.menu.isEnabled()),
                () -> this.menu.setEnabled(!this.menu.isEnabled()));
        addRenderableWidget(enabledButton);

        // Right group, second row: reset, then copy/paste.
        resetButton = new ResetButton(rightBaseX, leftBaseInnerY);
        addRenderableWidget(resetButton);

        copyButton = new CopyButton(rightBaseX + BUTTON_STEP, leftBaseInnerY);
        addRenderableWidget(copyButton);

        // tag display mode button
        tagModeButton = new TagModeButton(leftBaseX, rightBaseY);
        // Left group, top row: name display mode, then the filter view mode.
        addRenderableWidget(tagModeButton);

        // filter mode button
        filterModeButton = new FilterModeButton(leftBaseX + BUTTON_STEP, rightBaseY);
        addRenderableWidget(filterModeButton);

        // preset loading
        builtInPresets.clear();
        // Built-in presets come from the game's resource manager.
        userPresets.clear();
        builtInPresets.addAll(FilterPresetManager.loadBuiltInPresets(Minecraft.getInstance().getResourceManager()));
        // User presets are read from the "sokosort/presets" folder under the game directory.
        Path userDir = Minecraft.getInstance().gameDirectory.toPath().resolve("sokosort").resolve("presets");
        userPresets.addAll(FilterPresetManager.loadUserPresets(userDir));

        // preset button
        presetButton = Button.builder(Component.translatable("screen.sokosort.filter.preset.button"), b -> onPresetButtonPressed())
                .pos(leftBaseX, leftBaseY).size(ICON_BUTTON_SIZE, ICON_BUTTON_SIZE)
                .tooltip(Tooltip.create(Component.translatable("screen.sokosort.filter.preset.show")))
                .build();
                // The main preset button sits in the left group's second row; its clicks are
                // handled in mouseClicked, which checks it before the widget pass.
                addRenderableWidget(presetButton);
                // Puts the tooltip for the current preset mode in place of the default one given
                // by the builder when init runs again while a preset list is open.
                updatePresetTooltip();
    }
        
    /**
     * Moves the existing toolbar buttons after a scale change, without rebuilding them.
     */
    private void layoutButtons() {
        int centerX = this.leftPos + CENTER_X_OFFSET;
        int rightBaseX = centerX + RIGHT_BUTTON_BASE_X;
        int leftBaseX = centerX + LEFT_BUTTON_BASE_X;
        int rightBaseY = this.topPos + BUTTON_BASE_Y;
        int leftBaseY = rightBaseY + BUTTON_STEP;
        int rightBaseInnerY = rightBaseY + BUTTON_MARGIN;
        int leftBaseInnerY = leftBaseY + BUTTON_MARGIN;

        // Each field is null until the first init creates it, and updateGuiScale calls this before
        // then.
        if (priorityButton != null) priorityButton.setPosition(rightBaseX, rightBaseInnerY);
        if (enabledButton != null) enabledButton.setPosition(rightBaseX + BUTTON_STEP, rightBaseInnerY);
        if (resetButton != null) resetButton.setPosition(rightBaseX, leftBaseInnerY);
        if (copyButton != null) copyButton.setPosition(rightBaseX + BUTTON_STEP, leftBaseInnerY);
        if (tagModeButton != null) tagModeButton.setPosition(leftBaseX, rightBaseY);
        if (filterModeButton != null) filterModeButton.setPosition(leftBaseX + BUTTON_STEP, rightBaseY);
        if (presetButton != null) presetButton.setPosition(leftBaseX, leftBaseY);
    }

    private void layoutPresetButtons() {
        // Places preset rows at the same row positions used by candidate rows.
        if (presetButtons == null || presetButtons.isEmpty()) return;
        int x = this.leftPos + LIST_LEFT_X;
        int y = this.topPos + LIST_TOP_Y;
        for (int i = 0; i < presetButtons.size(); i++) {
            // Only the rows built by showPresetButtons are moved; their contents and presetScroll
            // stay the same.
            presetButtons.get(i).setPosition(x, y + i * ENTRY_HEIGHT);
        }
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Advanced once per container tick, so scroll speed is tied to the tick rate and not the
        // frame rate.
        textScrollTick++;
    }

    private void onResetButtonPressed() {
        // Each press takes one off. From 5 the fifth press reaches 0 and clears the rule; earlier
        // presses only change the count shown on the button.
        resetRemaining--;
        if (resetRemaining <= 0) {
            this.menu.resetRule();
            selectedSlot = null;
            // Along with the rule, the selection and the candidate list are cleared, so the left
            // column is empty until a slot is clicked again.
            candidateList.clear();
            candidateScroll = 0;
            resetResetState();
        }
    }

    /**
     * Sets the countdown back to the start; called from mouseClicked for every click that is not
     * on the reset button.
     */
    private void resetResetState() {
        resetRemaining = RESET_REQUIRED;
    }

    /**
     * Rebuilds the candidate list from one slot: the item, a tag named after the item's namespace,
     * then all of the stack's tags, sorted by name.
     */
    private void updateCandidateFromSlot(Slot slot) {
        ItemStack stack = slot.getItem();
        candidateList.clear();
        candidateScroll = 0;
        // An empty slot leaves the list empty, with scroll at 0.
        if (stack.isEmpty()) return;

        // The item entry goes in first but takes no fixed position, because the sort below mixes
        // items and tags.
        candidateList.add(new FilterEntry(stack.getItem(), this.menu.getItemState(stack.getItem())));

        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // The extra tag uses the "mod" namespace with the item's namespace as its path. Example:
        // an item "minecraft:stone" gives "mod:minecraft".
        TagKey<Item> modTag = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("mod", id.getNamespace()));
        candidateList.add(new FilterEntry(modTag, this.menu.getTagState(modTag)));

        stack.getTags().forEach(tag -> candidateList.add(new FilterEntry(tag, this.menu.getTagState(tag))));
        // Sorting by getName orders entries by their "namespace:path" strings.
        candidateList.sort(Comparator.comparing(FilterEntry::getName));
    }

    /**
     * With entries present it writes the rule's JSON to the clipboard. With none, it tries to read
     * a rule from the clipboard and apply it.
     */
    private void onCopyButtonPressed() {
        Minecraft mc = Minecraft.getInstance();
        if (hasFilter()) {
            // This is the form the paste branch expects to read back.
            String data = this.menu.getRule().toJson().toString();
            mc.keyboardHandler.setClipboard(data);
        } else {
            String clip = mc.keyboardHandler.getClipboard();
            try {
                // getAsJsonObject throws when the clipboard text is a JSON array or a primitive;
                // the catch below handles that as well as text that is not JSON.
                JsonObject obj = JsonParser.parseString(clip).getAsJsonObject();
                // All six keys must be present before fromJson is tried; otherwise an invalid
                // message is shown on the action bar.
                if (obj.has("prio") && obj.has("enabled") && obj.has("items_inc")
                        && obj.has("items_exc") && obj.has("tags_inc") && obj.has("tags_exc")) {
                    FilterRule rule = FilterRule.fromJson(obj);
                    // The parsed rule goes to the menu in one call; the right list shows it on the
                    // next frame.
                    this.menu.applyRule(rule);
                } else {
                    mc.player.displayClientMessage(Component.translatable("screen.sokosort.filter.invalid"), true);
                }
            } catch (Exception e) {
                // Any failure, in parsing, conversion or applying, shows the same invalid message.
                mc.player.displayClientMessage(Component.translatable("screen.sokosort.filter.invalid"), true);
            }
        }
    }

    /**
     * True when any of the four include or exclude lists has an entry; priority and the enabled
     * flag do not count.
     */
    private boolean hasFilter() {
        FilterRule rule = this.menu.getRule();
        return !rule.includeItems.isEmpty() || !rule.excludeItems.isEmpty()
                || !rule.includeTags.isEmpty() || !rule.excludeTags.isEmpty();
    }

    /**
     * Left click on the main preset button steps the preset mode forward.
     */
    private void onPresetButtonPressed() {
        cyclePresetMode(false);
    }

    /**
     * Clicking the button that is in undo mode, while a snapshot exists, restores the rule. Any
     * other preset button replaces the rule with its preset.
     */
    private void handlePresetButton(FilterPreset preset, PresetButton btn) {
        if (originalRule != null && btn == activePresetButton) {
            restoreOriginalFilter();
        } else {
            applyPreset(preset, btn);
        }
    }

    /**
     * The snapshot is taken only when none exists. Switching from one preset to another still
     * undoes to the rule from before the first preset, not to the previous preset.
     */
    private void applyPreset(FilterPreset preset, PresetButton btn) {
        if (originalRule == null) {
            originalRule = FilterRule.fromTag(this.menu.getRule().toTag());
        }
        // The preset's rule replaces the whole current rule in the menu.
        this.menu.applyRule(preset.rule);
        // Only one button is in undo mode at a time; the previous one goes back to its normal
        // label first.
        if (activePresetButton != null) activePresetButton.setReturnMode(false);
        activePresetButton = btn;
        btn.setReturnMode(true);
        updatePresetTooltip();
    }

    /**
     * Merges the preset into a copy of the current rule: the four lists gain the preset's entries,
     * and the rest of the current rule is kept from the copy.
     */
    private void addPreset(FilterPreset preset, PresetButton btn) {
        if (originalRule == null) {
            originalRule = FilterRule.fromTag(this.menu.getRule().toTag());
        }
        // The current rule is copied through a tag round trip so the merge builds a separate
        // object, and the snapshot above is taken the same way.
        FilterRule merged = FilterRule.fromTag(this.menu.getRule().toTag());
        merged.includeItems.addAll(preset.rule.includeItems);
        merged.excludeItems.addAll(preset.rule.excludeItems);
        merged.includeTags.addAll(preset.rule.includeTags);
        merged.excludeTags.addAll(preset.rule.excludeTags);
        // Undo after a merge restores the snapshot, which removes the merged entries as well.
        this.menu.applyRule(merged);
        if (activePresetButton != null) activePresetButton.setReturnMode(false);
        activePresetButton = btn;
        btn.setReturnMode(true);
        updatePresetTooltip();
    }

    /**
     * After restoring, the snapshot is dropped, so the next preset click takes a new one from the
     * restored rule.
     */
    private void restoreOriginalFilter() {
        if (originalRule != null) {
            this.menu.applyRule(originalRule);
            originalRule = null;
            if (activePresetButton != null) {
                activePresetButton.setReturnMode(false);
                activePresetButton = null;
            }
            updatePresetTooltip();
        }
    }

    /**
     * Keeps the applied preset, drops its undo and closes the preset list back to NORMAL. It does
     * nothing when there is no snapshot, so with no preset applied the list stays open.
     */
    private void clearPresetReturnState() {
        if (originalRule != null) {
            originalRule = null;
            if (activePresetButton != null) {
                activePresetButton.setReturnMode(false);
                activePresetButton = null;
            }
            // hidePresetButtons also clears activePresetButton, so the reset of it just above only
            // affects how that button is drawn if it is shown again.
            hidePresetButtons();
            presetMode = PresetMode.NORMAL;
            updatePresetTooltip();
        }
    }

    /**
     * Changing mode keeps the applied rule but discards the undo snapshot, then shows or hides the
     * preset rows for the new mode.
     */
    private void cyclePresetMode(boolean reverse) {
        // The snapshot only holds for the list it was taken from; leaving that list makes the
        // current rule final.
        if (originalRule != null) {
            originalRule = null;
            if (activePresetButton != null) {
                activePresetButton.setReturnMode(false);
                activePresetButton = null;
            }
        }
        if (reverse) {
            switch (presetMode) {
                case NORMAL -> presetMode = PresetMode.BUILTIN;
                case USER -> presetMode = PresetMode.NORMAL;
                case BUILTIN -> presetMode = PresetMode.USER;
            }
        } else {
            switch (presetMode) {
                case NORMAL -> presetMode = PresetMode.USER;
                case USER -> presetMode = PresetMode.BUILTIN;
                case BUILTIN -> presetMode = PresetMode.NORMAL;
            }
        }
        // Entering a list, including USER -> BUILTIN, starts at the top.
        if (presetMode != PresetMode.NORMAL) {
            presetScroll = 0;
        }
        // NORMAL removes the preset widgets, so the candidate rows can draw again and take clicks.
        if (presetMode == PresetMode.NORMAL) {
            hidePresetButtons();
        } else {
            showPresetButtons();
        }
        updatePresetTooltip();
    }

    private void showPresetButtons() {
        // Rebuilds the visible page from scratch. This also clears activePresetButton, so after a
        // wheel scroll no row shows undo even while a snapshot is still held.
        hidePresetButtons();
        List<FilterPreset> list = presetMode == PresetMode.BUILTIN ? builtInPresets : userPresets;
        // An empty list gets one inactive placeholder row, so the column is not blank and nothing
        // in it can be clicked.
        if (list.isEmpty()) {
            int x = this.leftPos + LIST_LEFT_X;
            int y = this.topPos + LIST_TOP_Y;
            Button btn = Button.builder(Component.translatable("screen.sokosort.filter.preset.empty_button"), b -> {})
                    .pos(x, y).size(BUTTON_WIDTH, BUTTON_HEIGHT)
                    .tooltip(Tooltip.create(Component.translatable("screen.sokosort.filter.preset.empty")))
                    .build();
            btn.active = false;
            presetButtons.add(btn);
            addRenderableWidget(btn);
            return;
        }
        // Scroll is clamped to the list length. Example: 11 presets give max 11 - 8 = 3, so
        // presetScroll stays within 0 to 3.
        int max = Math.max(0, list.size() - VISIBLE_LINES);
        presetScroll = Math.max(0, Math.min(presetScroll, max));
        for (int i = 0; i < VISIBLE_LINES && presetScroll + i < list.size(); i++) {
            FilterPreset preset = list.get(presetScroll + i);
            int x = this.leftPos + LIST_LEFT_X;
            int y = this.topPos + LIST_TOP_Y + i * ENTRY_HEIGHT;
            PresetButton btn = new PresetButton(x, y, preset);
            presetButtons.add(btn);
            addRenderableWidget(btn);
        }
    }

    /**
     * Each button is removed from the screen's widgets before the list is cleared; otherwise they
     * would still be drawn and clickable.
     */
    private void hidePresetButtons() {
        for (Button btn : presetButtons) {
            this.removeWidget(btn);
        }
        presetButtons.clear();
        activePresetButton = null;
    }

    /**
     * The main preset button's tooltip names the current mode, or offers to show presets in NORMAL
     * mode.
     */
    private void updatePresetTooltip() {
        if (presetButton == null) return;
        if (presetMode == PresetMode.BUILTIN) {
            presetButton.setTooltip(Tooltip.create(Component.translatable("screen.sokosort.filter.preset.mode_builtin")));
        } else if (presetMode == PresetMode.USER) {
            presetButton.setTooltip(Tooltip.create(Component.translatable("screen.sokosort.filter.preset.mode_user")));
        } else {
            presetButton.setTooltip(Tooltip.create(Component.translatable("screen.sokosort.filter.preset.show")));
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // 背景描画は renderScaledBackground 内でスケール付きで行う
    }

    /**
     * Called inside render's scaled pose, so the texture shrinks with the layout; this blit
     * overload assumes a 256x256 texture sheet.
     */
    private void renderScaledBackground(GuiGraphics graphics) {
        graphics.blit(BACKGROUND, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight);
    }

    /**
     * The title is drawn at (8, 6) relative to the layout's top left; the container screen applies
     * the leftPos/topPos offset before this is called.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(this.font, this.title, 8, 6, 0x404040, false);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.renderBackground呼び出しを無効化して二重処理を防ぐ
    }

    /**
     * Dims the window, pushes the scale pose, draws the layout and its lists, pops the pose, then
     * draws item and entry tooltips in window coordinates.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The dimming runs once here, before the pose is pushed, so it covers the whole window at
        // its real size.
        super.renderBackground(graphics, mouseX, mouseY, partialTick);

        float scale = this.guiScale;
        // Layout-space mouse coordinates go to everything drawn inside the pose, so hover tests
        // match what is seen.
        int scaledMouseX = (int) Math.round(toScaledX(mouseX));
        int scaledMouseY = (int) Math.round(toScaledY(mouseY));

        graphics.pose().pushPose();
        // 画面上の正しい位置へ平行移動してからスケール
        graphics.pose().translate(this.scaledLeft, this.scaledTop, 0);
        graphics.pose().scale(scale, scale, 1.0F);

        // 以降、描画は GUI 座標系（leftPos, topPos 等）で行う
        // GUI のオリジンを 0 に戻す
        graphics.pose().translate(-this.leftPos, -this.topPos, 0);

        // 背景（フチ）を先に描く
        renderScaledBackground(graphics);

        // スロットや他ウィジェットの描画
        super.render(graphics, scaledMouseX, scaledMouseY, partialTick);

        // 選択中スロットのハイライト
        if (selectedSlot != null) {
            // Slot x/y are relative to the layout's top left, so leftPos/topPos are added; 0x80
            // alpha makes the white overlay half transparent.
            graphics.fill(this.leftPos + selectedSlot.x, this.topPos + selectedSlot.y,
                    this.leftPos + selectedSlot.x + 16, this.topPos + selectedSlot.y + 16, 0x80FFFFFF);
        }

        // --- リスト描画（candidate / filter list、GUI 座標） ---

        filterEntries.clear();
        // Items come first and then tags. Each group is sorted by name on its own, so includes
        // (state 1) and excludes (state -1) are mixed by name.
        FilterRule rule = this.menu.getRule();
        List<FilterEntry> items = new ArrayList<>();
        rule.includeItems.forEach(i -> items.add(new FilterEntry(i, 1)));
        rule.excludeItems.forEach(i -> items.add(new FilterEntry(i, -1)));
        items.sort(Comparator.comparing(FilterEntry::getName));
        List<FilterEntry> tags = new ArrayList<>();
        rule.includeTags.forEach(t -> tags.add(new FilterEntry(t, 1)));
        rule.excludeTags.forEach(t -> tags.add(new FilterEntry(t, -1)));
        tags.sort(Comparator.comparing(FilterEntry::getName));
        // ALL keeps both groups, ITEM leaves out tags and TAG leaves out items.
        if (filterViewMode != FilterViewMode.TAG) filterEntries.addAll(items);
        if (filterViewMode != FilterViewMode.ITEM) filterEntries.addAll(tags);

        // Rows are built after the list is refreshed so they reflect this frame's rule, scroll and
        // view mode.
        buildEntryButtons();

        // These hold what the mouse is over; later checks overwrite earlier ones, and the tooltip
        // is drawn after popPose in real window coordinates.
        ItemStack hoveredStack = ItemStack.EMPTY;
        Component hoveredText = null;
        Slot hoveredSlot = null;

        // Candidate rows exist only in NORMAL mode; preset rows are registered widgets and were
        // drawn by super.render.
        if (presetMode == PresetMode.NORMAL) {
            for (FilterEntryButton btn : candidateButtons) {
                btn.render(graphics, scaledMouseX, scaledMouseY, partialTick);
                if (btn.isMouseOver(scaledMouseX, scaledMouseY)) {
                    if (btn.entry.isItem()) hoveredStack = new ItemStack(btn.entry.item);
                    else hoveredText = Component.literal(btn.entry.getName());
                }
            }
        }

        for (FilterEntryButton btn : filterButtons) {
           btn.render(graphics, scaledMouseX, scaledMouseY, partialTick);
            if (btn.isMouseOver(scaledMouseX, scaledMouseY)) {
               if (btn.entry.isItem()) hoveredStack = new ItemStack(btn.entry.item);
                else hoveredText = Component.literal(btn.entry.getName());
            }
        }

        // The layout-space mouse is tested against each slot's 16x16 area; a slot tooltip is only
        // used when no entry row is hovered.
        for (Slot slot : this.menu.slots) {
           if (isHovering(slot.x, slot.y, 16, 16, scaledMouseX, scaledMouseY)) {
               hoveredSlot = slot;
               break;
            }
        }

        // --- スクロールバーなどの描画（GUI 座標） ---
       if (presetMode == PresetMode.NORMAL) {
           // Scrollbars are drawn only when a list has more than 8 entries; the left bar sits 4 px
           // to the right of the column.
           int candidateX = this.leftPos + LIST_LEFT_X;
           int candidateY = this.topPos + LIST_TOP_Y;
          int candidateHeight = ENTRY_HEIGHT * VISIBLE_LINES;
           if (candidateList.size() > VISIBLE_LINES) {
               int max = candidateList.size() - VISIBLE_LINES;
                // The bar's height is proportional to the visible share. Example: 12 candidates
                // give 144 * 8 / 12 = 96 px.
                int barHeight = candidateHeight * VISIBLE_LINES / candidateList.size();
               // The bar moves through the spare height as scroll goes from 0 to max. Example: 12
               // entries, scroll 2, max 4 gives top + 48 * 2 / 4 = top + 24.
               int barY = candidateY + (candidateHeight - barHeight) * candidateScroll / max;
              int barX = candidateX + BUTTON_WIDTH + SCROLLBAR_WIDTH;
               graphics.fill(barX, candidateY, barX + SCROLLBAR_WIDTH, candidateY + candidateHeight, 0xFF000000);
              graphics.fill(barX, barY, barX + SCROLLBAR_WIDTH, barY + barHeight, 0xFF888888);
           }
       } else {
           // The preset list's bar uses the same maths on the list for the current mode.
           int presetX = this.leftPos + LIST_LEFT_X;
            int presetY = this.topPos + LIST_TOP_Y;
           int presetHeight = ENTRY_HEIGHT * VISIBLE_LINES;
           List<FilterPreset> list = presetMode == PresetMode.BUILTIN ? builtInPresets : userPresets;
           if (list.size() > VISIBLE_LINES) {
               int max = list.size() - VISIBLE_LINES;
               int barHeight = presetHeight * VISIBLE_LINES / list.size();
               int barY = presetY + (presetHeight - barHeight) * presetScroll / max;
                int barX = presetX + BUTTON_WIDTH + SCROLLBAR_WIDTH;
               graphics.fill(barX, presetY, barX + SCROLLBAR_WIDTH, presetY + presetHeight, 0xFF000000);
              graphics.fill(barX, barY, barX + SCROLLBAR_WIDTH, barY + barHeight, 0xFF888888);
           }
       }

       // The right list's bar is drawn inside the column, over the last 4 px of the rows.
       int filterX = this.leftPos + LIST_RIGHT_X;
       int filterY = this.topPos + LIST_TOP_Y;
        int filterHeight = ENTRY_HEIGHT * VISIBLE_LINES;
       if (filterEntries.size() > VISIBLE_LINES) {
            int max = filterEntries.size() - VISIBLE_LINES;
            int barHeight = filterHeight * VISIBLE_LINES / filterEntries.size();
            int barY = filterY + (filterHeight - barHeight) * filterScroll / max;
           int barX = filterX + BUTTON_WIDTH - SCROLLBAR_WIDTH;
            graphics.fill(barX, filterY, barX + SCROLLBAR_WIDTH, filterY + filterHeight, 0xFF000000);
           graphics.fill(barX, barY, barX + SCROLLBAR_WIDTH, barY + barHeight, 0xFF888888);
        }

        // ボタンツールチップも GUI 座標（this.leftPos/this.topPos を使っているのでそのまま）
        if (priorityButton.isMouseOver(scaledMouseX, scaledMouseY))
           graphics.renderTooltip(this.font, Component.translatable("screen.sokosort.filter.priority"), scaledMouseX, scaledMouseY);
        else if (enabledButton.isMouseOver(scaledMouseX, scaledMouseY))
            graphics.renderTooltip(this.font, Component.translatable("screen.sokosort.filter.enable"), scaledMouseX, scaledMouseY);
        else if (tagModeButton.isMouseOver(scaledMouseX, scaledMouseY))
           graphics.renderTooltip(this.font, Component.translatable("screen.sokosort.filter.tagmode"), scaledMouseX, scaledMouseY);
        else if (resetButton.isMouseOver(scaledMouseX, scaledMouseY))
            graphics.renderTooltip(this.font, Component.translatable("screen.sokosort.filter.reset"), scaledMouseX, scaledMouseY);
        else if (copyButton.isMouseOver(scaledMouseX, scaledMouseY)) {
            // Copy or paste is chosen by the same hasFilter test as the icon and the click.
            Component key = hasFilter() ? Component.translatable("screen.sokosort.filter.copy") : Component.translatable("screen.sokosort.filter.paste");
            graphics.renderTooltip(this.font, key, scaledMouseX, scaledMouseY);
        }

        // Must match the pushPose above. Everything after it is drawn unscaled at the raw mouse
        // position, so tooltips keep their full size.
        graphics.pose().popPose();

        // Tooltips for items drawn outside of scaled pose (use actual mouse coords)
        if (!hoveredStack.isEmpty()) {
            // An item icon under the mouse wins over entry text, and both win over a slot.
            graphics.renderTooltip(this.font, hoveredStack, mouseX, mouseY);
        } else if (hoveredText != null) {
            graphics.renderTooltip(this.font, hoveredText, mouseX, mouseY);
        } else if (hoveredSlot != null && hoveredSlot.hasItem()) {
            graphics.renderTooltip(this.font, hoveredSlot.getItem(), mouseX, mouseY);
        }
    }

    /**
     * Converts to layout coordinates and dispatches in a set order: preset undo commit, reset,
     * copy, preset controls, slot selection, candidate rows, filter rows, then the base container
     * handling.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // All hit tests below use layout coordinates, since that is where buttons and rows were
        // placed.
        double scaledX = toScaledX(mouseX);
        double scaledY = toScaledY(mouseY);
        // These checks come first so the commit step below can tell clicks on preset controls from
        // all other clicks.
        boolean onPresetMain = presetButton != null && presetButton.isMouseOver(scaledX, scaledY);
        boolean onPresetChild = presetButtons.stream().anyMatch(b -> b.isMouseOver(scaledX, scaledY));
        boolean isClick = button == 0 || button == 1 || button == 2;
        // A left, right or middle click anywhere except on preset controls keeps the applied
        // preset, drops its undo and closes the preset list.
        if (isClick && !onPresetMain && !onPresetChild) {
            clearPresetReturnState();
        }

        // The reset button is tested first and does not restart the countdown, so a run of presses
        // can reach zero.
        if (resetButton != null && resetButton.mouseClicked(scaledX, scaledY, button)) {
            return true;
        }

        // A copy or paste counts as a different action and restarts the reset countdown.
        if (copyButton != null && copyButton.mouseClicked(scaledX, scaledY, button)) {
            resetResetState();
            return true;
        }

        // Left steps the preset mode forward and right steps it back; any other button on it is
        // consumed with no effect.
        if (onPresetMain) {
            if (button == 0) onPresetButtonPressed();
            else if (button == 1) cyclePresetMode(true);
            return true;
        }
        // Preset rows are tested here directly; a click on one returns before any slot or entry
        // handling.
        for (Button b : presetButtons) {
            if (b.mouseClicked(scaledX, scaledY, button)) {
                return true;
            }
        }

        // Any click that reaches here breaks a reset sequence.
        resetResetState();

        // hoveredSlot is the container screen's field, set during super.render from layout
        // coordinates. Clicking a filled slot selects it and returns, so the click never reaches
        // the menu and no item is picked up.
        if (this.hoveredSlot != null && this.hoveredSlot.hasItem()) {
            selectedSlot = this.hoveredSlot;
            updateCandidateFromSlot(this.hoveredSlot);
            resetResetState();
            return true;
        }

        // Candidate rows only exist in NORMAL mode, so in preset mode this loop has nothing to
        // test.
        for (FilterEntryButton btn : candidateButtons) {
            if (btn.mouseClicked(scaledX, scaledY, button)) {
                resetResetState();
                return true;
            }
        }
        // Filter rows take clicks in every preset mode, since the right list is always built.
        for (FilterEntryButton btn : filterButtons) {
            if (btn.mouseClicked(scaledX, scaledY, button)) {
                resetResetState();
                return true;
            }
        }

        // Anything else goes to the standard container and widget handling, with layout
        // coordinates.
        return super.mouseClicked(scaledX, scaledY, button);
    }

    /**
     * Release, drag and move events are converted the same way, so widgets and slots always get
     * layout coordinates.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        double scaledX = toScaledX(mouseX);
        double scaledY = toScaledY(mouseY);
        return super.mouseReleased(scaledX, scaledY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        double scaledX = toScaledX(mouseX);
        double scaledY = toScaledY(mouseY);
        // Drag distances are divided by the scale too. Example: at scale 0.5 a 10 px drag becomes
        // 20 layout units.
        double scaledDX = dragX / this.guiScale;
        double scaledDY = dragY / this.guiScale;
        return super.mouseDragged(scaledX, scaledY, button, scaledDX, scaledDY);
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        double scaledX = toScaledX(mouseX);
        double scaledY = toScaledY(mouseY);
        super.mouseMoved(scaledX, scaledY);
    }

    /**
     * Scrolls whichever list is under the mouse by one row per event; outside the lists the event
     * goes to the base handling.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        double scaledX = toScaledX(mouseX);
        double scaledY = toScaledY(mouseY);

        // The left column scrolls candidates in NORMAL mode and the current preset list otherwise.
        if (presetMode == PresetMode.NORMAL) {
            int candidateX = this.leftPos + LIST_LEFT_X;
            int candidateY = this.topPos + LIST_TOP_Y;
            int candidateHeight = ENTRY_HEIGHT * VISIBLE_LINES;
            // The hit area covers the 100 px column and its 144 px height, not the scrollbar drawn
            // 4 px to its right.
            if (scaledX >= candidateX && scaledX <= candidateX + BUTTON_WIDTH &&
                    scaledY >= candidateY && scaledY <= candidateY + candidateHeight) {
                int max = Math.max(0, candidateList.size() - VISIBLE_LINES);
                // signum makes any wheel amount move exactly one row, with wheel up lowering the
                // index. Example: 12 candidates at scroll 0 with deltaY -1 give min(1, 4) = 1.
                candidateScroll = (int) Math.max(0, Math.min(candidateScroll - Math.signum(deltaY), max));
                return true;
            }
        } else {
            int presetX = this.leftPos + LIST_LEFT_X;
            int presetY = this.topPos + LIST_TOP_Y;
            int presetHeight = ENTRY_HEIGHT * VISIBLE_LINES;
            if (scaledX >= presetX && scaledX <= presetX + BUTTON_WIDTH &&
                    scaledY >= presetY && scaledY <= presetY + presetHeight) {
                List<FilterPreset> list = presetMode == PresetMode.BUILTIN ? builtInPresets : userPresets;
                int max = Math.max(0, list.size() - VISIBLE_LINES);
                // Same one-row step, clamped to the length of the preset list for the current
                // mode.
                presetScroll = (int) Math.max(0, Math.min(presetScroll - Math.signum(deltaY), max));
                // Preset rows are registered widgets built for one page, so the page is rebuilt to
                // show the new range.
                showPresetButtons();
                return true;
            }
        }

        // The right column scrolls the filter list, clamped by the size of its last rebuild in
        // render.
        int filterX = this.leftPos + LIST_RIGHT_X;
        int filterY = this.topPos + LIST_TOP_Y;
        int filterHeight = ENTRY_HEIGHT * VISIBLE_LINES;
        if (scaledX >= filterX && scaledX <= filterX + BUTTON_WIDTH &&
                scaledY >= filterY && scaledY <= filterY + filterHeight) {
            int max = Math.max(0, filterEntries.size() - VISIBLE_LINES);
            filterScroll = (int) Math.max(0, Math.min(filterScroll - Math.signum(deltaY), max));
            return true;
        }

        // Outside every list the scroll event goes on with layout coordinates.
        return super.mouseScrolled(scaledX, scaledY, deltaX, deltaY);
    }

    /**
     * super.resize runs init again, which clears widgets and rebuilds the toolbar; the
     * presetButtons list is kept, so its rows are registered again here.
     */
    @Override
    public void resize(Minecraft mc, int width, int height) {
        super.resize(mc, width, height);
        // Recomputes scale and positions for the new window size, after init has rebuilt the
        // toolbar.
        updateGuiScale();
        // Only an open preset list has rows to put back; in NORMAL mode presetButtons is empty.
        if (presetMode != PresetMode.NORMAL) {
            presetButtons.forEach(this::addRenderableWidget); // init cleared the widgets
            layoutPresetButtons();
        }
    }
}
