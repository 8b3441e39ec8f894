/*
 * Carries a block position and a filter rule, stored as NBT, from server to client. On arrival it
 * applies the rule to the filter block entity at that position in the client player's level. The
 * codec writes the position and then the tag, and the buffer constructor reads them back in that
 * same order.
 */
package art.suzusiro.sokosort.network.packet;

import art.suzusiro.sokosort.blockentity.FilterBlockEntity;
import art.suzusiro.sokosort.filter.FilterRule;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FilterSyncS2C(BlockPos pos, CompoundTag ruleTag) implements CustomPacketPayload {
    public static final Type<FilterSyncS2C> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sokosort", "filter_sync"));
    /**
     * StreamCodec.of takes the encoder first and the decoder second: encoding goes to the private
     * write method, and decoding goes to the buffer constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FilterSyncS2C> CODEC =
            StreamCodec.of((b, m) -> m.write(b), FilterSyncS2C::new);

    public FilterSyncS2C(RegistryFriendlyByteBuf buf) {
        // The read order must match write, position first and then tag; swapping either side would
        // misread the payload.
        this(buf.readBlockPos(), buf.readNbt());
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeNbt(ruleTag);
    }

    @Override
    public Type<FilterSyncS2C> type() {
        return TYPE;
    }

    public static void handle(FilterSyncS2C msg, IPayloadContext ctx) {
        // enqueueWork runs the lambda on the main game thread rather than the network thread, so
        // the level and block entity are accessed from the thread that owns them.
        ctx.enqueueWork(() -> {
            // Without a player there is no level to look up, so the update is dropped.
            if (ctx.player() == null) return;
            Level level = ctx.player().level();
            BlockEntity be = level.getBlockEntity(msg.pos);
            // If the position holds no block entity, or holds one that is not a FilterBlockEntity,
            // the rule is discarded without error.
            if (be instanceof FilterBlockEntity filter) {
                FilterRule rule = FilterRule.fromTag(msg.ruleTag);
                filter.setRule(rule);
            }
        });
    }
}
