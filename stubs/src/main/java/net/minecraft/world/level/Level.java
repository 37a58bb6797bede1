/* Stand-in for Minecraft's Level: block states and block entities per position, neighbour and redstone updates, entities, and the sounds and level events played, recorded. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    private static final int WORLD_BORDER = 30_000_000;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final int minBuildHeight;
    private final int maxBuildHeight;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide, int minBuildHeight, int height) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        this.minBuildHeight = minBuildHeight;
        this.maxBuildHeight = minBuildHeight + height;
    }

    public abstract long getGameTime();

    public abstract RecipeManager getRecipeManager();

    public abstract PotionBrewing potionBrewing();

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public FeatureFlagSet enabledFeatures() {
        // Always the empty set in this stub, whereas Minecraft reports the features enabled for
        // the world.
        return FeatureFlagSet.of();
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < minBuildHeight || pos.getY() >= maxBuildHeight;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && Math.abs(pos.getX()) < WORLD_BORDER && Math.abs(pos.getZ()) < WORLD_BORDER;
    }

    /**
     * Every chunk counts as loaded here, so isLoaded depends only on world bounds, unlike
     * Minecraft, which asks the chunk source.
     */
    protected boolean isChunkLoaded(int chunkX, int chunkZ) {
        return true;
    }

    public boolean isLoaded(BlockPos pos) {
        return isInWorldBounds(pos) && isChunkLoaded(pos.getX() >> 4, pos.getZ() >> 4);
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Positions outside build height give plain air here, where Minecraft gives void air.
        return isOutsideBuildHeight(pos) ? Blocks.AIR.defaultBlockState() : states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * Only the neighbour and piston bits of flags are read here; client sync, shape updates to
     * neighbours and lighting, which Minecraft handles in setBlock, are not done.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInWorldBounds(pos)) {
            return false;
        }
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        if (!isClientSide) {
            old.onRemove(this, pos, state, moved);
        } else if (old.hasBlockEntity() && (!old.is(state.getBlock()) || !state.hasBlockEntity())) {
            removeBlockEntity(pos);
        }
        if (!getBlockState(pos).is(state.getBlock())) {
            return false;
        }
        if (!isClientSide) {
            state.onPlace(this, pos, old, moved);
        }
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && (!state.hasBlockEntity() || !blockEntity.getType().isValid(state))) {
            removeBlockEntity(pos);
            blockEntity = null;
        }
        if (state.hasBlockEntity() && getBlockState(pos) == state) {
            if (blockEntity == null) {
                blockEntity = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (blockEntity != null) {
                    setBlockEntity(blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
            }
        }
        if (getBlockState(pos) == state && (flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, old.getBlock());
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /**
     * Unlike Minecraft, no break level event is recorded here, and the block becomes air even when
     * it holds a fluid.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos));
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public void updateNeighborsAt(BlockPos pos, Block sourceBlock) {
        for (Direction direction : UPDATE_ORDER) {
            neighborChanged(pos.relative(direction), sourceBlock, pos);
        }
    }

    public void neighborChanged(BlockPos pos, Block sourceBlock, BlockPos sourcePos) {
        if (!isClientSide) {
            getBlockState(pos).handleNeighborChanged(this, pos, sourceBlock, sourcePos, false);
        }
    }

    // ---- redstone ----

    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        return state.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            best = Math.max(best, getBlockState(pos.relative(direction)).getDirectSignal(this, pos.relative(direction), direction));
        }
        return best;
    }

    public boolean hasSignal(BlockPos pos, Direction direction) {
        return getSignal(pos, direction) > 0;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (hasSignal(pos.relative(direction), direction)) {
                return true;
            }
        }
        return false;
    }

    // ---- block entities ----

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && blockEntity.isRemoved()) {
            blockEntities.remove(pos);
            return null;
        }
        return blockEntity;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) {
            return;
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity previous = blockEntities.put(pos, blockEntity);
        if (previous != null && previous != blockEntity) {
            previous.setRemoved();
        }
        freshBlockEntities.add(blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.remove(pos);
        if (blockEntity != null) {
            blockEntity.setRemoved();
        }
    }

    protected void tickBlockEntities() {
        List<BlockEntity> fresh = List.copyOf(freshBlockEntities);
        freshBlockEntities.clear();
        fresh.forEach(blockEntity -> {
            if (!blockEntity.isRemoved()) {
                blockEntity.onLoad();
            }
        });
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            BlockPos pos = blockEntity.getBlockPos();
            if (!blockEntity.isRemoved() && isLoaded(pos)) {
                tickBlockEntity(blockEntity, getBlockState(pos));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity, BlockState state) {
        if (!blockEntity.getType().isValid(state)) {
            return;
        }
        BlockEntityTicker<T> ticker = state.getTicker(this, (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        BlockState state = getBlockState(pos);
        BlockEntity blockEntity = state.hasBlockEntity() ? getBlockEntity(pos) : null;
        return capability.getCapability(this, pos, state, blockEntity, context);
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entity.level() != this || entity.isRemoved()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.isRemoved() && !entity.isSpectator() && type.isInstance(entity) && entity.getBoundingBox().intersects(area)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    protected void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    // ---- sounds and events ----

    public record Played(BlockPos pos, @Nullable SoundEvent sound, int levelEvent) {}

    public final List<Played> played = new ArrayList<>();

    /**
     * Records the sound instead of playing it: player, source, volume and pitch are dropped, and
     * the entry's level event is 0.
     */
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        played.add(new Played(pos, sound, 0));
    }

    /**
     * Only the type and position are recorded; the data argument is dropped.
     */
    public void levelEvent(int type, BlockPos pos, int data) {
        played.add(new Played(pos, null, type));
    }

    // ---- ray casts ----

    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        BlockPos start = new BlockPos(x, y, z);
        if (blocksRay(start)) {
            return new BlockHitResult(from, nearest(-dx, -dy, -dz), start, true);
        }
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double deltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double nextX = stepX == 0 ? Double.MAX_VALUE : deltaX * (stepX > 0 ? x + 1 - from.x : from.x - x);
        double nextY = stepY == 0 ? Double.MAX_VALUE : deltaY * (stepY > 0 ? y + 1 - from.y : from.y - y);
        double nextZ = stepZ == 0 ? Double.MAX_VALUE : deltaZ * (stepZ > 0 ? z + 1 - from.z : from.z - z);
        while (true) {
            double t;
            Direction face;
            if (nextX <= nextY && nextX <= nextZ) {
                t = nextX;
                x += stepX;
                nextX += deltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (nextY <= nextZ) {
                t = nextY;
                y += stepY;
                nextY += deltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = nextZ;
                z += stepZ;
                nextZ += deltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0) {
                return BlockHitResult.miss(to, nearest(-dx, -dy, -dz), BlockPos.containing(to.x, to.y, to.z));
            }
            BlockPos pos = new BlockPos(x, y, z);
            if (blocksRay(pos)) {
                return new BlockHitResult(from.add(dx * t, dy * t, dz * t), face, pos, false);
            }
        }
    }

    private boolean blocksRay(BlockPos pos) {
        return getBlockState(pos).getBlock().properties().hasCollision();
    }

    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) {
            return x >= 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return y >= 0 ? Direction.UP : Direction.DOWN;
        }
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
