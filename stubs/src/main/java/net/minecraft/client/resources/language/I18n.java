/* Stand-in for Minecraft's I18n: looks keys up in the loaded language table. */
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    public static boolean exists(String key) {
        return Language.getInstance().has(key);
    }
}
