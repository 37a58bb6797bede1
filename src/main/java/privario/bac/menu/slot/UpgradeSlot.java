package privario.bac.menu.slot;

import java.util.function.BooleanSupplier;

import privario.bac.upgrade.UpgradeSlotType;

import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Upgrade slot bound to one specific {@link UpgradeSlotType}, whose ordinal selects the
 * handler slot.
 */
public class UpgradeSlot extends SlotItemHandler {

    private final UpgradeSlotType type;
    private final BooleanSupplier visible;

    public UpgradeSlot(IItemHandler upgrades, UpgradeSlotType type, int x, int y, BooleanSupplier visible) {
        super(upgrades, type.ordinal(), x, y);
        this.type = type;
        this.visible = visible;
    }

    public UpgradeSlotType getType() {
        return type;
    }

    /** Whether the slot is active, as given by the supplied visibility check. */
    public boolean isActive() {
        return visible.getAsBoolean();
    }
}
