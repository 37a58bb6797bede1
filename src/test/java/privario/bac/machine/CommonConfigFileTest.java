/*
 * Checks that the common config file the host finds is read into CommonConfig, and that a
 * machine's cooldown follows the baseSpeed set there.
 */
package privario.bac.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import privario.bac.block.entity.BetterAutoCrafterBlockEntity;
import privario.bac.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class CommonConfigFileTest {
    @Test
    void crafterCooldownFollowsBaseSpeedFromTheFile(@TempDir Path folder) throws Exception {
        Host.loadMods(Dist.DEDICATED_SERVER);
        // A file name or section header the config reader does not match leaves baseSpeed unread,
        // and the check below then fails unless the default is also 7.
        Files.writeString(folder.resolve("better_auto_crafter-common.toml"), "[betterAutoCrafter]\nbaseSpeed = 7\n");
        Host.loadConfigs(folder);

        ServerLevel level = new MinecraftServer(new RecipeManager(), PotionBrewing.EMPTY).overworld();
        level.setBlockAndUpdate(BlockPos.ZERO, ModBlocks.BETTER_AUTO_CRAFTER.get().defaultBlockState());
        // Cooldown equals baseSpeed one for one here: 7 in the file gives a 7-tick cooldown on a
        // crafter placed after the configs were read.
        assertEquals(7, ((BetterAutoCrafterBlockEntity) level.getBlockEntity(BlockPos.ZERO)).getCooldownTicks());
    }
}
