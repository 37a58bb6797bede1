/* Stand-in for Minecraft's Language: the en_us translation table, loaded by the host from assets/<namespace>/lang/en_us.json. */
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private static final Language INSTANCE = new Language();
    /**
     * The table starts empty and holds only keys from namespaces passed to loadNamespace, whereas
     * Minecraft's own instance comes already loaded with its en_us table.
     */
    private final Map<String, String> table = new ConcurrentHashMap<>();

    private Language() {}

    public static Language getInstance() {
        return INSTANCE;
    }

    public static boolean loadNamespace(String namespace) {
        boolean found = false;
        try {
            for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    json.entrySet().forEach(e -> INSTANCE.table.put(e.getKey(), e.getValue().getAsString()));
                    found = true;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String defaultValue) {
        return table.getOrDefault(key, defaultValue);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }
}
