/* Stand-in for Minecraft's TextColor: an RGB text color, written as a format name or #RRGGBB. */
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;
import net.minecraft.ChatFormatting;

public record TextColor(int value) {
    public int getValue() {
        return value;
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    public static TextColor fromLegacyFormat(ChatFormatting format) {
        return format.isColor() ? new TextColor(format.getColor()) : null;
    }

    public String serialize() {
        // Any value equal to a named color serializes as its name here, while Minecraft colors
        // from fromRgb carry no name and give #RRGGBB.
        for (ChatFormatting f : ChatFormatting.values()) if (f.isColor() && f.getColor() == value) return f.getName();
        return String.format("#%06X", value);
    }

    public static DataResult<TextColor> parseColor(String color) {
        if (color.startsWith("#")) {
            try {
                return DataResult.success(fromRgb(Integer.parseInt(color.substring(1), 16)));
            } catch (NumberFormatException e) {
                return DataResult.error(() -> "Invalid color value: " + color);
            }
        }
        ChatFormatting format = ChatFormatting.getByName(color);
        return format != null && format.isColor() ? DataResult.success(fromLegacyFormat(format)) : DataResult.error(() -> "Invalid color name: " + color);
    }
}
