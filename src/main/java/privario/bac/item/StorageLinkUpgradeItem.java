/*
 * Stores one dimension-qualified block position in the STORAGE_LINK component and accepts a block
 * only when its StockReader's canLink approves it. useOn first lets UpgradeInstaller try to
 * install the item; only on PASS does it check the reader, and then the server writes the link
 * through the inherited link method, which also messages the player. Clearing comes from the
 * parent's sneak-use in the air, and the tooltip reuses appendLinkText with a not-linked hint
 * naming the reader's target description.
 */
package privario.bac.item;

import java.util.List;

import privario.bac.registry.ModDataComponents;
import privario.bac.stock.StockReader;
import privario.bac.upgrade.UpgradeInstaller;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Links to a block whose inventory its {@link StockReader} can read.
 * Use it on such a block to link it, sneak + use in the air to forget.
 */
public class StorageLinkUpgradeItem extends LinkingUpgradeItem {
	private static final String LANG = "item.better_auto_crafter.storage_link_upgrade.";

	private final StockReader reader;
	private final int         linkColor;

	public StorageLinkUpgradeItem(StockReader reader, int linkColor, Properties properties) {
		super(ModDataComponents.STORAGE_LINK, LANG, properties);
		this.reader = reader;
		this.linkColor = linkColor;
	}

	public StockReader getReader() {
		return this.reader;
	}

	@Override
	public int getLinkColor() {
		return this.linkColor;
	}

	@Override
	public @NotNull InteractionResult useOn(@NotNull UseOnContext context) {
		//installing takes priority over linking, as with the other linking upgrades
		InteractionResult installed = UpgradeInstaller.tryInstall(context);
		if (installed != InteractionResult.PASS) {
			return installed;
		}

		Level       level = context.getLevel();
		BlockPos    pos   = context.getClickedPos();
		@Nullable Player player = context.getPlayer();

		// A rejected block falls back to the default Item behaviour; the refusal message is sent
		// only on the server and only when a player exists, since the context's player can be
		// null.
		if (!this.reader.canLink(level, pos)) {
			if (!level.isClientSide && player != null) {
				player.displayClientMessage(Component.translatable(LANG + "cant_link", this.reader.getTargetDescription()), true);
			}
			return super.useOn(context);
		}

		// Both sides return a success result through sidedSuccess, but only the server writes the
		// component and plays the sound; a null player in playSound lets every nearby player, the
		// user included, hear it.
		if (!level.isClientSide) {
			link(
				context.getItemInHand(),
				player,
				GlobalPos.of(level.dimension(), pos),
				Component.translatable(LANG + "linked_message", level.getBlockState(pos).getBlock().getName(), pos.getX(), pos.getY(), pos.getZ())
			);
			// Pitch 1.0 sets linking apart from the 0.6 pitch the parent uses when a link is
			// cleared.
			level.playSound(null, pos, SoundEvents.LODESTONE_COMPASS_LOCK, SoundSource.PLAYERS, 1.0f, 1.0f);
		}
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
		// The description key comes from this item's own description id, so each registered reader
		// variant can have its own text while the link lines share LANG.
		tooltip.add(Component.translatable(getDescriptionId() + ".desc").withStyle(ChatFormatting.GRAY));
		appendLinkText(stack, tooltip, Component.translatable(LANG + "not_linked", this.reader.getTargetDescription()));
	}
}
