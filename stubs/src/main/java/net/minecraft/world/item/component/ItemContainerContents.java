/* Stand-in for Minecraft's ItemContainerContents: the item stacks a container item holds, by slot. */
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's, this stub has no copyInto or stream accessors, so the stacks can be read
 * back only through copyOne, toString and equality.
 */
public final class ItemContainerContents {
    private static final int MAX_SIZE = 256;
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    public static final Codec<ItemContainerContents> CODEC = Slot.CODEC.listOf()
            .validate(slots -> slots.size() > MAX_SIZE ? DataResult.error(() -> "Too many slots: " + slots.size()) : DataResult.success(slots))
            .xmap(ItemContainerContents::fromSlots, ItemContainerContents::asSlots);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC = ItemStack.OPTIONAL_STREAM_CODEC
            .apply(ByteBufCodecs.list(MAX_SIZE)).map(ItemContainerContents::new, contents -> contents.items);

    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        if (items.size() > MAX_SIZE) throw new IllegalArgumentException("Got " + items.size() + " items, but maximum is " + MAX_SIZE);
        this.items = items.stream().map(ItemStack::copy).toList();
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int last = items.size() - 1;
        while (last >= 0 && items.get(last).isEmpty()) last--;
        return last < 0 ? EMPTY : new ItemContainerContents(items.subList(0, last + 1));
    }

    private static ItemContainerContents fromSlots(List<Slot> slots) {
        int size = slots.stream().mapToInt(slot -> slot.index() + 1).max().orElse(0);
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < size; i++) items.add(ItemStack.EMPTY);
        slots.forEach(slot -> items.set(slot.index(), slot.item()));
        return fromItems(items);
    }

    private List<Slot> asSlots() {
        List<Slot> slots = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) slots.add(new Slot(i, items.get(i)));
        }
        return slots;
    }

    public ItemStack copyOne() {
        return items.isEmpty() ? ItemStack.EMPTY : items.getFirst().copy();
    }


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) {
            if (!ItemStack.matches(items.get(i), other.items.get(i))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (ItemStack stack : items) hash = hash * 31 + Objects.hash(stack.getItem(), stack.getCount(), stack.getComponentsPatch());
        return hash;
    }

    @Override
    public String toString() {
        return items.toString();
    }

    private record Slot(int index, ItemStack item) {
        static final Codec<Slot> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.intRange(0, MAX_SIZE - 1).fieldOf("slot").forGetter(Slot::index),
                ItemStack.CODEC.fieldOf("item").forGetter(Slot::item)
        ).apply(instance, Slot::new));
    }
}
