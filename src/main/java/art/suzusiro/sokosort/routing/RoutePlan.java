/*
 * Holds candidates pairing a filter block entity with a chest position, keeping the caller's list
 * itself rather than a copy.
 */
package art.suzusiro.sokosort.routing;

import art.suzusiro.sokosort.blockentity.FilterBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;

public class RoutePlan {
    public final List<RouteCandidate> candidates;

    public RoutePlan(List<RouteCandidate> candidates) {
        this.candidates = candidates;
    }

    public record RouteCandidate(FilterBlockEntity filter, BlockPos chestPos) {}
}
