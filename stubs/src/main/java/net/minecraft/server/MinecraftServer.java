// Stand-in for Minecraft's MinecraftServer: one overworld, the players, the commands and the tick.
package net.minecraft.server;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands;

    /** Host: the game starts its server from a world; here the host's entry point does. */
    public MinecraftServer() {
        this.overworld = new ServerLevel(Level.OVERWORLD);
        ServerLifecycleHooks.setCurrentServer(this);
        this.commands = new Commands();
    }

    public PlayerList getPlayerList() { return playerList; }

    public ServerLevel overworld() { return overworld; }

    /**
     * Yields only the overworld, where Minecraft yields every loaded dimension.
     */
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }

    public Commands getCommands() { return commands; }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre());
        for (ServerLevel level : getAllLevels()) {
            level.tick(hasTimeLeft);
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            player.tick();
        }
    }
}
