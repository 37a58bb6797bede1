/* Stand-in for AE2's grid node: its grid is every node host connected to it through neighbouring blocks. */
package appeng.standin;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.Set;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

final class GridNode implements IGridNode {
    private final NodeBlockEntity host;

    GridNode(NodeBlockEntity host) {
        this.host = host;
    }

    @Override
    public IGrid getGrid() {
        // Rebuilt by walking touching node hosts on every call; AE2 keeps one grid object updated
        // as nodes join and leave.
        Set<NodeBlockEntity> members = new LinkedHashSet<>();
        members.add(host);
        Level level = host.getLevel();
        var queue = new ArrayDeque<NodeBlockEntity>(members);
        while (level != null && !queue.isEmpty()) {
            NodeBlockEntity current = queue.poll();
            for (Direction side : Direction.values()) {
                if (current.getGridNode(side) != null
                        && level.getBlockEntity(current.getBlockPos().relative(side)) instanceof NodeBlockEntity next
                        && next.getGridNode(side.getOpposite()) != null && members.add(next)) {
                    queue.add(next);
                }
            }
        }
        return new Grid(members);
    }

    @Override
    public boolean isActive() {
        return getGrid().isPowered();
    }
}
