/*
 * Handles sneak-use of an item on an automatic machine. The item goes into either the general
 * upgrade inventory, chosen by `UpgradeSlotType`, or the machine's own upgrade inventory, chosen
 * by its `slotFor`. The client only confirms the click. The server either stacks one more item
 * into the slot, swaps out a different item, or reports that the slot is full, then consumes the
 * item and plays a sound.
 */
package privario.bac.upgrade;

import privario.bac.machine.AutoMachineBlockEntity;
import privario.bac.machine.MachineUpgradeInventory;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Sneak-right-clicking a machine with an upgrade item installs it into the
 * matching slot, swapping out whatever was installed already.
 */
public final class UpgradeInstaller {
    private UpgradeInstaller() {}

    public static InteractionResult tryInstall(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        ItemStack held = context.getItemInHand();
        // Plain use, a missing player or a non-machine block falls through with PASS, so other
        // item behaviour can still run.
        if (player == null || !player.isSecondaryUseActive()) return InteractionResult.PASS;
        if (!(level.getBlockEntity(context.getClickedPos()) instanceof AutoMachineBlockEntity machine)) return InteractionResult.PASS;

        UpgradeSlotType type = UpgradeSlotType.forStack(held);
        MachineUpgradeInventory machineUpgrades = machine.getMachineUpgrades();
        // The machine's own inventory is consulted only when no general slot accepts the item. A
        // negative result means it accepts nothing.
        int machineSlot = (type == null) ? machineUpgrades.slotFor(held) : -1;
        if (type == null && machineSlot < 0) return InteractionResult.PASS;
        // The checks above run on both sides so the client answers the same way. Only the server
        // changes inventories below.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        ItemStackHandler upgrades = (type != null) ? machine.getUpgrades() : machineUpgrades;
        int slot = (type != null) ? type.ordinal() : machineSlot;
        Component slotName = (type != null) ? type.getDisplayName()
                : machineUpgrades.types().get(machineSlot).getDisplayName();

        ItemStack installed = upgrades.getStackInSlot(slot);
        ItemStack returned = ItemStack.EMPTY;
        // A different item is swapped out: the slot gets one of the held item and the old stack
        // goes back whole. For example, a slot holding 3 stocking upgrades at limit 64 becomes 4
        // when another is added; at 64 the full message is shown and nothing is consumed.
        if (!installed.isEmpty() && !ItemStack.isSameItemSameComponents(installed, held)) {
            returned = installed;
            upgrades.setStackInSlot(slot, held.copyWithCount(1));
        } else if (installed.getCount() >= upgrades.getSlotLimit(slot)) {
            player.displayClientMessage(Component.translatable("gui.better_auto_crafter.upgrade_slot.full", slotName), true);
            return InteractionResult.CONSUME;
        } else {
            upgrades.setStackInSlot(slot, held.copyWithCount(installed.getCount() + 1));
        }

        held.consume(1, player);
        // The swapped-out stack goes into the player's inventory if it fits, otherwise it is
        // dropped at the player.
        if (!returned.isEmpty() && !player.getInventory().add(returned)) {
            player.drop(returned, false);
        }
        // A null player sends the sound to every nearby client, including the one who clicked.
        level.playSound(null, context.getClickedPos(), SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.BLOCKS, 0.8f, 1.2f);
        return InteractionResult.CONSUME;
    }
}
