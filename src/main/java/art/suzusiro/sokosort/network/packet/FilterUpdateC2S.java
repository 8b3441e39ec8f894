/*
 * Carries an edited filter rule from client to server as a block position plus an NBT tag, and
 * applies it on the server. The codec writes and reads the position first, then the tag, and the
 * order must match. The handler accepts the update only when the sender's open FilterMenu points
 * at that same position. It then stores the rule in the block entity and replies with the rule as
 * stored.
 */
package art.suzusiro.sokosort.network.packet;

import art.suzusiro.sokosort.blockentity.FilterBlockEntity;
import art.suzusiro.sokosort.filter.FilterRule;
import art.suzusiro.sokosort.menu.FilterMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FilterUpdateC2S(BlockPos pos, CompoundTag ruleTag) implements CustomPacketPayload {
    public static final Type<FilterUpdateC2S> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sokosort", "filter_update"));
    public static final StreamCodec<RegistryFriendlyByteBuf, FilterUpdateC2S> CODEC =
            StreamCodec.of((b, m) -> m.write(b), FilterUpdateC2S::new);

    public FilterUpdateC2S(RegistryFriendlyByteBuf buf) {
        this(buf.readBlockPos(), buf.readNbt());
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeNbt(ruleTag);
    }

    @Override
    public Type<FilterUpdateC2S> type() {
        return TYPE;
    }

    public static void handle(FilterUpdateC2S msg, IPayloadContext ctx) {
        // The work is deferred to the main server thread because it reads the player's open menu
        // and changes a block entity in the level.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;

            if (!(player.containerMenu instanceof FilterMenu menu)) return;

            BlockPos menuPos = menu.getBlockPos();
            // Drops packets aimed at a block other than the one whose menu is open, and packets
            // for a menu the player can no longer use.
            if (!menuPos.equals(msg.pos) || !menu.stillValid(player)) return; // 無効なら破棄

            BlockEntity be = player.level().getBlockEntity(menuPos);
            if (be instanceof FilterBlockEntity filter) {
                FilterRule rule = FilterRule.fromTag(msg.ruleTag);
                filter.setRule(rule);
                // Echoes getRule() rather than the received tag, so the client receives the rule
                // as the block entity holds it after setRule.
                ctx.reply(new FilterSyncS2C(menuPos, filter.getRule().toTag()));
            }
        });
    }
}
