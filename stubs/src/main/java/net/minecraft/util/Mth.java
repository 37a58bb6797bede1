/* Stand-in for Minecraft's Mth: small math helpers. */
package net.minecraft.util;

public final class Mth {
    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static int floor(double value) { return (int) Math.floor(value); }
    public static int ceil(double value) { return (int) Math.ceil(value); }
    public static int lerpInt(float delta, int start, int end) { return start + floor(delta * (end - start)); }
    public static int positiveCeilDiv(int a, int b) { return -Math.floorDiv(-a, b); }
}
