/* Stand-in for NeoForge's ConfigurationScreen: lists every option of the mod's config specs under its section, with its current value; hovering an option shows its tooltip or comment. */
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Only draws each option and its value as text, with no widgets for changing them; NeoForge's
 * configuration screen lets values be edited and opens sections on screens of their own.
 */
public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(text(mod.getModId() + ".configuration.title", mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    private static Component text(String key, String fallback) {
        return I18n.exists(key) ? Component.translatable(key) : Component.literal(fallback);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawString(font, title, (width - font.width(title)) / 2, 8, 0xFFFFFF, true);
        String prefix = mod.getModId() + ".configuration.";
        String section = null;
        Component hovered = null;
        int y = 24;
        for (ModConfig config : mod.getConfigs())
            for (ModConfigSpec.ConfigValue<?> value : config.spec().getValues()) {
                List<String> path = value.getPath();
                String name = path.getLast();
                if (path.size() > 1 && !path.getFirst().equals(section)) {
                    section = path.getFirst();
                    guiGraphics.drawString(font, text(prefix + section, section), 16, y, 0xFFFF55, true);
                    y += 12;
                }
                String key = value.getTranslationKey() != null ? value.getTranslationKey() : prefix + name;
                String current = String.valueOf(config.spec().isLoaded() ? value.get() : value.getDefault());
                guiGraphics.drawString(font, text(key, name), 28, y, 0xFFFFFF, true);
                guiGraphics.drawString(font, current, width - 16 - font.width(current), y, 0xA0A0FF, true);
                if (mouseY >= y - 2 && mouseY < y + 10)
                    hovered = I18n.exists(key + ".tooltip") ? Component.translatable(key + ".tooltip") : value.getComment() != null ? Component.literal(value.getComment()) : null;
                y += 12;
            }
        if (hovered != null) guiGraphics.renderTooltip(font, hovered, mouseX, mouseY);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
