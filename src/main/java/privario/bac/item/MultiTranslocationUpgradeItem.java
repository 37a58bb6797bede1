package privario.bac.item;

import java.util.ArrayList;
import java.util.List;

import privario.bac.CommonConfig;
import privario.bac.registry.ModDataComponents;
import privario.bac.upgrade.LinkedFace;
import privario.bac.upgrade.TranslocationMode;
import privario.bac.upgrade.TranslocationUpgrade;
import privario.bac.upgrade.UpgradeInstaller;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A translocation upgrade linking up to {@linkplain CommonConfig#multiTranslocationMaxLinks() N} block faces
 * that expose an item handler. Each link records the clicked <b>face</b> as well as the position.
 * <br><br>
 * Link a face by using the item on it: a new link is added after the last one, a second use removes the link.
 * Sneak + use in the air clears the links (like the other linking upgrades).
 */
public class MultiTranslocationUpgradeItem extends LinkingUpgradeItem implements TranslocationUpgrade {
	private static final String LANG           = "item.better_auto_crafter.multi_translocation_upgrade.";
	/** How many links are shown in the tooltip before collapsing into an "and N more" line. */
	private static final int    TOOLTIP_TARGETS = 5;

	private final TranslocationMode mode;
	private final boolean           dimensional;

	public MultiTranslocationUpgradeItem(TranslocationMode mode, boolean dimensional, Properties properties) {
		super(ModDataComponents.TRANSLOCATION_TARGETS, LANG, properties);
		this.mode = mode;
		this.dimensional = dimensional;
	}

	@Override
	public TranslocationMode getMode() {
		return mode;
	}

	@Override
	public boolean isDimensional() {
		return dimensional;
	}

	@Override
	public int getLinkColor() {
		return mode.getColor();
	}

	/** The capacity this upgrade {@linkplain CommonConfig#multiTranslocationMaxLinks() allows}. */
	public static int getMaxTargets() {
		return CommonConfig.multiTranslocationMaxLinks();
	}

	public static List<LinkedFace> getTargets(ItemStack stack) {
		return stack.getOrDefault(ModDataComponents.TRANSLOCATION_TARGETS.get(), List.of());
	}

	/** The distinct positions of all linked faces. */
	@Override
	public List<GlobalPos> getLinkedBlocks(ItemStack stack) {
		return getTargets(stack).stream().map(LinkedFace::pos).distinct().toList();
	}

	@Override
	public @NotNull InteractionResult useOn(@NotNull UseOnContext context) {
		//installing takes priority over linking, like the other translocation upgrades
		InteractionResult installed = UpgradeInstaller.tryInstall(context);
		if (installed != InteractionResult.PASS) {
			return installed;
		}

		Level       level = context.getLevel();
		BlockPos    pos   = context.getClickedPos();
		Direction   side  = context.getClickedFace();
		@Nullable Player player = context.getPlayer();

		if (level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side) == null) {
			if (!level.isClientSide && player != null) {
				player.displayClientMessage(Component.translatable(LANG + "cant_link"), true);
			}
			return super.useOn(context);
		}

		if (!level.isClientSide) {
			toggle(context.getItemInHand(), player, new LinkedFace(GlobalPos.of(level.dimension(), pos), side), level.getBlockState(pos).getBlock().getName());
		}
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	/**
	 * Links the <code>(pos, side)</code> clicked, or removes it again if it's already linked.
	 * Using the item on a link's block from another face links (or, with a second click, frees) that face instead.
	 * A new link is refused once the {@linkplain #getMaxTargets() capacity} of
	 * {@linkplain CommonConfig#multiTranslocationMaxLinks() N} is reached.
	 */
	private void toggle(ItemStack held, @Nullable Player player, LinkedFace target, Component blockName) {
		List<LinkedFace> targets = new ArrayList<>(getTargets(held));
		boolean unlinked = targets.remove(target); //an exact same-block-same-face entry toggles off (even when full)

		if (!unlinked) {
			@Nullable Component refusal = null;
			if (targets.size() >= getMaxTargets()) {
				refusal = Component.translatable(LANG + "full", getMaxTargets());
			} else if (!this.dimensional && !targets.isEmpty() && !targets.getFirst().pos().dimension().equals(target.pos().dimension())) {
				refusal = Component.translatable(LANG + "other_dimension");
			}

			if (refusal != null) {
				if (player != null) {
					player.displayClientMessage(refusal, true);
				}
				return;
			}

			targets.add(target);
		}
		if (targets.isEmpty()) {
			clearLinks(held);
		} else {
			held.set(ModDataComponents.TRANSLOCATION_TARGETS.get(), List.copyOf(targets));
		}

		if (player != null) {
			player.displayClientMessage(
				Component.translatable(LANG + (unlinked ? "unlinked_message" : "linked_message"), describe(target, blockName), targets.size(), getMaxTargets()),
				true
			);
			player.level().playSound(null, target.pos().pos(), SoundEvents.LODESTONE_COMPASS_LOCK, SoundSource.PLAYERS, 1.0f, unlinked ? 0.6f : 1.0f);
		}
	}

	private static MutableComponent describe(LinkedFace target, Component blockName) {
		BlockPos pos = target.pos().pos();
		return Component.translatable(LANG + "target", blockName, sideName(target.side()), pos.getX(), pos.getY(), pos.getZ());
	}

	/** The localized name of a side. */
	private static Component sideName(Direction side) {
		return Component.translatable("gui.better_auto_crafter.direction." + side.getSerializedName());
	}

	@Override
	public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
		String mode = this.mode.getSerializedName();
		tooltip.add(Component.translatable(LANG + mode + ".desc").withStyle(ChatFormatting.GRAY));
		tooltip.add(Component.translatable(LANG + mode + ".replaces_faces").withStyle(ChatFormatting.GOLD));
		tooltip.add(Component.translatable("item.better_auto_crafter.translocation_upgrade." + (this.dimensional ? "any_dimension" : "same_dimension"))
			.withStyle(this.dimensional ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.DARK_GRAY));

		List<LinkedFace> targets = getTargets(stack);
		if (targets.isEmpty()) {
			tooltip.add(Component.translatable(LANG + "not_linked").withStyle(ChatFormatting.YELLOW));
			return;
		}

		//the capacity comes from the config, so a stack can hold more links than it currently allows
		MutableComponent count = Component
			.translatable(LANG + "linked_count", targets.size(), getMaxTargets())
			.withStyle(targets.size() > getMaxTargets() ? ChatFormatting.GOLD : ChatFormatting.GREEN);

		if (!flag.hasShiftDown()) { //shift-hint instead of a too-long list of coordinates
			tooltip.add(count.append(Component.translatable(LANG + "shift_hint").withStyle(ChatFormatting.DARK_GRAY)));
			return;
		}

		tooltip.add(count);
		for (int i = 0; i < Math.min(targets.size(), TOOLTIP_TARGETS); i++) {
			LinkedFace     target = targets.get(i);
			BlockPos       pos    = target.pos().pos();
			MutableComponent line = Component.translatable(LANG + "target_line", sideName(target.side()), pos.getX(), pos.getY(), pos.getZ());
			if (this.dimensional) {
				line.append(Component.translatable(LANG + "target_dimension", target.pos().dimension().location().getPath()));
			}
			tooltip.add(line.withStyle(ChatFormatting.DARK_GREEN));
		}
		if (targets.size() > TOOLTIP_TARGETS) {
			tooltip.add(Component.translatable(LANG + "more", targets.size() - TOOLTIP_TARGETS).withStyle(ChatFormatting.DARK_GREEN));
		}
		tooltip.add(Component.translatable(LANG + "unlink_hint").withStyle(ChatFormatting.DARK_GRAY));
		tooltip.add(Component.translatable("item.better_auto_crafter.linking_upgrade.reset_hint").withStyle(ChatFormatting.DARK_GRAY));
	}
}
