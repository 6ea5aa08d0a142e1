// Plain stand-in for Minecraft's UUIDUtil: the UUID codec marker.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.UUID;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = new Codec<>() {
    };

    private UUIDUtil() {
    }
}
