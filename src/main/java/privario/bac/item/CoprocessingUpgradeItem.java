/*
 * Defines the coprocessing upgrade item, whose stack size sets how many operations are performed
 * in total. The same count feeds the tooltip's effect line, and a click on a block is first
 * offered to UpgradeInstaller.tryInstall.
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
 * Coprocessing upgrade. Each upgrade in the stack adds one operation
 * on top of the single base operation (so a stack of 7 gives 8
 * operations).
 */
public class CoprocessingUpgradeItem extends Item {

    public CoprocessingUpgradeItem(Properties properties) {
        super(properties);
    }

    /** Total operations for this stack: one base operation plus one per upgrade; 1 for any other item. */
    public static int getOperations(ItemStack stack) {
        if (stack.getItem() instanceof CoprocessingUpgradeItem) {
            // A stack of 3 upgrades yields 4. Any other item, including an empty stack, falls
            // through to the base of 1.
            return 1 + stack.getCount();
        }
        return 1;
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltipComponents, @NotNull TooltipFlag tooltipFlag) {
        tooltipComponents.add(Component.translatable("item.better_auto_crafter.coprocessing_upgrade.desc").withStyle(ChatFormatting.GRAY));
        // The computed total is passed as the translation argument, so a stack of 7 shows 8.
        tooltipComponents.add(Component.translatable("item.better_auto_crafter.coprocessing_upgrade.effect", getOperations(stack)).withStyle(ChatFormatting.DARK_AQUA));
    }

    @Override
    public @NotNull InteractionResult useOn(@NotNull UseOnContext context) {
        InteractionResult result = UpgradeInstaller.tryInstall(context);
        // Any result other than PASS means the installer handled the click, and that result is
        // returned unchanged; only on PASS does the default Item behavior run.
        return result != InteractionResult.PASS ? result : super.useOn(context);
    }
}
