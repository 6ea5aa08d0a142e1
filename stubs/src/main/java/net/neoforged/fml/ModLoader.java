// Plain stand-in for FML's mod loading: what the game does to start a mod, done for the example and the tests.
package net.neoforged.fml;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Set<Class<?>> LOADED = new HashSet<>();
    private static final Map<ResourceKey<?>, Map<ResourceLocation, Object>> REGISTRIES = new HashMap<>();

    private ModLoader() {
    }

    /**
     * Loads the mod once per JVM: reads its language file, constructs its @Mod class with a new mod bus, registers
     * its @EventBusSubscriber classes on the game bus, then posts RegisterEvent for data component types, items
     * and creative mode tabs.
     */
    public static synchronized void load(Class<?> modClass) throws Exception {
        if (!LOADED.add(modClass)) {
            return;
        }
        String modid = modClass.getAnnotation(Mod.class).value();
        try (InputStream in = modClass.getClassLoader().getResourceAsStream("assets/" + modid + "/lang/en_us.json")) {
            if (in != null) {
                Language.add(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType()));
            }
        }
        IEventBus modBus = BusBuilder.builder().build();
        modClass.getConstructor(IEventBus.class).newInstance(modBus);
        for (String name : classNames(modClass)) {
            Class<?> type = Class.forName(name, false, modClass.getClassLoader());
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modid)) {
                NeoForge.EVENT_BUS.register(type);
            }
        }
        List<ResourceKey<? extends Registry<?>>> order = List.of(Registries.DATA_COMPONENT_TYPE, Registries.ITEM,
                Registries.CREATIVE_MODE_TAB);
        for (ResourceKey<? extends Registry<?>> key : order) {
            modBus.post(new RegisterEvent(key, REGISTRIES.computeIfAbsent(key, k -> new LinkedHashMap<>())));
        }
    }

    /** What the loaded mods registered under the id, null for none. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(ResourceKey<? extends Registry<T>> registry, String id) {
        return (T) REGISTRIES.getOrDefault(registry, Map.of()).get(ResourceLocation.parse(id));
    }

    /** The names of all classes in the mod's folder or jar, as FML's scan finds them. */
    private static List<String> classNames(Class<?> modClass) throws Exception {
        Path location = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (FileSystem jar = Files.isDirectory(location) ? null : FileSystems.newFileSystem(location)) {
            Path root = jar == null ? location : jar.getPath("/");
            try (Stream<Path> files = Files.walk(root)) {
                return files.map(file -> root.relativize(file).toString())
                        .filter(name -> name.endsWith(".class") && !name.endsWith("module-info.class"))
                        .map(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.'))
                        .toList();
            }
        }
    }
}
