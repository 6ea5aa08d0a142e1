// Plain stand-in for Minecraft's SavedData: data that a level saves under a name.
package net.minecraft.world.level.saveddata;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.datafix.DataFixTypes;

public abstract class SavedData {
    /** How to make the data new, and how to read it back from its saved tag. */
    public record Factory<T extends SavedData>(Supplier<T> constructor,
                                               BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer,
                                               DataFixTypes type) {
    }

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    /** Whether the next save writes it; data that has changed says so by overriding this. */
    public boolean isDirty() {
        return false;
    }
}
