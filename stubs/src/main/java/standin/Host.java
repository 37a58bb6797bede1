/* Stand-in for FML's mod loading: finds the @Mod and @EventBusSubscriber classes of the running side, builds each mod's bus and container, fires registration and loads the configs. */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import appeng.standin.Ae2StandIn;
import com.refinedmods.standin.RefinedStorageStandIn;
import com.tom.storagemod.standin.TomsStorageStandIn;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    private static final String[] VANILLA = {"net.minecraft.core.component.DataComponents", "net.minecraft.sounds.SoundEvents",
            "net.minecraft.world.item.alchemy.Potions", "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
            "net.minecraft.world.level.block.entity.BlockEntityType", "net.minecraft.world.inventory.MenuType",
            "net.minecraft.world.item.crafting.RecipeType", "net.minecraft.world.item.crafting.RecipeSerializer"};
    private static final List<ResourceKey<? extends Registry<?>>> ORDER = List.of(Registries.DATA_COMPONENT_TYPE,
            Registries.SOUND_EVENT, Registries.POTION, Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE,
            Registries.MENU, Registries.RECIPE_TYPE, Registries.RECIPE_SERIALIZER, NeoForgeRegistries.Keys.CONDITION_CODECS,
            Registries.CREATIVE_MODE_TAB);
    // The stand-ins of the outside mods the game can be started with, by mod id.
    private static final Map<String, Consumer<IEventBus>> OUTSIDE_MODS = Map.of("ae2", Ae2StandIn::register,
            "refinedstorage", RefinedStorageStandIn::register, "toms_storage", TomsStorageStandIn::register);
    /** The game bus, which like NeoForge's refuses listeners for mod bus events. */
    private static final IEventBus GAME_BUS = BusBuilder.builder().classChecker(type -> {
        if (IModBusEvent.class.isAssignableFrom(type)) throw new IllegalArgumentException(type + " is a mod bus event");
    }).build();
    public static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    public static Dist side;
    public static ServerPlayer connectedPlayer;
    public static Player clientPlayer;

    public static synchronized void loadMods(Dist dist, String... outsideMods) {
        if (side != null) return;
        side = dist;
        for (String modId : outsideMods) {
            ModList.get().add(modId);
            if (OUTSIDE_MODS.containsKey(modId)) OUTSIDE_MODS.get(modId).accept(container(modId).getEventBus());
        }
        try {
            for (String name : VANILLA) Class.forName(name);
            List<Class<?>> subscribers = new ArrayList<>();
            for (String name : scanClasses("Lnet/neoforged/fml/common/Mod;", "Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                Class<?> type = Class.forName(name, false, Host.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && List.of(mod.dist()).contains(dist)) construct(type, container(mod.value()), dist);
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && List.of(subscriber.value()).contains(dist)) subscribers.add(type);
            }
            for (Class<?> type : subscribers) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? container(subscriber.modid()).getEventBus() : GAME_BUS).register(type);
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        // Only the registries in ORDER get a RegisterEvent, and in that order; NeoForge posts one
        // for every registry, so a mod listening for any other registry is never called here.
        for (ResourceKey<? extends Registry<?>> key : ORDER) {
            Registry<?> registry = BuiltInRegistries.byKey(key.location());
            MODS.values().forEach(mod -> mod.getEventBus().post(new RegisterEvent(key, registry)));
        }
        MODS.values().forEach(mod -> mod.getEventBus().post(new RegisterPayloadHandlersEvent()));
        Language.loadNamespace("minecraft");
        MODS.keySet().forEach(Language::loadNamespace);
        loadConfigs(Path.of("config"));
    }

    public static void loadConfigs(Path folder) {
        for (ModContainer mod : MODS.values())
            for (ModConfig config : mod.getConfigs()) {
                Path file = folder.resolve(config.fileName());
                // A missing file leaves the spec at its defaults and nothing is written, unlike
                // NeoForge, which creates the default config file.
                if (Files.exists(file)) config.spec().load(file);
            }
    }

    private static ModContainer container(String modId) {
        return MODS.computeIfAbsent(modId, id -> {
            ModList.get().add(id);
            return new ModContainer(id, BusBuilder.builder().markerType(IModBusEvent.class).build());
        });
    }

    private static void construct(Class<?> type, ModContainer container, Dist dist) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] parameters = constructor.getParameterTypes();
        for (int i = 0; i < args.length; i++)
            args[i] = parameters[i] == IEventBus.class ? container.getEventBus() : parameters[i] == Dist.class ? dist : container;
        constructor.newInstance(args);
    }

    // The classes on the class path whose bytes name one of the annotation descriptors, as FML's annotation scan finds them:
    // class folders, and jars that hold a mods.toml.
    static List<String> scanClasses(String... descriptors) throws IOException {
        List<String> found = new ArrayList<>();
        ClassLoader loader = Host.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources(""))) {
            if (!url.getProtocol().equals("file")) continue;
            Path root = Path.of(URI.create(url.toString()));
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList())
                    if (annotated(Files.readAllBytes(file), descriptors)) found.add(className(root.relativize(file).toString()));
            }
        }
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            if (!url.getProtocol().equals("jar")) continue;
            String jarPath = url.getPath().substring("file:".length(), url.getPath().indexOf("!/"));
            try (ZipFile jar = new ZipFile(Path.of(URI.create("file:" + jarPath)).toFile())) {
                for (var e : jar.stream().filter(e -> e.getName().endsWith(".class")).toList())
                    try (InputStream in = jar.getInputStream(e)) {
                        if (annotated(in.readAllBytes(), descriptors)) found.add(className(e.getName()));
                    }
            }
        }
        return found;
    }

    private static boolean annotated(byte[] bytes, String... descriptors) {
        // A match means only that the descriptor text appears somewhere in the class bytes, not
        // that the class carries the annotation, so callers check the annotation again after
        // loading the class.
        String text = new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
        return Stream.of(descriptors).anyMatch(text::contains);
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.').replace('\\', '.');
    }
}
