/*
 * Holds up to MAX recipe results, each with a group number, plus the index of the selected one.
 * The compact constructor normalises any input, and the stream codec sends the list and then the
 * index as a varint.
 */
package privario.bac.machine;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

// Recipe results to choose from, capped at MAX, and the index of the chosen one (-1 for none).
public record RecipeChoices(List<Choice> choices, int chosen) {
    public static final int MAX = 32;
    public static final RecipeChoices NONE = new RecipeChoices(List.of(), -1);

    public record Choice(ItemStack result, int group) {
        public static final StreamCodec<RegistryFriendlyByteBuf, Choice> STREAM_CODEC = StreamCodec.composite(
                ItemStack.OPTIONAL_STREAM_CODEC, Choice::result,
                ByteBufCodecs.VAR_INT, Choice::group,
                Choice::new
        );
    }

    /**
     * The list codec refuses more than MAX entries, matching the truncation in the constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RecipeChoices> STREAM_CODEC = StreamCodec.composite(
            Choice.STREAM_CODEC.apply(ByteBufCodecs.list(MAX)), RecipeChoices::choices,
            ByteBufCodecs.VAR_INT, RecipeChoices::chosen,
            RecipeChoices::new
    );

    public RecipeChoices {
        // Extra entries are dropped: 40 choices keep the first 32.
        choices = List.copyOf(choices.subList(0, Math.min(MAX, choices.size())));
        // Checked against the truncated list; chosen 5 with 3 choices becomes -1.
        chosen = chosen >= 0 && chosen < choices.size() ? chosen : -1;
    }

    public @Nullable Choice chosenChoice() {
        return chosen < 0 ? null : choices.get(chosen);
    }

    /**
     * Compares the index, the group and, through ItemStack.matches, the item, count and
     * components; record equality would compare the stacks by identity.
     */
    public boolean sameAs(RecipeChoices other) {
        if (chosen != other.chosen || choices.size() != other.choices.size())
            return false;
        for (int i = 0; i < choices.size(); ++i) {
            var a = choices.get(i);
            var b = other.choices.get(i);
            if (a.group() != b.group() || !ItemStack.matches(a.result(), b.result()))
                return false;
        }
        return true;
    }
}
