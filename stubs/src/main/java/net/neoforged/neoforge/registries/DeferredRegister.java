// Plain stand-in for NeoForge's DeferredRegister: entries made from their suppliers when their registry registers.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/**
 * Keeps suppliers under the mod's namespace and, on its registry's RegisterEvent, creates,
 * registers and binds each in insertion order; a repeated name fails only then, where NeoForge
 * rejects it in register.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<DeferredHolder<T, ?>, Supplier<?>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new DeferredRegister<>(registryKey, modid);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(modid, name));
        entries.put(holder, supplier);
        return holder;
    }

    /** Listens on the mod bus for its registry's RegisterEvent. */
    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) {
            return;
        }
        entries.forEach((holder, supplier) -> {
            Object value = supplier.get();
            event.register(holder.getId(), value);
            holder.bind(value);
        });
    }
}
