/* Stand-in for NeoForge's BlockCapability: providers registered per block or block entity type, asked in turn, then the capability's built-in default. */
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class BlockCapability<T, C> {
    @FunctionalInterface
    public interface IBlockCapabilityProvider<T, C> {
        @Nullable
        T getCapability(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, C context);
    }

    private final ResourceLocation name;
    @Nullable
    private final IBlockCapabilityProvider<T, C> fallback;
    private final Map<Object, List<IBlockCapabilityProvider<T, C>>> providers = new HashMap<>();

    BlockCapability(ResourceLocation name, @Nullable IBlockCapabilityProvider<T, C> fallback) {
        this.name = name;
        this.fallback = fallback;
    }

    public void registerBlock(IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        for (Block block : blocks) {
            providers.computeIfAbsent(block, key -> new ArrayList<>()).add(provider);
        }
    }

    @SuppressWarnings("unchecked")
    public <BE extends BlockEntity> void registerBlockEntity(BlockEntityType<BE> type, BiFunction<? super BE, C, T> provider) {
        providers.computeIfAbsent(type, key -> new ArrayList<>())
                .add((level, pos, state, blockEntity, context) -> blockEntity == null ? null : provider.apply((BE) blockEntity, context));
    }

    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        if (state == null) {
            state = level.getBlockState(pos);
        }
        if (blockEntity == null) {
            blockEntity = level.getBlockEntity(pos);
        }
        List<IBlockCapabilityProvider<T, C>> candidates = new ArrayList<>(providers.getOrDefault(state.getBlock(), List.of()));
        if (blockEntity != null) {
            candidates.addAll(providers.getOrDefault(blockEntity.getType(), List.of()));
        }
        // The fallback is asked last for every block, after any registered providers; NeoForge
        // block capabilities have no such built-in default and answer only through registered
        // providers.
        if (fallback != null) {
            candidates.add(fallback);
        }
        for (IBlockCapabilityProvider<T, C> provider : candidates) {
            T capability = provider.getCapability(level, pos, state, blockEntity, context);
            if (capability != null) {
                return capability;
            }
        }
        return null;
    }
}
