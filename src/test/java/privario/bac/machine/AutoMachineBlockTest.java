/*
 * Checks the machine block's redstone reaction on the stand-in level: a rising signal runs one
 * attempt, and a failed one lights FAILED and plays the machine's fail level event; a machine
 * placed beside a signal starts triggered; a mined one drops itself beside its contents.
 */
package privario.bac.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;
import standin.Host;

class AutoMachineBlockTest {
    /**
     * Each test builds its own MinecraftServer here, so blocks placed in one test are not seen by
     * another.
     */
    private static ServerLevel level() {
        Host.loadMods(Dist.DEDICATED_SERVER);
        return new MinecraftServer(new RecipeManager(), PotionBrewing.EMPTY).overworld();
    }

    @Test
    void failedRedstoneAttemptPlaysTheFailEvent() {
        ServerLevel level = level();
        level.setBlockAndUpdate(BlockPos.ZERO, ModBlocks.BETTER_AUTO_CRAFTER.get().defaultBlockState());
        ((AutoMachineBlockEntity) level.getBlockEntity(BlockPos.ZERO)).getSettings().setRedstoneMode(RedstoneMode.ON_POWERED);

        // ON_POWERED is set before the signal arrives, so the rising edge caused by this placement
        // is judged under that mode.
        level.setBlockAndUpdate(BlockPos.ZERO.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());

        assertTrue(level.getBlockState(BlockPos.ZERO).getValue(AutoMachineBlock.FAILED), "empty template fails");
        // Matching the whole list rather than one element proves the rising edge produced exactly
        // one event, at the machine's own position.
        assertEquals(List.of(new Level.Played(BlockPos.ZERO, null, 1050)), level.played);
    }

    @Test
    void aMachinePlacedBesideASignalStartsTriggered() {
        ServerLevel level = level();
        // The signal is in place before the machine exists, so TRIGGERED must come from the
        // placement itself, not from a neighbour update after it.
        level.setBlockAndUpdate(BlockPos.ZERO.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        ServerPlayer player = new ServerPlayer(level, GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BETTER_AUTO_MOVER.get()));
        // Using the held item runs the block item's placement path; the hit names ZERO, which
        // holds air, so the machine lands there under the signal.
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(BlockPos.ZERO), Direction.UP, BlockPos.ZERO, false)));
        assertTrue(level.getBlockState(BlockPos.ZERO).getValue(AutoMachineBlock.TRIGGERED), "the signal is already there");

        // While powered, an INVERTED machine makes no attempt, which its empty template would fail.
        ((AutoMachineBlockEntity) level.getBlockEntity(BlockPos.ZERO)).getSettings().setRedstoneMode(RedstoneMode.INVERTED);
        // The ticks let the machine's own ticking run; any attempt would have set FAILED.
        for (int i = 0; i < 4; i++) level.tick(() -> true);
        assertTrue(!level.getBlockState(BlockPos.ZERO).getValue(AutoMachineBlock.FAILED), "no attempt while powered");
    }

    @Test
    void aMinedMachineDropsItselfBesideItsContents() {
        ServerLevel level = level();
        level.setBlockAndUpdate(BlockPos.ZERO, ModBlocks.BETTER_AUTO_MOVER.get().defaultBlockState());
        ((AutoMachineBlockEntity) level.getBlockEntity(BlockPos.ZERO)).getTemplate().setStackInSlot(0, new ItemStack(Items.DIRT));

        // Passing true asks destroyBlock to drop items, which is what spills both the machine and
        // the dirt placed in its template slot 0.
        level.destroyBlock(BlockPos.ZERO, true);

        // inflate(2) widens the one-block box by two in every direction, so drops spawned around
        // the mined spot are still caught.
        List<Item> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(BlockPos.ZERO).inflate(2))
                .stream().map(entity -> entity.getItem().getItem()).toList();
        // Order matters: the machine's item must precede the dirt, so a changed drop order fails
        // even when both items drop.
        assertEquals(List.of(ModItems.BETTER_AUTO_MOVER.get(), Items.DIRT), drops);
    }
}
