/* Stand-in for Minecraft's FormattedCharSequence: styled text handed out one code point at a time. */
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);
}
