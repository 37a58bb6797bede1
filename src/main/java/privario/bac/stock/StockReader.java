package privario.bac.stock;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Links a Storage Link Upgrade to a location and reads the stock stored there.
 */
public interface StockReader {
	boolean canLink(Level level, BlockPos pos);

	Component getTargetDescription();

	/**
	 * Captures a reading.
	 *
	 * @return the reading, or {@link StockReading#missing()} when nothing readable is exposed at the
	 *         location
	 */
	StockReading read(ServerLevel level, BlockPos pos);
}
