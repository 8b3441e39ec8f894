/*
 * Sorts items out of a 54-slot chest whose slots 0-35 take input and slots 36-53 hold items that
 * could not be placed. On each server tick that the scheduler allows, it moves up to the
 * configured number of single items. Each item goes to the first route-plan candidate that accepts
 * it; if none does, it goes to the isolation rows; if those are full, the chest stops as jammed.
 * Route plans are cached per item and custom data, tied to a routing-graph version and an expiry
 * tick. A static set of live chests lets a filter change drop the plans that use it, and an open
 * GUI pauses sorting while a synced opener count drives the lid animation.
 */
package art.suzusiro.sokosort.blockentity;

import art.suzusiro.sokosort.block.FilterBlock;
import art.suzusiro.sokosort.registry.ModBlockEntities;
import art.suzusiro.sokosort.registry.ModConfig;
import art.suzusiro.sokosort.routing.RouteFinder;
import art.suzusiro.sokosort.routing.RoutePlan;
import art.suzusiro.sokosort.routing.RoutingGraphCache;
import art.suzusiro.sokosort.scheduler.WorkScheduler;
import art.suzusiro.sokosort.util.AtomicTransfer;
import art.suzusiro.sokosort.util.DebugLog;
import art.suzusiro.sokosort.util.SortingChestLogger;
import art.suzusiro.sokosort.util.TransferHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.items.wrapper.RangedWrapper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.message.StringMapMessage;
import org.jetbrains.annotations.Nullable;

/**
 * 仕分けチェストのブロックエンティティ。
 * - 面ごとの IItemHandler を提供（下面は隔離スロットの取り出し専用、その他の面は入力スロットへの挿入専用）
 * - 入力スロット (0-35) と隔離スロット (36-53) を持つ
 * - スケジューラを利用して serverTick でアイテムを仕分ける
 * - バニラの開閉音と同期開閉アニメーションを提供
 */
public class SortingChestBlockEntity extends ChestBlockEntity {
    /**
     * Each chest adds itself here in the constructor and removes itself in setRemoved. A
     * concurrent key set lets invalidateRoutePlans iterate while chests are created or removed,
     * without a ConcurrentModificationException.
     */
    private static final Set<SortingChestBlockEntity> INSTANCES =
            ConcurrentHashMap.newKeySet();

    private static final Logger LOGGER =
            LogManager.getLogger("art.suzusiro.sokosort.chest.SortingChestBlockEntity");
    /**
     * Separate logger that receives only the structured key/value events built by logMonitorEvent.
     */
    private static final Logger MONITOR_LOGGER =
            LogManager.getLogger("art.suzusiro.sokosort.chest.monitor");

    /** アイテムスロットの総数（9 列 × 6 行） */
    private static final int TOTAL_SLOTS = 54;
    /** 通常入力スロット数（上4行） */
    private static final int INPUT_SLOTS = 36;
    /** 隔離スロット数（下2行） */
    private static final int ISOLATE_SLOTS = 18;

    /**
     * Returns the live static set itself, so a caller sees later additions and removals.
     */
    public static Set<SortingChestBlockEntity> getInstances() {
        return INSTANCES;
    }

    /**
     * Levels are compared by reference, so only chests in the same world instance drop their plans
     * that route through filterPos.
     */
    public static void invalidateRoutePlans(Level level, BlockPos filterPos) {
        for (SortingChestBlockEntity chest : INSTANCES) {
            if (chest.level != level) {
                continue;
            }
            chest.invalidatePlansForFilter(filterPos);
        }
    }

    /** 内部アイテムハンドラ */
    private final ItemStackHandler items = new ItemStackHandler(TOTAL_SLOTS) {
        // Runs on every content change, including this chest's own extract and insert calls. It
        // marks the block entity for saving and sets the flag that forces processOneItem to
        // rescan.
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            inventoryChangedSinceLastCheck = true;
        }
    };

    /** 開閉中のプレイヤ数 */
    private int openers = 0;

    /** 宛先探索結果のキャッシュ情報。 */
    private static class PlanCacheEntry {
        /**
         * graphVersion is the routing graph version when the plan was built, and expireTick is the
         * absolute game time after which the plan is rebuilt.
         */
        final RoutePlan plan;
        final long graphVersion;
        final long expireTick;

        PlanCacheEntry(RoutePlan plan, long graphVersion, long expireTick) {
            this.plan = plan;
            this.graphVersion = graphVersion;
            this.expireTick = expireTick;
        }
    }

    /**
     * The key holds only the item and its custom-data tag, so stacks that differ only in other
     * components share one plan. With no custom data the tag is null, and all such stacks of one
     * item share a key.
     */
    private record ItemKey(Item item, CompoundTag tag) {
        static ItemKey of(ItemStack stack) {
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            // Copies the tag so the key stays fixed even if the source stack is changed later.
            CompoundTag tag = data == null ? null : data.copyTag();
            return new ItemKey(stack.getItem(), tag);
        }
    }

    /**
     * Lives only in memory and is not written to NBT. The last GUI close empties it,
     * invalidatePlansForFilter removes single entries, and a stale entry stays until it is
     * replaced.
     */
    private final Map<ItemKey, PlanCacheEntry> routePlanCache = new HashMap<>();

    /** 直前のティック時点で入力スロットが空だったか */
    private boolean lastTickInventoryEmpty = false;

    /** インベントリが最後に変化したタイミングを追跡するフラグ */
    private boolean inventoryChangedSinceLastCheck = true;

    /** 宛先未読込の警告通知を前回送信したゲーム時刻 */
    private long lastWarnTime = 0L;

    /** 蓋の開閉アニメーション用変数 (1=開) */
    private float lidAngle = 0f;
    /**
     * The lid angle from the previous client tick, kept so getOpenNess can interpolate between
     * ticks.
     */
    private float prevLidAngle = 0f;

    public static void serverTick(Level level,
                                  BlockPos pos,
                                  BlockState state,
                                  SortingChestBlockEntity be) {
        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "serverTick: pos=" + pos +
                " openers=" + be.openers);
        if (ModConfig.WAIT_MODE.get()) {
            // 待機モード中は搬送しない
            return;
        }
        // openers counts players with the GUI open and is synced through triggerEvent. Any open
        // viewer stops sorting until the count returns to zero.
        if (be.openers > 0) {
            DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "serverTick: paused by GUI");
            return;
        }
        // jammed is set by moveOneToIsolated and cleared only when the last viewer closes the GUI.
        // So a jam lasts until someone opens and closes the chest.
        if (be.jammed) {
            DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "serverTick: halted by jam");
            return;
        }
        long gameTime = level.getGameTime();
        // The scheduler is only asked after the wait-mode, GUI and jam checks pass.
        if (!WorkScheduler.shouldWorkThisTick(level, pos, gameTime)) {
            DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "serverTick: skipped by scheduler");
            return;
        }
        // 1 回の作業ティックで最大 FILTER_RATE 個を処理する
        for (int i = 0; i < ModConfig.FILTER_RATE.get() && !be.jammed; i++) {
            // The loop also stops as soon as a call sets jammed. For example, with FILTER_RATE 4
            // and a jam on the second item, only two calls run.
            be.processOneItem();
        }
    }

    /** クライアント側で蓋アニメーション更新 */
    public static void clientTick(Level level,
                                  BlockPos pos,
                                  BlockState state,
                                  SortingChestBlockEntity be) {
        // Saves the old angle before stepping, so getOpenNess blends from the previous tick.
        be.prevLidAngle = be.lidAngle;

        // At 0.10 per tick, a full swing from closed (0) to open (1) takes 10 client ticks, and
        // clamping keeps the angle in [0, 1].
        float step = 0.10F;
        if (be.openers > 0) {
            be.lidAngle = Mth.clamp(be.lidAngle + step, 0.0F, 1.0F);
        } else {
            be.lidAngle = Mth.clamp(be.lidAngle - step, 0.0F, 1.0F);
        }
    }

    /** コンストラクタ */
    public SortingChestBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SORTING_CHEST_BE.get(), pos, state);
        // The constructor runs for both client and server copies, so both register. The level
        // check in invalidateRoutePlans keeps the two apart.
        INSTANCES.add(this);
    }

    @Nullable
    private Component customName = null;

    @Override
    public Component getDisplayName() {
        // Without a stored name, the block's translation key is shown.
        return customName != null ? customName : Component.translatable("block.sokosort.sorting_chest");
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        // The 54-slot handler is written under its own "items" key, next to whatever the parent
        // class writes.
        tag.put("items", items.serializeNBT(provider));
        if (customName != null) {
            // The name is stored as a JSON string. loadAdditional reads it back only when the tag
            // holds a string.
            tag.putString("CustomName", Component.Serializer.toJson(customName, provider));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        // A missing "items" key leaves the handler's current contents, which are empty for a new
        // block entity.
        if (tag.contains("items")) {
            items.deserializeNBT(provider, tag.getCompound("items"));
        }
        if (tag.contains("CustomName", Tag.TAG_STRING)) {
            customName = Component.Serializer.fromJson(tag.getString("CustomName"), provider);
        }
    }

    /* ---------- IItemHandler 公開 ---------- */

    public ItemStackHandler getItemHandler() { return items; }

    /**
     * サイドに応じたハンドラを返す。
     * 下面は隔離スロットの取り出しのみ、その他の面は入力スロットへの挿入のみ、side が null なら全スロットを公開する。
     */
    public IItemHandler getHandler(@Nullable Direction side) {
        // Each call builds a new wrapper. The bottom face covers slots 36..53 (end index 54
        // exclusive), and its insert returns the whole stack, so nothing is accepted.
        if (side == Direction.DOWN) {
            // 下2行（36-53）のみ取り出し許可、挿入不可
            return new RangedWrapper(items, INPUT_SLOTS, TOTAL_SLOTS) {
                @Override
                public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                    return stack; // 取り出し専用
                }
            };
        }
        // Any other non-null face covers slots 0..35, and its extract returns EMPTY, so items only
        // go in.
        if (side != null) {
            // 上面・横面からは上4行(0-35)に挿入可、取り出し不可
            return new RangedWrapper(items, 0, INPUT_SLOTS) {
                @Override
                public ItemStack extractItem(int slot, int amount, boolean simulate) {
                    return ItemStack.EMPTY;
                }
            };
        }
        // side == null の場合: 内部操作用に全スロットへのアクセスを許可
        return items;
    }

    /* ---- 空/アイテム操作系 ---- */

    @Override
    public int getContainerSize() { return items.getSlots(); }

    /**
     * Checks all 54 slots, so a chest holding only isolated items is not empty.
     */
    @Override
    public boolean isEmpty() {
        for (int i = 0; i < items.getSlots(); i++) {
            if (!items.getStackInSlot(i).isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) { return items.getStackInSlot(slot); }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Goes through the handler, so the change callback fires and the rescan flag is set.
        return items.extractItem(slot, amount, false);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Returns the slot's own stack object and then empties the slot through the handler, which
        // still fires the change callback.
        ItemStack stack = items.getStackInSlot(slot);
        items.setStackInSlot(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.setStackInSlot(slot, stack);
    }

    /**
     * Container-based placement is limited to the input rows, the same range the side handlers
     * accept.
     */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // 入力スロット (0-35) のみ設置を許可
        return slot >= 0 && slot < INPUT_SLOTS;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < items.getSlots(); i++) {
            items.setStackInSlot(i, ItemStack.EMPTY);
        }
    }

    /* ---- 開閉カウント ---- */

    /**
     * プレイヤがメニューを開閉した際に呼ばれる。
     * バニラ同様、開いた瞬間に開閉音を鳴らし、最後に閉じたタイミングで閉じる音を鳴らす。
     * 最後に閉じたときは経路キャッシュと詰まり状態もリセットする。
     */
    public void updateOpenState(Player player, boolean open) {
        if (open) {
            // The open sound plays only on the 0→1 step, so extra viewers add no sound.
            openers++;
            if (openers == 1 && level != null) {
                level.playSound(null, worldPosition, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS,
                        0.5F, level.random.nextFloat() * 0.1F + 0.9F);
            }
        } else {
            // Clamped at zero so an extra close cannot make the count negative.
            openers = Math.max(0, openers - 1);
            if (openers == 0) {
                // When the last viewer leaves, cached plans are dropped and the jam is cleared.
                // Sorting then resumes with fresh routes on its next work tick.
                routePlanCache.clear();
                jammed = false;
                lastJamFilterPos = null;
                if (level != null) {
                    level.playSound(null, worldPosition, SoundEvents.CHEST_CLOSE, SoundSource.BLOCKS,
                            0.5F, level.random.nextFloat() * 0.1F + 0.9F);
                }
            }
        }
        if (level != null) {
            // Sends the current count as block event 1. triggerEvent copies it into openers, which
            // sets the client lid direction.
            level.blockEvent(worldPosition, getBlockState().getBlock(), 1, openers);
        }
    }

    @Override
    public boolean triggerEvent(int id, int type) {
        // Only id 1 is handled here. Other ids go to the chest parent.
        if (id == 1) {
            openers = type;
            return true;
        }
        return super.triggerEvent(id, type);
    }

    /* ========= 移送ロジック ========= */

    private boolean jammed = false;
    @Nullable
    private BlockPos lastJamFilterPos = null;

    /** 1 回の処理で入力スロットから最大 1 個を宛先または隔離スロットへ移動 */
    private void processOneItem() {
        // インベントリに変化が無く、かつ前回の走査で空だった場合はスキップ
        if (lastTickInventoryEmpty && !inventoryChangedSinceLastCheck) {
            return;
        }
        // Cleared before scanning. The extract and insert calls in this pass set it again through
        // the change callback, so a pass that moved something is always followed by a full scan.
        inventoryChangedSinceLastCheck = false;
        boolean moved = false;
        boolean foundItem = false;

        // 上位行 (0~INPUT_SLOTS-1) を走査
        for (int i = 0; i < INPUT_SLOTS && !moved; i++) {
            // foundItem records that at least one input slot held something, even if nothing could
            // move.
            if (items.getStackInSlot(i).isEmpty()) continue;
            foundItem = true;

            // The slot's current stack serves as a template. Only single-item copies are simulated
            // or moved.
            ItemStack stack = peekAt(i);
            RoutePlan plan = getOrComputePlan(stack);
            DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false,
                    "processOneItem: slot=" + i + " item=" + stack
                            + " candidates=" + plan.candidates.size());
            logMonitorEvent("process-start", DebugLog.Detail.DETAIL, null, null, stack,
                    "slot=" + i + ",candidates=" + plan.candidates.size());
            // By the end of the candidate loop this holds the filter of the last candidate tried.
            // It is passed to moveOneToIsolated for the jam report.
            BlockPos lastFilterPos = null;
            boolean destinationUnloaded = false;
            // Candidates are tried in plan order, and the first that accepts wins. For example, if
            // A is full and B accepts, A logs dest_full and the item moves to B.
            for (RoutePlan.RouteCandidate cand : plan.candidates) {
                lastFilterPos = cand.filter().getBlockPos();
                if (level == null) {
                    DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "processOneItem: level missing");
                    break;
                }
                // フィルタの FACING の反対面から宛先のハンドラを取得する
                Direction filterFacing = cand.filter().getBlockState().getValue(FilterBlock.FACING);
                // The destination is asked for the handler on the face opposite the filter's
                // FACING. Then it is asked with no face, then a plain Container is wrapped.
                IItemHandler cap = level.getCapability(
                        Capabilities.ItemHandler.BLOCK,
                        cand.chestPos(),
                        filterFacing.getOpposite()
                );
                if (cap == null) {
                    // 面指定なしで再取得
                    cap = level.getCapability(Capabilities.ItemHandler.BLOCK, cand.chestPos(), null);
                }
                if (cap == null) {
                    // 互換レイヤ（BlockEntity が Container なら InvWrapper）
                    var be = level.getBlockEntity(cand.chestPos());
                    // A missing block entity counts as an unloaded destination. The chest asks for
                    // a delayed retry and flags the item so it is not isolated, even if every
                    // later candidate fails.
                    if (be == null) {
                        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false,
                                "processOneItem: chunk unloaded " + cand.chestPos());
                        logMonitorEvent("transfer-blocked", DebugLog.Detail.DETAIL, lastFilterPos,
                                cand.chestPos(), stack, "chunk_unloaded");
                        onTransferFail(FailReason.CHUNK_UNLOADED);
                        destinationUnloaded = true;
                        continue;
                    }
                    // A block entity that is not a Container skips only this candidate. It does
                    // not set destinationUnloaded, so the item can still end up isolated.
                    if (!(be instanceof Container inv)) {
                        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false,
                                "processOneItem: no container at " + cand.chestPos());
                        logMonitorEvent("transfer-blocked", DebugLog.Detail.DETAIL, lastFilterPos,
                                cand.chestPos(), stack, "no_container");
                        continue;
                    }
                    cap = new InvWrapper(inv);
                }

                // simulate
                if (!TransferHelper.simulateInsert(cap, stack.copyWithCount(1))) {
                    // The one-item simulation runs before anything is extracted, so a full
                    // destination costs no extract-and-return.
                    DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false,
                            "processOneItem: dest full at " + cand.chestPos());
                    logMonitorEvent("transfer-blocked", DebugLog.Detail.DETAIL, lastFilterPos,
                            cand.chestPos(), stack, "dest_full");
                    continue;
                }

                // ソースから1個抜き取り
                ItemStack extracted = removeOneFrom(i);
                // If nothing could be taken from the slot, the remaining candidates are abandoned
                // and the item goes on to the isolation attempt.
                if (extracted.isEmpty()) {
                    DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false,
                            "processOneItem: extract failed");
                    logMonitorEvent("transfer-error", DebugLog.Detail.DETAIL, lastFilterPos,
                            cand.chestPos(), stack, "extract_failed");
                    break;
                }

                // ----- コミット段階：途中例外でも必ず元スロットへ戻す -----
                try (var lock = AtomicTransfer.lock(cand.chestPos())) {
                    ItemStack remainder = TransferHelper.commitInsert(cap, extracted);
                    // An empty remainder means the single item landed. moved then ends the
                    // candidate loop, and the check after it ends the slot scan.
                    if (remainder.isEmpty()) {
                        DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false,
                                "processOneItem: moved to " + cand.chestPos());
                        logMonitorEvent("transfer-success", DebugLog.Detail.DETAIL, lastFilterPos,
                                cand.chestPos(), extracted, null);
                        moved = true;
                        break;
                    } else {
                        // 余り (= 通常は 1 個) を元スロットへ戻す
                        ItemStack ret = items.insertItem(i, remainder, false);
                        if (!ret.isEmpty()) {
                            // 戻せなかった場合はログを残して次の候補へ
                            DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false,
                                    "processOneItem: return failed");
                            logMonitorEvent("transfer-error", DebugLog.Detail.DETAIL, lastFilterPos,
                                    cand.chestPos(), ret, "return_failed");
                        }
                    }
                } catch (Exception ex) {
                    // 予期しない例外 → 元スロットへ戻してログを残し、次の候補へ
                    restoreExtractedToInput(i, extracted);
                    // The trace is rendered to a string for DebugLog, while LOGGER.error gets the
                    // exception itself. The extracted item is already back in slot i by this
                    // point.
                    StringWriter trace = new StringWriter();
                    ex.printStackTrace(new PrintWriter(trace));
                    LOGGER.error("processOneItem: exception at {}", cand.chestPos(), ex);
                    DebugLog.log(LOGGER, DebugLog.Detail.NORMAL, true, "processOneItem: exception " + trace);
                    logMonitorEvent("transfer-error", DebugLog.Detail.NORMAL, lastFilterPos,
                            cand.chestPos(), extracted, ex.getClass().getSimpleName());
                    // The logger dump is called only with a server-side level.
                    if (level instanceof ServerLevel sl) {
                        SortingChestLogger.dump(sl);
                    }
                }
            }

            if (moved) break;
            // 宛先が未読込なら隔離せず、再試行まで入力スロットに残す
            if (destinationUnloaded) continue;

            // Reached when no candidate took the item or the plan had no candidates.
            if (moveOneToIsolated(i, lastFilterPos)) {
                moved = true;
            }
            // A jam counts as handled, so the final bookkeeping marks the inventory non-empty and
            // the scan stops.
            if (jammed) {
                // 詰まった場合も処理済みとして走査を終える
                moved = true;
                break;
            }
        }

        // Example: if every input slot is empty, lastTickInventoryEmpty becomes true and later
        // calls return at once until a content change. If items exist but all are blocked, it
        // stays false and each work tick rescans.
        if (!moved) {
            if (!foundItem) {
                // The idle event is logged only on the step from non-empty to empty, not on every
                // empty pass.
                if (!lastTickInventoryEmpty) {
                    DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "processOneItem: no item");
                    logMonitorEvent("idle", DebugLog.Detail.DETAIL, null, null, ItemStack.EMPTY, "empty_inventory");
                }
                lastTickInventoryEmpty = true;
            } else {
                DebugLog.log(LOGGER, DebugLog.Detail.DETAIL, false, "processOneItem: no item");
                logMonitorEvent("idle", DebugLog.Detail.DETAIL, null, null, ItemStack.EMPTY, "blocked");
                lastTickInventoryEmpty = false;
            }
        } else {
            lastTickInventoryEmpty = false;
        }
    }

    private ItemStack peekAt(int slot) {
        return items.getStackInSlot(slot);
    }

    /** 指定スロットから 1 個取り出す */
    private ItemStack removeOneFrom(int slot) {
        return items.extractItem(slot, 1, false);
    }

    /** commit 失敗時などに取り出したアイテムを入力スロットへ戻す */
    private void restoreExtractedToInput(int slot, ItemStack extracted) {
        // An empty stack needs no restore.
        if (extracted.isEmpty()) {
            return;
        }
        ItemStack leftover = items.insertItem(slot, extracted, false);
        if (!leftover.isEmpty()) {
            // Whatever the slot could not take back is only logged, with the chest position.
            LOGGER.error("restoreExtractedToInput: failed to restore {} at {}", leftover, worldPosition);
            logMonitorEvent("transfer-error", DebugLog.Detail.NORMAL, null, null, leftover, "restore_failed");
        }
    }

    private RoutePlan getOrComputePlan(ItemStack stack) {
        // With no level there is nothing to route to. An empty plan is returned and nothing is
        // cached.
        if (level == null) {
            return new RoutePlan(List.of());
        }
        ItemKey key = ItemKey.of(stack);
        RoutingGraphCache cache = RoutingGraphCache.get(level);
        long version = cache.currentVersion();
        long now = level.getGameTime();
        PlanCacheEntry entry = routePlanCache.get(key);
        // Example: a plan built at tick 1000 under version 7 is reused through tick 7000 while the
        // version stays 7. At tick 7001, or after any version change, it is rebuilt.
        if (entry != null && entry.graphVersion == version && now <= entry.expireTick) {
            return entry.plan;
        }
        RoutePlan plan = RouteFinder.findRoute(this, stack);
        // The new entry replaces the old one under the same key. 6000 ticks is five minutes at 20
        // ticks per second.
        routePlanCache.put(key, new PlanCacheEntry(plan, version, now + 6000L));
        return plan;
    }

    private void invalidatePlansForFilter(BlockPos filterPos) {
        // Drops each entry whose candidate list includes filterPos. Entries with a null plan are
        // kept.
        routePlanCache.entrySet().removeIf(entry -> {
            PlanCacheEntry planEntry = entry.getValue();
            if (planEntry == null || planEntry.plan == null) {
                return false;
            }
            for (RoutePlan.RouteCandidate candidate : planEntry.plan.candidates) {
                if (candidate.filter().getBlockPos().equals(filterPos)) {
                    return true;
                }
            }
            return false;
        });
    }

    private boolean moveOneToIsolated(int fromSlot, @Nullable BlockPos filterPos) {
        // The feasibility check uses the whole slot stack, while only one item is moved after it
        // passes.
        IItemHandler isolate = new RangedWrapper(items, INPUT_SLOTS, TOTAL_SLOTS);
        ItemStack sample = items.getStackInSlot(fromSlot);
        if (!TransferHelper.simulateInsert(isolate, sample)) {
            // firstNotify is true only on the step into the jammed state, so the log line and
            // player messages appear once per jam.
            boolean firstNotify = !jammed;
            jammed = true;
            if (filterPos != null) {
                // Stored as an immutable copy, so a mutable position passed in cannot change the
                // saved report.
                lastJamFilterPos = filterPos.immutable();
            }
            if (firstNotify) {
                DebugLog.log(LOGGER, DebugLog.Detail.NORMAL, false,
                        "processOneItem: halted by isolated full filter=" + lastJamFilterPos);
                logMonitorEvent("isolation-jammed", DebugLog.Detail.NORMAL, lastJamFilterPos, null, sample, "isolate_full");
            }
            if (firstNotify && ModConfig.ISOLATION_ALERT.get() && level != null) {
                // The message names the filter last tried, or the chest itself when no filter was
                // known. It goes to every player in the level.
                BlockPos report = lastJamFilterPos != null ? lastJamFilterPos : worldPosition;
                Component msg = Component.translatable("message.sokosort.jammed", report.toShortString());
                for (Player p : level.players()) {
                    p.sendSystemMessage(msg);
                }
            }
            return false;
        }
        // The simulation has just succeeded, so one item is taken from the input slot and
        // committed into the isolation rows.
        ItemStack extracted = items.extractItem(fromSlot, 1, false);
        TransferHelper.commitInsert(isolate, extracted);
        return true;
    }

    private enum FailReason { CHUNK_UNLOADED }

    private void onTransferFail(FailReason reason) {
        if (level == null) return;
        // Asks the scheduler to postpone this chest's work, starting from the current game time.
        WorkScheduler.postDelayed(level, worldPosition,
                level.getGameTime(), 3, 5);
        if (reason == FailReason.CHUNK_UNLOADED) {
            long now = level.getGameTime();
            // Throttled to one warning per 1200 ticks. With lastWarnTime starting at 0, the first
            // warning needs a game time of at least 1200, and one sent at 5000 blocks the next
            // until 6200.
            if (now - lastWarnTime >= 1200L) { // 60秒毎
                Component msg = Component.translatable("message.sokosort.destination_unloaded");
                for (Player p : level.players()) {
                    if (p.containerMenu instanceof AbstractContainerMenu) {
                        p.sendSystemMessage(msg);
                    }
                }
                lastWarnTime = now;
            }
        }
    }

    /**
     * ブロック破壊や外部からの除去に合わせて静的コレクションからも排除する。
     */
    @Override
    public void setRemoved() {
        super.setRemoved();
        // Keeps the static set from holding removed chests, which invalidateRoutePlans would
        // otherwise still visit.
        INSTANCES.remove(this);
    }


    /* ---------- 蓋アニメーション補助 API ---------- */

    /**
     * クライアント側アニメーション用補間値を返す。
     */
    public float getOpenNess(float partialTicks) {
        // Example: with prevLidAngle 0.3, lidAngle 0.4 and partialTicks 0.5, the result is 0.35.
        return Mth.lerp(partialTicks, prevLidAngle, lidAngle);
    }

    private void logMonitorEvent(String event,
                                 DebugLog.Detail detail,
                                 BlockPos filterPos,
                                 BlockPos dest,
                                 ItemStack stack,
                                 String reason) {
        // Returns before building the message when this detail level is disabled.
        if (!DebugLog.isEnabled(detail)) {
            return;
        }
        StringMapMessage msg = new StringMapMessage();
        msg.put("event", event);
        msg.put("detail", detail.name());
        msg.put("chest", worldPosition.toShortString());
        if (filterPos != null) {
            msg.put("filter", filterPos.toShortString());
        }
        if (dest != null) {
            msg.put("dest", dest.toShortString());
        }
        if (stack != null && !stack.isEmpty()) {
            msg.put("item", stack.getItem().toString());
            msg.put("count", Integer.toString(stack.getCount()));
        }
        if (reason != null) {
            msg.put("reason", reason);
        }
        // A chest with no level reports tick -1 and dimension "unknown" instead of failing.
        long tick = level != null ? level.getGameTime() : -1L;
        msg.put("tick", Long.toString(tick));
        String dim = level != null ? level.dimension().location().toString() : "unknown";
        msg.put("dimension", dim);
        DebugLog.logMessage(MONITOR_LOGGER, detail, false, msg);
    }
}
