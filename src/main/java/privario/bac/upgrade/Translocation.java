package privario.bac.upgrade;

import privario.bac.block.TranslocatorBlock;
import privario.bac.item.TranslocationUpgradeItem;
import privario.bac.machine.MachineAnchor;
import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModDataComponents;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a machine's translocation upgrade into the translocator at the other end of its link.
 */
public final class Translocation {

	/**
	 * {@link #anchor()} is non-null only for a successful resolution.
	 */
	public record Result(UpgradeStatus status, @Nullable MachineAnchor anchor) {
		private static Result of(UpgradeStatus status) {
			return new Result(status, null);
		}

		@Nullable
		public MachineAnchor anchor() {
			return this.anchor;
		}
	}

	private Translocation() {
	}

	/**
	 * @param upgrade the upgrade as the machine holds it
	 * @param machineLevel the dimension of the machine, and of the result unless the upgrade is dimensional
	 */
	public static Result resolve(ItemStack upgrade, ServerLevel machineLevel) {
		if (upgrade.isEmpty() || !(upgrade.getItem() instanceof TranslocationUpgradeItem item)) {
			return Result.of(UpgradeStatus.EMPTY);
		}

		GlobalPos link = upgrade.get(ModDataComponents.TRANSLOCATOR_LINK.get());
		if (link == null) {
			return Result.of(UpgradeStatus.NOT_LINKED);
		}

		if (!item.isDimensional() && !link.dimension().equals(machineLevel.dimension())) {
			return Result.of(UpgradeStatus.WRONG_DIMENSION);
		}

		ServerLevel targetLevel = machineLevel.getServer().getLevel(link.dimension());
		if (targetLevel == null) {
			return Result.of(UpgradeStatus.DIMENSION_UNAVAILABLE);
		}
		// Never load a chunk just to find out there is no translocator there.
		if (!targetLevel.isLoaded(link.pos())) {
			return Result.of(UpgradeStatus.UNLOADED);
		}

		BlockState state = targetLevel.getBlockState(link.pos());
		if (!state.is(ModBlocks.TRANSLOCATOR.get())) {
			return Result.of(UpgradeStatus.TRANSLOCATOR_MISSING);
		}

		return new Result(UpgradeStatus.ACTIVE, new MachineAnchor(targetLevel, link.pos(), state.getValue(TranslocatorBlock.FACING)));
	}
}
