/* Stand-in for the game's data pack loading: reads the JSON under data/<namespace>/<kind>/ from every class path root, and binds item tags. */
package standin;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class DataPack {
    public static Map<ResourceLocation, JsonElement> load(String kind) {
        Map<ResourceLocation, JsonElement> found = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(DataPack.class.getClassLoader().getResources("data"))) {
                Path data = path(url.toURI());
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path namespace : namespaces.toList()) {
                        Path folder = namespace.resolve(kind);
                        if (!Files.isDirectory(folder)) continue;
                        try (Stream<Path> files = Files.walk(folder)) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                                String name = folder.relativize(file).toString().replace('\\', '/');
                                // A file whose id was already found under an earlier class path
                                // root replaces the earlier one, while the game merges tag files
                                // across packs unless one sets replace.
                                found.put(ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""),
                                        name.substring(0, name.length() - 5)), JsonParser.parseString(Files.readString(file)));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read data/*/" + kind, e);
        }
        return found;
    }

    private static Path path(URI uri) throws IOException {
        if (!uri.getScheme().equals("jar")) return Path.of(uri);
        try {
            return FileSystems.getFileSystem(uri).provider().getPath(uri);
        } catch (FileSystemNotFoundException e) {
            return FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
        }
    }

    public static void bindItemTags() {
        Map<ResourceLocation, JsonElement> tags = load("tags/item");
        for (ResourceLocation id : tags.keySet())
            BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, id), resolve(id, tags, new HashSet<>()));
    }

    // A tag's items, following "#namespace:tag" entries; an entry marked "required": false may be missing.
    private static List<Item> resolve(ResourceLocation id, Map<ResourceLocation, JsonElement> tags, Set<ResourceLocation> seen) {
        List<Item> items = new ArrayList<>();
        JsonElement tag = tags.get(id);
        // A referenced tag that does not exist adds nothing here, even when the reference is
        // required, while the game fails to load a tag that has a required missing reference.
        if (tag == null || !seen.add(id)) return items;
        for (JsonElement value : tag.getAsJsonObject().getAsJsonArray("values")) {
            boolean required = !(value instanceof JsonObject entry && entry.has("required") && !entry.get("required").getAsBoolean());
            String name = value instanceof JsonObject entry ? entry.get("id").getAsString() : value.getAsString();
            if (name.startsWith("#")) {
                items.addAll(resolve(ResourceLocation.parse(name.substring(1)), tags, seen));
                continue;
            }
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(name));
            if (item != null) items.add(item);
            else if (required) throw new IllegalStateException("Tag " + id + " names missing item " + name);
        }
        return items;
    }
}
