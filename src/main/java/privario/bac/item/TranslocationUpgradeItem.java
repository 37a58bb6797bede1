/*
 * Stores a single dimension-qualified position in the TRANSLOCATOR_LINK component and accepts only
 * blocks in the translocator state. The mode and dimensional flag are fixed at construction and
 * exposed through TranslocationUpgrade; the mode's colour also serves as the link colour. useOn
 * lets UpgradeInstaller act first, and only on PASS does a click on a translocator link it on the
 * server. Clearing and the glint come from the parent class.
 */
package privario.bac.item;

import java.util.List;

import privario.bac.registry.ModBlocks;
import privario.bac.registry.ModDataComponents;
import privario.bac.upgrade.TranslocationMode;
import privario.bac.upgrade.TranslocationUpgrade;
import privario.bac.upgrade.UpgradeInstaller;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * A translocation upgrade linked to a single {@link ModBlocks#TRANSLOCATOR Translocator}.
 * Use it on a translocator to link it; sneak + use in the air clears the link.
 */
public class TranslocationUpgradeItem extends LinkingUpgradeItem implements TranslocationUpgrade {
	private static final String LANG = "item.better_auto_crafter.translocation_upgrade.";

	private final TranslocationMode mode;
	private final boolean           dimensional;

	public TranslocationUpgradeItem(TranslocationMode mode, boolean dimensional, Properties properties) {
		super(ModDataComponents.TRANSLOCATOR_LINK, LANG, properties);
		this.mode = mode;
		this.dimensional = dimensional;
	}

	@Override
	public TranslocationMode getMode() {
		return this.mode;
	}

	@Override
	public boolean isDimensional() {
		return this.dimensional;
	}

	/**
	 * Every upgrade of the same mode draws its links in that mode's colour.
	 */
	@Override
	public int getLinkColor() {
		return this.mode.getColor();
	}

	@Override
	public @NotNull InteractionResult useOn(UseOnContext context) {
		//installing takes priority over linking, as with the other linking upgrades
		InteractionResult installed = UpgradeInstaller.tryInstall(context);
		if (installed != InteractionResult.PASS) {
			return installed;
		}

		Level    level = context.getLevel();
		BlockPos pos   = context.getClickedPos();
		// Unlike the storage link upgrade, a click on any other block sends no refusal message and
		// just falls back to the default Item behaviour.
		if (!level.getBlockState(pos).is(ModBlocks.TRANSLOCATOR.get())) {
			return super.useOn(context);
		} else if (!level.isClientSide) {
			// The context's player may be null; link then stores the position without sending a
			// message.
			link(
				context.getItemInHand(),
				context.getPlayer(),
				GlobalPos.of(level.dimension(), pos),
				Component.translatable(LANG + "linked_message", pos.getX(), pos.getY(), pos.getZ())
			);
			level.playSound(null, pos, SoundEvents.LODESTONE_COMPASS_LOCK, SoundSource.PLAYERS, 1.0f, 1.0f);
		}

		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
		// The description key is built from the mode, e.g. LANG + mode name + ".desc", and the
		// dimension line picks both its key and its colour from the dimensional flag.
		tooltip.add(Component.translatable(LANG + this.mode.getSerializedName() + ".desc").withStyle(ChatFormatting.GRAY));
		tooltip.add(Component.translatable(LANG + (this.dimensional ? "any_dimension" : "same_dimension")).withStyle(this.dimensional ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.DARK_GRAY));
		// Only the not-linked hint uses this item's LANG key; the linked coordinates and the reset
		// hint come from the shared linking_upgrade keys in appendLinkText.
		appendLinkText(stack, tooltip, Component.translatable(LANG + "not_linked"));
	}
}
