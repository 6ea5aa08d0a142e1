// Plain stand-in for Minecraft's HolderLookup: only the registry access type that saved data is handed.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
