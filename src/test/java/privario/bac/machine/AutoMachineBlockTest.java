/*
 * Checks the machine block's redstone reaction on the stand-in level: a rising signal runs one
 * attempt, and a failed one lights FAILED and plays the machine's fail level event.
 */
package privario.bac.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import privario.bac.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import standin.Host;

class AutoMachineBlockTest {
    @Test
    void failedRedstoneAttemptPlaysTheFailEvent() {
        Host.loadMods(Dist.DEDICATED_SERVER);
        ServerLevel level = new MinecraftServer(new RecipeManager(), PotionBrewing.EMPTY).overworld();
        level.setBlockAndUpdate(BlockPos.ZERO, ModBlocks.BETTER_AUTO_CRAFTER.get().defaultBlockState());
        ((AutoMachineBlockEntity) level.getBlockEntity(BlockPos.ZERO)).getSettings().setRedstoneMode(RedstoneMode.ON_POWERED);

        level.setBlockAndUpdate(BlockPos.ZERO.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());

        assertTrue(level.getBlockState(BlockPos.ZERO).getValue(AutoMachineBlock.FAILED), "empty template fails");
        assertEquals(List.of(new Level.Played(BlockPos.ZERO, null, 1050)), level.played);
    }
}
