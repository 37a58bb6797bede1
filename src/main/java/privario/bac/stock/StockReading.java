package privario.bac.stock;

import privario.bac.upgrade.UpgradeStatus;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A captured stock reading: a status, plus a counter when the reading is active.
 */
public record StockReading(UpgradeStatus status, @Nullable Counter counter) {

	/** Counts stock matching a stack, stopping once the limit is reached. */
	@FunctionalInterface
	public interface Counter {
		long count(ItemStack stack, long limit);
	}

	public static StockReading of(UpgradeStatus problem) {
		return new StockReading(problem, null);
	}

	public static StockReading active(Counter counter) {
		return new StockReading(UpgradeStatus.ACTIVE, counter);
	}

	/** Nothing readable at the linked location. */
	public static StockReading missing() {
		return of(UpgradeStatus.STORAGE_MISSING);
	}

	public static StockReading offline() {
		return of(UpgradeStatus.NETWORK_OFFLINE);
	}
}
