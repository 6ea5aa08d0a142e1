// Plain stand-in for Minecraft's CompoundTag: named values, as much as a saved plot needs.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, int[]> intArrays = new HashMap<>();

    public void putIntArray(String key, int[] value) {
        intArrays.put(key, value.clone());
    }

    /** The array under the key, empty when there is none. */
    public int[] getIntArray(String key) {
        return intArrays.getOrDefault(key, new int[0]).clone();
    }
}
