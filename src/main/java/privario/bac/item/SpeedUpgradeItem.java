/*
 * Speed upgrade item. Its static helpers turn a base interval and a stacked count into a shortened
 * tick interval, and into the number of upgrades past which more have no effect. The tooltip
 * reports the stack's reduction and the floor in seconds, and clicks on a block go to
 * UpgradeInstaller.tryInstall first.
 */
package privario.bac.item;

import java.util.List;
import java.util.Locale;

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
 * Each stacked upgrade removes {@link #TICKS_PER_UPGRADE} ticks from the
 * crafter's operation interval, down to a floor of {@link #MIN_TICKS}
 * ticks. The interval never rises above the base interval.
 */
public class SpeedUpgradeItem extends Item {

    /** Ticks shaved off the interval per stacked upgrade. */
    public static final int TICKS_PER_UPGRADE = 2;
    /** The shortest possible operation interval, in ticks. */
    public static final int MIN_TICKS = 2;

    public SpeedUpgradeItem(Properties properties) {
        super(properties);
    }

    /**
     * The effective interval for {@code count} stacked upgrades when the
     * unmodified interval is {@code baseSpeed}.
     */
    public static int getOperationTicks(int baseSpeed, int count) {
        // With base 10 and 3 upgrades, 10-6 gives 4. With 5 upgrades, 10-10 gives 0, which is
        // raised to the floor of 2. The outer min keeps a base already below the floor, say 1, at
        // 1 instead of lifting it to 2.
        return Math.min(baseSpeed, Math.max(MIN_TICKS, baseSpeed - count * TICKS_PER_UPGRADE));
    }

    /**
     * How many upgrades can still shorten the interval before it reaches
     * the floor; any further upgrades have no effect.
     */
    public static int getUsefulCount(int baseSpeed) {
        // This is ceiling division. Base 10 gives (10-2+1)/2 = 4, since 4 upgrades reach exactly
        // 2. Base 9 also gives 4, because the fourth upgrade takes 3 down to the floor. Bases at
        // or below the floor give 0.
        return Math.max(0, (baseSpeed - MIN_TICKS + TICKS_PER_UPGRADE - 1) / TICKS_PER_UPGRADE);
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltipComponents, @NotNull TooltipFlag tooltipFlag) {
        tooltipComponents.add(Component.translatable("item.better_auto_crafter.speed_upgrade.desc").withStyle(ChatFormatting.GRAY));
        // The first value is the total reduction from this stack, not the resulting interval, so a
        // stack of 3 shows 6 ticks as 0.3.
        tooltipComponents.add(Component.translatable("item.better_auto_crafter.speed_upgrade.effect",
                seconds(stack.getCount() * TICKS_PER_UPGRADE), seconds(MIN_TICKS)).withStyle(ChatFormatting.DARK_AQUA));
    }

    private static String seconds(int ticks) {
        // Uses 20 ticks per second, so 2 ticks prints as 0.1. Locale.ROOT keeps the decimal
        // separator a dot in every locale.
        return String.format(Locale.ROOT, "%.1f", ticks / 20f);
    }

    @Override
    public @NotNull InteractionResult useOn(@NotNull UseOnContext context) {
        InteractionResult result = UpgradeInstaller.tryInstall(context);
        // Non-PASS installer results are returned directly; only PASS falls back to the default
        // Item behavior.
        return result != InteractionResult.PASS ? result : super.useOn(context);
    }
}
