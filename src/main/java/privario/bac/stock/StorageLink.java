package privario.bac.stock;

import privario.bac.item.StorageLinkUpgradeItem;
import privario.bac.registry.ModDataComponents;
import privario.bac.upgrade.UpgradeStatus;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/**
 * Reads item stock from whatever a {@link privario.bac.item.StorageLinkUpgradeItem} is linked to.
 */
public final class StorageLink {
	private StorageLink() {
	}

	/**
	 * Reads the linked location through the upgrade's {@link StockReader}.
	 */
	public static StockReading resolve(ItemStack upgrade, ServerLevel machineLevel) {
		if (upgrade.isEmpty() || !(upgrade.getItem() instanceof StorageLinkUpgradeItem linkItem)) {
			return StockReading.of(UpgradeStatus.EMPTY);
		}

		GlobalPos link = upgrade.get(ModDataComponents.STORAGE_LINK.get());
		if (link == null) {
			return StockReading.of(UpgradeStatus.NOT_LINKED);
		}
		ServerLevel targetLevel = machineLevel.getServer().getLevel(link.dimension());
		if (targetLevel == null) {
			return StockReading.of(UpgradeStatus.DIMENSION_UNAVAILABLE);
		}
		// Never probe an unloaded chunk.
		if (!targetLevel.isLoaded(link.pos())) {
			return StockReading.of(UpgradeStatus.UNLOADED);
		}
		return linkItem.getReader().read(targetLevel, link.pos());
	}
}
