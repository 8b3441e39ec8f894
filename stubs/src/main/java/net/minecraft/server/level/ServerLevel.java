// Stand-in for Minecraft's ServerLevel: the server's level; each block change and block event is
// mirrored to the integrated client's level, as the game's packets would do.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    public final List<ServerPlayer> players = new ArrayList<>();
    /** Host: the integrated client's copy of this level, if a client shows it. */
    @Nullable
    public Level clientMirror;
    /** Host: the sounds played, newest last. */
    public final List<SoundEvent> playedSounds = new ArrayList<>();

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    @Override
    public List<ServerPlayer> players() { return players; }

    public Iterable<Entity> getAllEntities() { return List.copyOf(entities); }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        boolean changed = super.setBlock(pos, state, flags);
        if (changed && clientMirror != null) clientMirror.setBlock(pos, state, flags);
        return changed;
    }

    @Override
    public void blockEvent(BlockPos pos, Block block, int eventId, int eventParam) {
        super.blockEvent(pos, block, eventId, eventParam);
        if (clientMirror != null) clientMirror.blockEvent(pos, block, eventId, eventParam);
    }

    @Override
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(sound);
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        tickBlockEntities();
    }
}
