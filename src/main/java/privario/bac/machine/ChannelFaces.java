/*
 * Tracks, for each channel in a fixed list, a bitmask of the relative sides it uses, with the mask
 * array indexed in step with that list so a list position is also the channel's NBT entry and its
 * ContainerData index. Changes from set and from the menu both pass through setMask, which clips
 * stray bits and calls onChanged only when a mask really differs. load writes the masks directly
 * and never calls onChanged. save and load round-trip each mask as a list of side names stored
 * under the channel's name.
 */
package privario.bac.machine;

import java.util.List;

import privario.bac.sideconfig.RelativeSide;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.inventory.ContainerData;

/**
 * Which faces of a machine each of its channels uses.
 *
 * <p>State is one side-bitmask per channel (bit i = {@link RelativeSide} i is one of the channel's faces).
 * It is {@link #save saved} to and {@link #load loaded} from NBT and {@link #asContainerData synced} to the menu.
 */
public class ChannelFaces {
	private final List<FaceChannel> channels;
	private final int[] masks;
	private final Runnable onChanged;

	/** @param onChanged called whenever a channel's mask actually changes */
	public ChannelFaces(List<FaceChannel> channels, Runnable onChanged) {
		// The immutable copy keeps list positions fixed, so they stay aligned with masks for the
		// object's whole life.
		this.channels = List.copyOf(channels);
		this.masks = new int[channels.size()];
		this.onChanged = onChanged;
	}

	public List<FaceChannel> channels() {
		return channels;
	}

	/** @return true if the given side is one of the channel's faces */
	public boolean isOn(FaceChannel channel, RelativeSide side) {
		return isOn(masks[indexOf(channel)], side);
	}

	/** @param mask a side-bitmask */
	public static boolean isOn(int mask, RelativeSide side) {
		return (mask & (1 << side.ordinal())) != 0;
	}

	/** Assigns or unassigns a side. No-op when the channel's mask stays the same. */
	public void set(FaceChannel channel, RelativeSide side, boolean on) {
		int index = indexOf(channel);
		setMask(index, on ? masks[index] | (1 << side.ordinal()) : masks[index] & ~(1 << side.ordinal()));
	}

	private void setMask(int index, int mask) {
		// (1 << COUNT) - 1 has exactly the lowest COUNT bits set, so bits from a value sent
		// through ContainerData that match no side are dropped.
		mask &= (1 << RelativeSide.COUNT) - 1;

		// Comparing first means re-assigning an already assigned side, or clearing a cleared one,
		// runs no callback.
		if (masks[index] != mask) {
			masks[index] = mask;
			onChanged.run();
		}
	}

	private int indexOf(FaceChannel channel) {
		// Matching uses record equality, so every component of the FaceChannel must equal one in
		// the list.
		int index = channels.indexOf(channel);

		if (index < 0) {
			throw new IllegalArgumentException("This machine has no channel " + channel.name());
		}

		return index;
	}

	// --- persistence: one {channel: [side, ...]} list per channel, keyed by the channel name ---

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();

		for (int i = 0; i < masks.length; i++) {
			ListTag sides = new ListTag();

			for (RelativeSide side : RelativeSide.values()) {
				if (isOn(masks[i], side)) {
					sides.add(StringTag.valueOf(side.getSerializedName()));
				}
			}

			// Channels sharing a name would overwrite each other's entry here, the later one
			// winning.
			tag.put(channels.get(i).name(), sides);
		}

		return tag;
	}

	public void load(CompoundTag tag) {
		for (int i = 0; i < masks.length; i++) {
			int mask = 0;
			// A missing key, or a list that does not hold strings, yields an empty list, so that
			// channel loads with no faces.
			ListTag sides = tag.getList(channels.get(i).name(), ListTag.TAG_STRING);

			for (int j = 0; j < sides.size(); j++) {
				// Names that match no side add nothing, and a repeated name only sets the same bit
				// again.
				for (RelativeSide side : RelativeSide.values()) {
					if (side.getSerializedName().equals(sides.getString(j))) {
						mask |= 1 << side.ordinal();
					}
				}
			}

			// Assigned directly, so a load neither clips the mask nor triggers onChanged.
			masks[i] = mask;
		}
	}

	// --- menu sync ---

	/** A live view of the masks for {@code ContainerData}, so the GUI reflects changes without rebuilding the menu. */
	public ContainerData asContainerData() {
		return new ContainerData() {
			@Override
			public int get(int index) {
				return masks[index];
			}

			@Override
			public void set(int index, int value) {
				// Values written back from the menu go through the same clipping and change check
				// as set.
				setMask(index, value);
			}

			@Override
			public int getCount() {
				return masks.length;
			}
		};
	}
}
