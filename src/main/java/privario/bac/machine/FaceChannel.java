package privario.bac.machine;

import java.util.function.Supplier;

import privario.bac.upgrade.TranslocationMode;

import net.minecraft.world.item.ItemStack;

/**
 * A transfer channel of a machine: its name, its transport direction (a {@link TranslocationMode}),
 * an overlay colour, and the item shown for it.
 *
 * <p>{@link #name} keys the channel's faces in {@link ChannelFaces}' NBT, so it needs to be unique
 * within a machine's own channel list. The icon is supplied lazily.
 */
public record FaceChannel(String name, TranslocationMode direction, int color, Supplier<ItemStack> icon) {
}
