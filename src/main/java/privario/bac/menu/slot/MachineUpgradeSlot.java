/*
 * Item-handler slot for an upgrade item that carries its upgrade type and asks a supplier whether
 * it is active.
 */
package privario.bac.menu.slot;

import java.util.function.BooleanSupplier;

import privario.bac.machine.MachineUpgradeSlotType;

import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * An upgrade slot of a given type that can be hidden through the supplied visibility check.
 */
public class MachineUpgradeSlot extends SlotItemHandler {

    private final MachineUpgradeSlotType type;
    private final BooleanSupplier visible;

    public MachineUpgradeSlot(IItemHandler upgrades, int index, MachineUpgradeSlotType type, int x, int y,
                              BooleanSupplier visible) {
        super(upgrades, index, x, y);
        this.type = type;
        this.visible = visible;
    }

    public MachineUpgradeSlotType getType() {
        return type;
    }

    /**
     * Overrides Slot.isActive; the supplier is checked on every call, so the slot hides and
     * reappears as its condition changes.
     */
    public boolean isActive() {
        return visible.getAsBoolean();
    }
}
