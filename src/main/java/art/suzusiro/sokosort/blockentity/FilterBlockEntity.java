/*
 * Holds one FilterRule and saves it under the key "rule". Each setter changes the rule, then marks
 * the entity dirty and, once the entity is in a level, drops the route plans of sorting chests so
 * they are recomputed with the new rule. Loading replaces the rule without that step.
 */
package art.suzusiro.sokosort.blockentity;

import art.suzusiro.sokosort.filter.FilterRule;
import art.suzusiro.sokosort.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * フィルターのブロックエンティティ。フィルタールールを保持し、保存・読込する。
 * ルールが変わったときは仕分けチェストの経路キャッシュを破棄する。
 */
public class FilterBlockEntity extends BlockEntity {
    /**
     * Public and mutable: changing its fields directly skips onRuleChanged, so only the setters
     * save the change and invalidate routes.
     */
    public FilterRule rule = new FilterRule();

    public FilterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FILTER_BE.get(), pos, state);
    }

    public FilterRule getRule() {
        return rule;
    }

    public void setRule(FilterRule rule) {
        this.rule = rule;
        onRuleChanged();
    }

    public boolean isEnabled() {
        return rule.enabled;
    }

    public void setEnabled(boolean enabled) {
        rule.enabled = enabled;
        onRuleChanged();
    }

    public int getPriority() {
        return rule.priority;
    }

    public void setPriority(int priority) {
        rule.priority = priority;
        onRuleChanged();
    }

    private void onRuleChanged() {
        setChanged();
        // level is still null before the entity is added to a world, for example while it is built
        // from saved data; only the dirty mark is set then.
        if (level != null) {
            SortingChestBlockEntity.invalidateRoutePlans(level, worldPosition);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.put("rule", rule.toTag());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        // Data without a "rule" entry keeps the default FilterRule set by the field initializer.
        if (tag.contains("rule")) {
            rule = FilterRule.fromTag(tag.getCompound("rule"));
        }
    }
}
