/* Stand-in for Minecraft's ServerLevel: a server dimension with loaded chunks, scheduled block ticks and its players. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private static final int VIEW_DISTANCE = 10;

    private final MinecraftServer server;
    private final int spawnChunkRadius;
    private final Set<Long> forcedChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minBuildHeight, int height, int spawnChunkRadius) {
        super(dimension, server.registryAccess(), false, minBuildHeight, height);
        this.server = server;
        this.spawnChunkRadius = spawnChunkRadius;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    @Override
    public PotionBrewing potionBrewing() {
        return server.potionBrewing();
    }

    public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /**
     * Loading is a plain distance test with no tickets or delay: a forced chunk, a square around
     * chunk 0,0 rather than the world spawn, or 10 chunks from a live player.
     */
    @Override
    protected boolean isChunkLoaded(int chunkX, int chunkZ) {
        if (forcedChunks.contains(ChunkPos.asLong(chunkX, chunkZ))) {
            return true;
        }
        if (spawnChunkRadius >= 0 && Math.max(Math.abs(chunkX), Math.abs(chunkZ)) <= spawnChunkRadius) {
            return true;
        }
        for (ServerPlayer player : players()) {
            ChunkPos at = new ChunkPos(player.blockPosition());
            if (Math.max(Math.abs(chunkX - at.x), Math.abs(chunkZ - at.z)) <= VIEW_DISTANCE) {
                return true;
            }
        }
        return false;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (var entity : entities) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * Runs no block ticks, weather or time here and ignores hasTimeLeft.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        tickEntities();
        tickBlockEntities();
        for (ServerPlayer player : players()) {
            player.tickMenu();
        }
    }
}
