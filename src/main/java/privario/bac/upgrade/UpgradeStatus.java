package privario.bac.upgrade;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * What an installed upgrade currently resolves to. {@link #byId(int)} decodes the ordinal, falling
 * back to {@link #EMPTY} for unknown ids.
 */
public enum UpgradeStatus {
	/** No upgrade item in the slot. */
	EMPTY,
	/** The upgrade resolves and works. */
	ACTIVE,

	// Problems.
	NOT_LINKED,
	WRONG_DIMENSION,
	DIMENSION_UNAVAILABLE,
	/** Target is in an unloaded chunk. */
	UNLOADED,
	TRANSLOCATOR_MISSING,
	STORAGE_MISSING,
	/** The linked network is offline. */
	NETWORK_OFFLINE,
	/** No item inventory on a linked face. */
	INVENTORY_MISSING,

	/** A multi-side upgrade with some faces unreachable, but at least one face resolving. */
	PARTIALLY_ACTIVE;

	private static final UpgradeStatus[] VALUES = values();

	public boolean isProblem() {
		return this != EMPTY && this != ACTIVE && this != PARTIALLY_ACTIVE;
	}

	/**
	 * Working, but not fully: not a problem, yet worth a glance.
	 */
	public boolean isWarning() {
		return this == PARTIALLY_ACTIVE;
	}

	public Component getDescription() {
		return Component.translatable("gui.better_auto_crafter.upgrade_status." + this.name().toLowerCase(Locale.ROOT));
	}

	public static UpgradeStatus byId(int id) {
		return id >= 0 && id < VALUES.length ? VALUES[id] : EMPTY;
	}
}
