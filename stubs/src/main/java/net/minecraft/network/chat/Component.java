/* Stand-in for Minecraft's Component: chat/tooltip text made of contents, a style and sibling components. */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public interface Component {
    static MutableComponent literal(String text) {
        return MutableComponent.create(new PlainTextContents(text));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, args));
    }

    static MutableComponent empty() {
        return literal("");
    }

    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    default void visitParts(Style parent, BiConsumer<Style, String> output) {
        Style style = getStyle().applyTo(parent);
        output.accept(style, getContents().resolve());
        getSiblings().forEach(sibling -> sibling.visitParts(style, output));
    }

    default String getString() {
        StringBuilder text = new StringBuilder();
        visitParts(Style.EMPTY, (style, part) -> text.append(part));
        return text.toString();
    }

    default MutableComponent plainCopy() {
        return MutableComponent.create(getContents());
    }

    default MutableComponent withStyle(ChatFormatting... formats) {
        return copy().withStyle(formats);
    }

    default MutableComponent copy() {
        MutableComponent copy = plainCopy().setStyle(getStyle());
        getSiblings().forEach(copy::append);
        return copy;
    }

    /**
     * Parts are emitted in their logical order here, while Minecraft's getVisualOrderText goes
     * through Language, whose client implementation can reorder right-to-left text.
     */
    default FormattedCharSequence getVisualOrderText() {
        List<Map.Entry<Style, String>> parts = new ArrayList<>();
        visitParts(Style.EMPTY, (style, part) -> parts.add(Map.entry(style, part)));
        return sink -> {
            int position = 0;
            for (Map.Entry<Style, String> part : parts) {
                String text = part.getValue();
                for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
                    if (!sink.accept(position++, part.getKey(), text.codePointAt(i))) return false;
                }
            }
            return true;
        };
    }
}
