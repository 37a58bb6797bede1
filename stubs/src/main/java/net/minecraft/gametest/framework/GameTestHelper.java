/* Stand-in for Minecraft's GameTestHelper: one running test in its area, with its schedule and assertions. */
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Vanilla builds this helper from a GameTestInfo, while this stub takes the level, the corner and
 * the size of the test area directly.
 */
public class GameTestHelper {
    private record Scheduled(long tick, Runnable task) {
    }

    private final ServerLevel level;
    private final BlockPos origin;
    private final BlockPos size;
    private final List<Scheduled> scheduled = new ArrayList<>();
    private final List<Runnable> conditions = new ArrayList<>();
    private long tick;
    private boolean succeeded;
    public GameTestAssertException lastFailure;

    public GameTestHelper(ServerLevel level, BlockPos origin, BlockPos size) {
        this.level = level;
        this.origin = origin;
        this.size = size;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative);
    }

    public Vec3 absoluteVec(Vec3 relative) {
        return relative.add(origin.getX(), origin.getY(), origin.getZ());
    }

    public AABB getBounds() {
        return new AABB(origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + size.getX(), origin.getY() + size.getY(), origin.getZ() + size.getZ());
    }

    public void setBlock(BlockPos relative, Block block) {
        setBlock(relative, block.defaultBlockState());
    }

    public void setBlock(BlockPos relative, BlockState state) {
        level.setBlock(absolutePos(relative), state, Block.UPDATE_ALL);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos relative) {
        return (T) level.getBlockEntity(absolutePos(relative));
    }

    public Player makeMockPlayer(GameType gameType) {
        // Vanilla returns an anonymous Player subclass with a random game profile, while this stub
        // returns a ServerPlayer built from the level and the game type.
        return new ServerPlayer(level, gameType);
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    public <T extends Comparable<T>> void assertBlockProperty(BlockPos relative, Property<T> property, T value) {
        T actual = level.getBlockState(absolutePos(relative)).getValue(property);
        assertTrue(actual.equals(value), "Expected property " + property.getName() + " to be " + value + ", is " + actual);
    }

    public void assertItemEntityPresent(Item item, BlockPos relative, double range) {
        AABB area = new AABB(absolutePos(relative)).inflate(range);
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, area).stream().anyMatch(entity -> entity.getItem().is(item)),
                "Expected " + item + " item at " + relative);
    }

    public void runAfterDelay(long delay, Runnable task) {
        scheduled.add(new Scheduled(tick + delay, task));
    }

    public void succeedWhen(Runnable condition) {
        conditions.add(condition);
    }

    public void succeed() {
        succeeded = true;
    }

    public boolean hasSucceeded() {
        return succeeded;
    }

    // Runs what is due after a level tick: a failed assertion in a scheduled task fails the test; in a condition it waits.
    public void tick() {
        tick++;
        for (Scheduled due : List.copyOf(scheduled)) {
            if (succeeded) return;
            if (due.tick() > tick) continue;
            scheduled.remove(due);
            due.task().run();
        }
        for (Runnable condition : List.copyOf(conditions)) {
            if (succeeded) return;
            try {
                condition.run();
                succeed();
            } catch (GameTestAssertException notYet) {
                lastFailure = notYet;
            }
        }
    }
}
