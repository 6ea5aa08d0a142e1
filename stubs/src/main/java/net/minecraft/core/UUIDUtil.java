// Plain stand-in for Minecraft's UUIDUtil: the UUID codec marker and a UUID as four ints.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.UUID;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = new Codec<>() {
    };

    private UUIDUtil() {
    }

    /** Most significant half first, each half high int first. */
    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    public static UUID uuidFromIntArray(int[] bits) {
        return new UUID((long) bits[0] << 32 | bits[1] & 0xFFFFFFFFL, (long) bits[2] << 32 | bits[3] & 0xFFFFFFFFL);
    }
}
