// Plain stand-in for Minecraft's DimensionDataStorage: a level's named saved data, kept as tags in place of files.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> loaded = new HashMap<>();
    private final Map<String, CompoundTag> files = new HashMap<>();

    /** The loaded data of that name, else the saved one read back, else new data. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) loaded.computeIfAbsent(name, key -> files.containsKey(key)
                ? factory.deserializer().apply(files.get(key), null) : factory.constructor().get());
    }

    /** Writes the dirty data and unloads all of it, as a stopping server does. */
    public void close() {
        loaded.forEach((name, data) -> {
            if (data.isDirty()) {
                files.put(name, data.save(new CompoundTag(), null));
            }
        });
        loaded.clear();
    }
}
