// Stand-in for Minecraft's ServerPlayer: a player on the server with a permission level; system messages
// are kept so that they can be read. Menus it opens are shown on its paired client player, if any.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player implements CommandSource {
    private final int permissionLevel;
    private int containerCounter;
    /** Host: the system messages this player was sent. */
    public final List<Component> messages = new ArrayList<>();
    /** Host: the integrated client's player that shows this player's screens, if any. */
    @Nullable
    public LocalPlayer client;

    /** Host: the game builds this from a login; here the server's host entry point does. */
    public ServerPlayer(ServerLevel level, int permissionLevel) {
        super(level);
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        messages.add(message);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), serverLevel(), permissionLevel);
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        if (client != null) client.openMenuFromServer(menu.getType(), containerCounter, provider.getDisplayName());
        containerMenu = menu;
        menu.setSynchronizer(new ClientSynchronizer());
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        if (client != null) client.clientSideCloseContainer();
        doCloseContainer();
    }

    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /** Closes the open menu when it is no longer valid, then sends what changed in it. */
    public void tick() {
        if (!containerMenu.stillValid(this)) {
            closeContainer();
        }
        containerMenu.broadcastChanges();
    }

    /** Sends a server menu's contents to the client menu with the same id. */
    private class ClientSynchronizer implements ContainerSynchronizer {
        @Nullable
        private AbstractContainerMenu remote(AbstractContainerMenu menu) {
            return client != null && client.containerMenu.containerId == menu.containerId ? client.containerMenu : null;
        }

        @Override
        public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried, int[] data) {
            AbstractContainerMenu remote = remote(menu);
            if (remote == null) return;
            remote.initializeContents(0, items, carried);
            for (int i = 0; i < data.length; i++) remote.setData(i, data[i]);
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            AbstractContainerMenu remote = remote(menu);
            if (remote != null) remote.setItem(slot, 0, stack);
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            AbstractContainerMenu remote = remote(menu);
            if (remote != null) remote.setCarried(stack);
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            AbstractContainerMenu remote = remote(menu);
            if (remote != null) remote.setData(id, value);
        }
    }
}
