/*
 * Base for upgrades that remember one chosen item, stored as a one-entry item container data
 * component on the upgrade stack. getSetting reads that entry back and setSetting writes or
 * removes it. Each subclass decides which candidates are allowed through canBeSetTo and names its
 * tooltip line through descriptionKey. The tooltip shows either a not-set warning, or the chosen
 * item plus a reset hint. Clicks on a block go to UpgradeInstaller.tryInstall first.
 */
package privario.bac.item;

import java.util.List;

import privario.bac.registry.ModDataComponents;
import privario.bac.upgrade.UpgradeInstaller;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.context.UseOnContext;

import org.jetbrains.annotations.NotNull;

/**
 * Shared behavior for upgrades that record exactly one item selection.
 */
public abstract class ItemSettingUpgradeItem extends Item {

    protected ItemSettingUpgradeItem(Properties properties) {
        super(properties);
    }

    /** The upgrade's configured item. Only the first slot is used. */
    public static ItemStack getSetting(ItemStack upgrade) {
        // Stacks that are not item-setting upgrades, including empty ones, report no setting
        // without reading the component.
        if (!(upgrade.getItem() instanceof ItemSettingUpgradeItem)) {
            return ItemStack.EMPTY;
        }
        var contents = upgrade.get(ModDataComponents.UPGRADE_SETTING.get());
        // A missing component means the upgrade is unset; otherwise copyOne yields the first
        // stored stack, matching the single entry setSetting writes.
        return contents == null ? ItemStack.EMPTY : contents.copyOne();
    }

    /** Sets one configured item, or clears the upgrade when empty. */
    public static void setSetting(ItemStack upgrade, ItemStack setting) {
        // Removing the component, rather than storing an empty container, sends a later getSetting
        // down its null branch to EMPTY.
        if (setting.isEmpty()) {
            // setSetting does not call canBeSetTo itself, so that check is a separate step before
            // writing.
            upgrade.remove(ModDataComponents.UPGRADE_SETTING.get());
        } else {
            // copyWithCount(1) stores a single item whatever the given count, so setting from a
            // stack of 64 records one item.
            upgrade.set(
                    ModDataComponents.UPGRADE_SETTING.get(),
                    ItemContainerContents.fromItems(List.of(setting.copyWithCount(1)))
            );
        }
    }

    /** Whether this upgrade type may be configured to the supplied stack. */
    public abstract boolean canBeSetTo(ItemStack candidate);

    /** Translation key for the upgrade's one-line effect description. */
    protected abstract String descriptionKey();

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltipComponents, @NotNull TooltipFlag tooltipFlag) {
        tooltipComponents.add(Component.translatable(descriptionKey()).withStyle(ChatFormatting.GRAY));
        ItemStack setting = getSetting(stack);
        // The reset hint appears only when something is set, since an unset upgrade has nothing to
        // reset.
        if (setting.isEmpty()) {
            tooltipComponents.add(Component.translatable("item.better_auto_crafter.item_setting_upgrade.not_set").withStyle(ChatFormatting.RED));
        } else {
            tooltipComponents.add(Component.translatable("item.better_auto_crafter.item_setting_upgrade.set_to", setting.getHoverName())
                    .withStyle(ChatFormatting.DARK_AQUA));
            tooltipComponents.add(Component.translatable("item.better_auto_crafter.item_setting_upgrade.reset_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    @Override
    public @NotNull InteractionResult useOn(@NotNull UseOnContext context) {
        InteractionResult result = UpgradeInstaller.tryInstall(context);
        // Non-PASS results from the installer are returned as is; PASS falls back to the default
        // Item behavior.
        return result != InteractionResult.PASS ? result : super.useOn(context);
    }
}
