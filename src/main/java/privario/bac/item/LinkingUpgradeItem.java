package privario.bac.item;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An upgrade that remembers one block position, like the {@linkplain TranslocationUpgradeItem Translocation Upgrade}.
 * The position is chosen by using the item on the block in the world; sneak + use in the air clears it.
 */
public abstract class LinkingUpgradeItem extends Item {
	private final Supplier<? extends DataComponentType<?>> linkComponent;
	private final String                                   langPrefix;

	protected LinkingUpgradeItem(Supplier<? extends DataComponentType<?>> linkComponent, String langPrefix, Properties properties) {
		super(properties);
		this.linkComponent = linkComponent;
		this.langPrefix = langPrefix;
	}

	/** The colour this upgrade's links are shown with. */
	public abstract int getLinkColor();

	public static @Nullable GlobalPos getLink(ItemStack stack) {
		return stack.getItem() instanceof LinkingUpgradeItem item && stack.get(item.linkComponent.get()) instanceof GlobalPos link ? link : null;
	}

	public static boolean isLinked(ItemStack stack) {
		return stack.getItem() instanceof LinkingUpgradeItem item && stack.has(item.linkComponent.get());
	}

	public void clearLinks(ItemStack stack) {
		stack.remove(linkComponent.get());
	}

	/** The block targets an upgrade points at. */
	public List<GlobalPos> getLinkedBlocks(ItemStack stack) {
		GlobalPos link = getLink(stack);
		return link == null ? List.of() : List.of(link);
	}

	/** Only the upgrades whose link component holds a GlobalPos call this. */
	@SuppressWarnings("unchecked")
	protected void link(ItemStack held, @Nullable Player player, GlobalPos link, Component linkedMessage) {
		held.set((DataComponentType<GlobalPos>) linkComponent.get(), link);
		if (player != null) {
			player.displayClientMessage(linkedMessage, true);
		}
	}

	/** Sneak + use in the air to reset/clear the stored link. */
	@Override
	public @NotNull InteractionResultHolder<ItemStack> use(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand hand) {
		ItemStack held = player.getItemInHand(hand);
		//only when aiming at nothing, so using it on a block still links instead
		if (player.isSecondaryUseActive() && isLinked(held) && getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE).getType() == HitResult.Type.MISS) {
			if (!level.isClientSide) {
				clearLinks(held);
				player.displayClientMessage(Component.translatable(langPrefix + "cleared_message"), true);
				level.playSound(null, player.blockPosition(), SoundEvents.LODESTONE_COMPASS_LOCK, SoundSource.PLAYERS, 1.0f, 0.6f);
			}
			return InteractionResultHolder.sidedSuccess(held, level.isClientSide());
		}
		return super.use(level, player, hand);
	}

	@Override
	public boolean isFoil(@NotNull ItemStack stack) {
		return isLinked(stack) || super.isFoil(stack);
	}

	/** Appends the "linked to X / not linked" plus sneak-to-reset hint, shared by every linking upgrade. */
	protected void appendLinkText(ItemStack stack, List<Component> tooltip, Component notLinkedHint) {
		GlobalPos link = getLink(stack);
		if (link == null) {
			tooltip.add(notLinkedHint.copy().withStyle(ChatFormatting.YELLOW));
			return;
		}

		BlockPos pos = link.pos();
		tooltip.add(Component
			.translatable("item.better_auto_crafter.linking_upgrade.linked", pos.getX(), pos.getY(), pos.getZ(), link.dimension().location().toString())
			.withStyle(ChatFormatting.GREEN)
		);
		tooltip.add(Component.translatable("item.better_auto_crafter.linking_upgrade.reset_hint").withStyle(ChatFormatting.DARK_GRAY));
	}
}
