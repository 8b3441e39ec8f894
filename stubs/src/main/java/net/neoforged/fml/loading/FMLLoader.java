// Stand-in for FML's loader: finds each mod by its META-INF/neoforge.mods.toml on the class path, scans that
// mod's classes for @Mod and @EventBusSubscriber, builds its event bus, constructs it and posts the
// registration events, as the game does at start. Also lists resources under assets/ or data/ on the class path.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.packs.resources.Resource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class FMLLoader {
    /** The stand-in runs an integrated client. */
    public static final Dist DIST = Dist.CLIENT;
    private static final List<ModContainer> MODS = new ArrayList<>();

    private FMLLoader() {}

    public static Dist getDist() { return DIST; }

    /** Host: the mods loaded so far. */
    public static List<ModContainer> getMods() { return MODS; }

    /**
     * Host: loads every mod once per run, then (each call) loads the configs from {@code <gameDir>/config}.
     */
    public static synchronized void loadMods(Path gameDir) {
        Path configDir = gameDir.resolve("config");
        if (!MODS.isEmpty()) {
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, configDir);
            return;
        }
        Bootstrap.bootStrap();
        try {
            for (URL url : Collections.list(classLoader().getResources("META-INF/neoforge.mods.toml"))) {
                Path toml = toPath(url);
                Config config = TomlFormat.instance().createParser().parse(Files.readString(toml));
                List<Config> mods = config.get("mods");
                for (Config mod : mods) {
                    MODS.add(constructMod(mod.get("modId"), toml.getParent().getParent()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<Map.Entry<ResourceKey<? extends Registry<?>>, Registry<?>>> registries = List.of(
                Map.entry(BuiltInRegistries.BLOCK.key(), BuiltInRegistries.BLOCK),
                Map.entry(BuiltInRegistries.ITEM.key(), BuiltInRegistries.ITEM),
                Map.entry(BuiltInRegistries.BLOCK_ENTITY_TYPE.key(), BuiltInRegistries.BLOCK_ENTITY_TYPE),
                Map.entry(BuiltInRegistries.MENU.key(), BuiltInRegistries.MENU));
        for (Map.Entry<ResourceKey<? extends Registry<?>>, Registry<?>> registry : registries) {
            postToMods(new RegisterEvent(registry.getKey(), registry.getValue()));
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, configDir);
        postToMods(new RegisterCapabilitiesEvent());
        postToMods(new RegisterPayloadHandlersEvent());
        postToMods(new RegisterMenuScreensEvent());
        postToMods(new EntityRenderersEvent.RegisterRenderers());
        postToMods(new RegisterClientExtensionsEvent());
        postToMods(new FMLClientSetupEvent());
    }

    private static void postToMods(Event event) {
        for (ModContainer mod : MODS) {
            mod.getEventBus().post(event);
        }
    }

    private static ModContainer constructMod(String modId, Path root) throws IOException {
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId, modBus);
        List<Class<?>> modClasses = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                name = name.substring(0, name.length() - ".class".length());
                if (name.endsWith("module-info") || name.endsWith("package-info")) continue;
                Class<?> cls;
                try {
                    cls = Class.forName(name, false, classLoader());
                } catch (ClassNotFoundException | LinkageError e) {
                    continue;
                }
                Mod mod = cls.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(DIST)) {
                    modClasses.add(cls);
                }
                EventBusSubscriber subscriber = cls.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                        && Arrays.asList(subscriber.value()).contains(DIST)) {
                    registerSubscriber(cls, modBus);
                }
            }
        }
        for (Class<?> modClass : modClasses) {
            instantiate(modClass, modBus, container);
        }
        return container;
    }

    /** Each static @SubscribeEvent method goes on the bus its event belongs to. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerSubscriber(Class<?> cls, IEventBus modBus) {
        for (Method method : cls.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) continue;
            Class eventType = method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(annotation.priority(), annotation.receiveCanceled(), eventType, event -> invoke(method, event));
        }
    }

    private static void invoke(Method method, Object event) {
        try {
            method.invoke(null, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException re) throw re;
            if (e.getCause() instanceof Error err) throw err;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void instantiate(Class<?> modClass, IEventBus modBus, ModContainer container) {
        try {
            Constructor<?> constructor = modClass.getDeclaredConstructors()[0];
            Object[] args = Arrays.stream(constructor.getParameterTypes())
                    .map(type -> type == IEventBus.class ? modBus : type == ModContainer.class ? container : type == Dist.class ? DIST : null)
                    .toArray();
            constructor.setAccessible(true);
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct " + modClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct " + modClass.getName(), e);
        }
    }

    /** Host: each {@code <root>/<namespace>/<folder>/...} file on the class path, as namespace:folder/... . */
    public static Map<ResourceLocation, Resource> listClasspathResources(String root, String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        try {
            for (URL url : Collections.list(classLoader().getResources(root))) {
                Path rootPath = toPath(url);
                try (Stream<Path> namespaces = Files.list(rootPath)) {
                    for (Path namespace : namespaces.toList()) {
                        Path dir = namespace.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path file : files.filter(Files::isRegularFile).toList()) {
                                String path = namespace.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                                ResourceLocation id = ResourceLocation.tryParse(namespace.getFileName().toString().replace("/", "") + ":" + path);
                                if (id != null && filter.test(id)) found.putIfAbsent(id, new Resource(file));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    private static ClassLoader classLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : FMLLoader.class.getClassLoader();
    }

    private static Path toPath(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if (!"jar".equals(uri.getScheme())) return Paths.get(uri);
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // opened before
            }
            return Paths.get(uri);
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
