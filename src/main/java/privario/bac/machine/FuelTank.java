/*
 * Keeps a fuel amount together with a gauge reference that add resets to the new amount, so the
 * gauge shows how much of the last delivery is left. consume lowers only the amount, so the gauge
 * falls from full toward empty. The data view splits both values into low and high 16-bit halves
 * across four slots. The static stored and capacity methods join those halves back together from
 * any ContainerData laid out the same way.
 */
package privario.bac.machine;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.ContainerData;

/**
 * Buffered fuel for a machine whose jobs cost fuel.
 *
 * <p>Owns its data slots as well, so every machine carrying a tank reserves the same four slots
 * and its menu can display the gauge without mapping those slots itself.
 */
public class FuelTank {
	/** the slots laying out the gauge's amount for every machine carrying a tank */
	private static final int DATA_STORED = 0;
	/**
	 * Each value takes two slots, low half first: stored uses 0 and 1, capacity uses 2 and 3.
	 */
	private static final int DATA_CAPACITY = DATA_STORED + 2;
	/** how many data slots a tank claims */
	public static final int DATA_COUNT = DATA_CAPACITY + 2;

	private final Runnable onChanged;
	private int stored;
	/** the stored amount right after the most recent delivery; serves as the gauge's reference */
	private int capacity;

	public FuelTank(Runnable onChanged) {
		this.onChanged = onChanged;
	}

	public int getStored() {
		return stored;
	}

	/** the amount to render the gauge with; never below what is actually stored, so it cannot read above 100% */
	public int getCapacity() {
		return Math.max(capacity, stored);
	}

	public void add(int amount) {
		if (amount <= 0) {
			return;
		}

		// Saturating add: with 2,000,000,000 stored, adding 500,000,000 leaves Integer.MAX_VALUE
		// instead of wrapping negative.
		stored = (int) Math.min(Integer.MAX_VALUE, (long) stored + amount);
		capacity = stored;
		onChanged.run();
	}

	/** Draws on the tank, never below zero. */
	public void consume(int amount) {
		// An empty tank returns early, so draining it runs no callback.
		if (amount <= 0 || stored == 0) {
			return;
		}

		stored = Math.max(0, stored - amount);
		onChanged.run();
	}

	/** @return how much more the tank needs before it can cover {@code required} */
	public int missingFor(int required) {
		// With 30 stored, a requirement of 100 gives 70, and a requirement of 20 gives 0.
		return Math.max(0, required - stored);
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.putInt("stored", stored);
		tag.putInt("capacity", capacity);
		return tag;
	}

	public void load(CompoundTag tag) {
		stored = Math.max(0, tag.getInt("stored"));
		// a tank that stored fuel without a known capacity is drawn full rather than empty
		capacity = Math.max(stored, tag.getInt("capacity"));
	}

	/** A live view of the amounts for {@code ContainerData}, split into 16-bit halves, so the GUI reflects changes without rebuilding the menu. */
	public ContainerData asContainerData() {
		return new ContainerData() {
			@Override
			public int get(int index) {
				int value = index < DATA_CAPACITY ? stored : getCapacity();
				// For 70,000 the even slot carries 4,464 and the odd slot carries 1, because
				// 70,000 = 65,536 + 4,464.
				return index % 2 == 0 ? value & 0xFFFF : value >>> 16;
			}

			@Override
			public void set(int index, int value) {
				//no sync-back - read-only
			}

			@Override
			public int getCount() {
				return DATA_COUNT;
			}
		};
	}

	/** @return the stored amount, read back from a tank's data slots starting at {@link #DATA_STORED} */
	public static int stored(ContainerData data) {
		return combine(data, DATA_STORED);
	}

	/** @return the gauge capacity, read back from a tank's data slots starting at {@link #DATA_CAPACITY} */
	public static int capacity(ContainerData data) {
		return combine(data, DATA_CAPACITY);
	}

	private static int combine(ContainerData data, int index) {
		// Masking each half undoes sign extension if a slot comes back negative, so 1 << 16 |
		// 4,464 rebuilds 70,000.
		return (data.get(index + 1) & 0xFFFF) << 16 | (data.get(index) & 0xFFFF);
	}
}
