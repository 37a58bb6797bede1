/*
 * Turns a multi-translocation upgrade into item-handler faces plus a status. After checking the
 * item and that it has links, it probes at most the item's maximum number of targets. For each
 * one, in order, it checks the dimension rule, whether the level exists, whether the chunk is
 * loaded, and then the item-handler capability on the linked side. Each handler found becomes a
 * face. Only the first failure's status is kept.
 */
package privario.bac.upgrade;

import java.util.ArrayList;
import java.util.List;

import privario.bac.item.MultiTranslocationUpgradeItem;
import privario.bac.machine.InventoryFace;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Resolves a {@link MultiTranslocationUpgradeItem} installed on a machine into the
 * {@link InventoryFace}s it grants.
 */
public final class MultiTranslocation {

	/**
	 * Results built through of carry an empty face list.
	 */
	public record Result(UpgradeStatus status, List<InventoryFace> faces) {

		private static Result of(UpgradeStatus status) {
			return new Result(status, List.of());
		}
	}

	private MultiTranslocation() {
	}

	/**
	 * Resolves every linked face into an access face. A face that cannot currently be reached is
	 * skipped rather than failing the whole upgrade; the status says
	 * {@link UpgradeStatus#PARTIALLY_ACTIVE} instead.
	 */
	public static Result resolve(ItemStack upgrade, ServerLevel machineLevel) {
		if (upgrade.isEmpty() || !(upgrade.getItem() instanceof MultiTranslocationUpgradeItem item)) {
			return Result.of(UpgradeStatus.EMPTY);
		}

		List<LinkedFace> targets = MultiTranslocationUpgradeItem.getTargets(upgrade);
		if (targets.isEmpty()) {
			return Result.of(UpgradeStatus.NOT_LINKED);
		}

		// Links past the cap are never probed: with 5 links and a cap of 3, only the first 3 are
		// tried, and the status can then be at best PARTIALLY_ACTIVE.
		int usable = Math.min(targets.size(), MultiTranslocationUpgradeItem.getMaxTargets());
		List<InventoryFace> faces = new ArrayList<>(usable);
		UpgradeStatus firstProblem = null;
		for (LinkedFace target : targets.subList(0, usable)) {
			UpgradeStatus problem = null;
			IItemHandler handler = null;
			ServerLevel targetLevel = machineLevel.getServer().getLevel(target.pos().dimension());
			// A cross-dimension link on a non-dimensional item reports WRONG_DIMENSION, even when
			// that level exists.
			if (!item.isDimensional() && !target.pos().dimension().equals(machineLevel.dimension())) {
				problem = UpgradeStatus.WRONG_DIMENSION;
			} else if (targetLevel == null) {
				problem = UpgradeStatus.DIMENSION_UNAVAILABLE;
			} else if (!targetLevel.isLoaded(target.pos().pos())) {
				problem = UpgradeStatus.UNLOADED;
			} else {
				handler = targetLevel.getCapability(Capabilities.ItemHandler.BLOCK, target.pos().pos(), target.side());
				if (handler == null) {
					problem = UpgradeStatus.INVENTORY_MISSING;
				}
			}

			if (handler != null) {
				faces.add(new InventoryFace(null, handler));
			} else if (firstProblem == null) {
				// Later failures do not replace the first one, so the reported problem follows
				// link order.
				firstProblem = problem;
			}
		}

		// With no face resolved, the result is the first problem and an empty list.
		if (faces.isEmpty()) {
			return Result.of(firstProblem);
		}

		// ACTIVE needs every probed target to resolve and no links cut off by the cap.
		boolean allUsed = firstProblem == null && usable == targets.size();
		return new Result(allUsed ? UpgradeStatus.ACTIVE : UpgradeStatus.PARTIALLY_ACTIVE, List.copyOf(faces));
	}
}
