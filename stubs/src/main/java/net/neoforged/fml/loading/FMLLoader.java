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
import java.net.URISyntaxException;
import java.net.URL;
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
    private static final Dist DIST = Dist.CLIENT;
    private static final List<IEventBus> MOD_BUSES = new ArrayList<>();

    private FMLLoader() {}

    /** Host: loads every mod once a run, then (each call) the configs from {@code <gameDir>/config}. */
    public static synchronized void loadMods(Path gameDir) {
        boolean first = MOD_BUSES.isEmpty();
        if (first) {
            Bootstrap.bootStrap();
            try {
                for (URL url : Collections.list(classLoader().getResources("META-INF/neoforge.mods.toml"))) {
                    Path toml = toPath(url);
                    Config config = TomlFormat.instance().createParser().parse(Files.readString(toml));
                    for (Config mod : config.<List<Config>>get("mods")) {
                        MOD_BUSES.add(constructMod(mod.get("modId"), toml.getParent().getParent()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // RegisterEvent is posted for these four registries only. FML posts one for every
            // registry, such as sounds, entity types and creative tabs.
            for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                    BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.MENU)) {
                postToMods(new RegisterEvent(registry.key(), registry));
            }
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, gameDir.resolve("config"));
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, gameDir.resolve("config"));
        if (first) {
            // FMLClientSetupEvent is the only setup event sent here. FML also posts
            // FMLCommonSetupEvent, InterModEnqueueEvent, InterModProcessEvent and
            // FMLLoadCompleteEvent.
            for (Event event : List.of(new RegisterCapabilitiesEvent(), new RegisterPayloadHandlersEvent(), new RegisterMenuScreensEvent(),
                    new EntityRenderersEvent.RegisterRenderers(), new RegisterClientExtensionsEvent(), new FMLClientSetupEvent())) {
                postToMods(event);
            }
        }
    }

    private static void postToMods(Event event) {
        MOD_BUSES.forEach(bus -> bus.post(event));
    }

    private static IEventBus constructMod(String modId, Path root) throws IOException, UncheckedIOException {
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId, modBus);
        List<Class<?>> modClasses = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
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
            Constructor<?> constructor = modClass.getDeclaredConstructors()[0];
            Object[] args = Arrays.stream(constructor.getParameterTypes())
                    .map(type -> type == IEventBus.class ? modBus : type == ModContainer.class ? container : DIST).toArray();
            // A failing constructor is rethrown at once and stops the run. FML collects such
            // failures and reports them together as loading errors.
            invoke(() -> constructor.newInstance(args));
        }
        return modBus;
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
            bus.addListener(annotation.priority(), annotation.receiveCanceled(), eventType, event -> invoke(() -> method.invoke(null, event)));
        }
    }

    private interface Reflective {
        Object run() throws ReflectiveOperationException;
    }

    private static void invoke(Reflective call) {
        try {
            call.run();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException re) throw re;
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Host: each {@code <root>/<namespace>/<folder>/...} file in the class path's folders, as namespace:folder/... . */
    public static Map<ResourceLocation, Resource> listClasspathResources(String root, String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        try {
            for (URL url : Collections.list(classLoader().getResources(root))) {
                try (Stream<Path> namespaces = Files.list(toPath(url))) {
                    for (Path namespace : namespaces.toList()) {
                        if (!Files.isDirectory(namespace.resolve(folder))) continue;
                        try (Stream<Path> files = Files.walk(namespace.resolve(folder))) {
                            for (Path file : files.filter(Files::isRegularFile).toList()) {
                                String path = namespace.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                                ResourceLocation id = ResourceLocation.tryParse(namespace.getFileName() + ":" + path);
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
            return Paths.get(url.toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
