package com.velrerel.compactcarry.register;

import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * What a capsule remembers. All are persistent, so a capsule keeps its binding through a save.
 */
public class CCDataComponents {
    private CCDataComponents() {}
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "compactcarry");

    /**
     * The stored sub-level's id; unset while the capsule is empty.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> BOUND_UUID = DATA_COMPONENTS.register("bound_uuid",
            () -> DataComponentType.<UUID>builder().persistent(UUIDUtil.CODEC).build());

    /**
     * The dimension the stored sub-level was captured in.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceKey<Level>>> STORED_DIMENSION = DATA_COMPONENTS.register("stored_dimension",
            () -> DataComponentType.<ResourceKey<Level>>builder().persistent(Level.RESOURCE_KEY_CODEC).build());

    /**
     * Where the stored sub-level was captured: the hit block's centre at its floor.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Double>> ORIGIN_X = coordinate("origin_x");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Double>> ORIGIN_Y = coordinate("origin_y");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Double>> ORIGIN_Z = coordinate("origin_z");

    /**
     * Call with the mod event bus during mod construction, or none of the components is registered.
     */
    public static void register(IEventBus modBus) {
        DATA_COMPONENTS.register(modBus);
    }

    private static DeferredHolder<DataComponentType<?>, DataComponentType<Double>> coordinate(String name) {
        return DATA_COMPONENTS.register(name, () -> DataComponentType.<Double>builder().persistent(Codec.DOUBLE).build());
    }
}
