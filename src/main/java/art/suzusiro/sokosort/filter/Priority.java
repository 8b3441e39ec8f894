/*
 * Supplies a descending-priority ordering for filter block entities.
 */
package art.suzusiro.sokosort.filter;

import art.suzusiro.sokosort.blockentity.FilterBlockEntity;

import java.util.Comparator;

public final class Priority {
    private Priority() {}

    /**
     * Comparing b before a reverses natural order, so priority 5 sorts ahead of 2.
     */
    public static final Comparator<FilterBlockEntity> COMPARATOR =
        (a, b) -> Integer.compare(b.getPriority(), a.getPriority());
}
