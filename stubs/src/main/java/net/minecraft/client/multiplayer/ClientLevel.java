// Stand-in for Minecraft's ClientLevel: the client's copy of a server level, with its own block entities.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<LocalPlayer> players = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public List<LocalPlayer> players() { return players; }

    /** Ticks the block entities, as the client does each tick. */
    public void tickEntities() {
        gameTime++;
        tickBlockEntities();
    }
}
