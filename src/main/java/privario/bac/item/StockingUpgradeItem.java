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
 * An upgrade setting a stock limit: the {@linkplain #getStockPerItem() stock per item}
 * times the number of upgrade items in the stack.
 */
public class StockingUpgradeItem extends Item {
	private final int stockPerItem;

	public StockingUpgradeItem(int stockPerItem, Properties properties) {
		super(properties);
		this.stockPerItem = stockPerItem;
	}

	/** Stock per upgrade item. */
	public int getStockPerItem() {
		return stockPerItem;
	}

	/** The stock limit of this stack ({@linkplain ItemStack#getCount() times} its count), or 0 if it's not a stocking upgrade. */
	public static int getStockLimit(ItemStack stack) {
		return stack.getItem() instanceof StockingUpgradeItem stocking ? stack.getCount() * stocking.stockPerItem : 0;
	}

	@Override
	public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
		tooltip.add(Component.translatable("item.better_auto_crafter.stocking_upgrade.desc").withStyle(ChatFormatting.GRAY));
		tooltip.add(Component
			.translatable("item.better_auto_crafter.stocking_upgrade.checks_for", getStockLimit(stack), this.stockPerItem)
			.withStyle(ChatFormatting.DARK_AQUA)
		);
	}

	/** Using it on a block first tries to install it there. */
	@Override
	public @NotNull InteractionResult useOn(@NotNull UseOnContext context) {
		InteractionResult installed = UpgradeInstaller.tryInstall(context);
		return installed != InteractionResult.PASS ? installed : super.useOn(context);
	}
}
