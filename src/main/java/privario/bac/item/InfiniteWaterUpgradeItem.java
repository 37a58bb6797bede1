/*
 * Infinite water upgrade item for the Brewer's starter slot. With it installed the Brewer fills
 * glass bottles with water itself instead of needing water bottles; the Brewer checks for this
 * class. The tooltip describes that, and a click on a block is first offered to
 * UpgradeInstaller.tryInstall.
 */
package privario.bac.item;

import java.util.List;

import privario.bac.upgrade.UpgradeInstaller;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;

import org.jetbrains.annotations.NotNull;

/**
 * Infinite Water: lets the Brewer start its brews from glass bottles, filled with water on the
 * spot.
 */
public class InfiniteWaterUpgradeItem extends Item {

    public InfiniteWaterUpgradeItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltipComponents, @NotNull TooltipFlag tooltipFlag) {
        tooltipComponents.add(Component.translatable("item.better_auto_crafter.infinite_water_upgrade.desc").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public @NotNull InteractionResult useOn(@NotNull UseOnContext context) {
        InteractionResult result = UpgradeInstaller.tryInstall(context);
        // Only PASS falls back to the default Item behavior; any other installer result is
        // returned as is.
        return result != InteractionResult.PASS ? result : super.useOn(context);
    }
}
