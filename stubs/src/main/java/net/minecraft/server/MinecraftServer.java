/* Stand-in for Minecraft's MinecraftServer: the overworld and nether levels, the recipes and brewing mixes, and the tick loop. */
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private static final int SPAWN_CHUNK_RADIUS = 10;

    private final RecipeManager recipeManager;
    private final PotionBrewing potionBrewing;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private long gameTime;

    public MinecraftServer(RecipeManager recipeManager, PotionBrewing potionBrewing) {
        this.recipeManager = recipeManager;
        this.potionBrewing = potionBrewing;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64, 384, SPAWN_CHUNK_RADIUS));
        // Only these two levels are made, and the nether's -1 turns spawn chunks off; Minecraft
        // also creates the End.
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 0, 256, -1));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PotionBrewing potionBrewing() {
        return potionBrewing;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        gameTime++;
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
    }
}
