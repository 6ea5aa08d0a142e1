/*
 * Keeps the UUIDs of sub-levels held in capsules and stops their motion after every server tick.
 * The capsule item adds and removes ids through markStored and unmarkStored. At server start the
 * set is rebuilt from saved data kept with the overworld, and that saved data writes the whole set
 * back on each world save. Each tick, every id is looked up by scanning the sub-level containers
 * of all levels, and the first match has its velocity zeroed.
 */
package com.velrerel.compactcarry.event;

import com.velrerel.compactcarry.CompactCarry;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Arrays;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Vector3d;

@EventBusSubscriber(modid = CompactCarry.MODID)
public final class StoredBodyFreezeManager {
    /**
     * Static, shared state for the whole process. Its weakly consistent iterator lets markStored
     * and unmarkStored run during the tick loop without throwing ConcurrentModificationException.
     */
    private static final Set<UUID> STORED = ConcurrentHashMap.newKeySet();

    private StoredBodyFreezeManager() {
    }

    public static void markStored(UUID id) {
        STORED.add(id);
    }

    public static void unmarkStored(UUID id) {
        STORED.remove(id);
    }

    /**
     * Replaces the ids with those saved with the overworld, so bodies stored before a restart
     * stay frozen.
     */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Dropping ids left from an earlier server run in the same process keeps them from mixing
        // with the loaded ones.
        STORED.clear();
        // If saved data exists, computeIfAbsent calls StoredIds.load, which refills STORED.
        // Otherwise it creates an empty StoredIds. In both cases the instance is registered, so it
        // gets saved later.
        event.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(StoredIds::new, StoredIds::load, null), CompactCarry.MODID + "_stored");
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Ids with no matching body in any level are skipped and stay in the set.
        for (UUID id : STORED) {
            RigidBodyHandle handle = null;
            for (Level level : event.getServer().getAllLevels()) {
                handle = resolveHandle(level, id);
                if (handle != null) {
                    break;
                }
            }

            // Adding the negated velocity sets both velocities to zero. For example, linear (1,
            // -2, 0) plus (-1, 2, 0) leaves (0, 0, 0).
            if (handle != null) {
                // Cancel out all motion so the stored body stays frozen
                handle.addLinearAndAngularVelocity(
                        handle.getLinearVelocity(new Vector3d()).negate(),
                        handle.getAngularVelocity(new Vector3d()).negate()
                );
            }
        }
    }

    /**
     * Returns null when the level has no container or none of its sub-levels has this UUID; the
     * search is a linear scan.
     */
    private static RigidBodyHandle resolveHandle(Level level, UUID id) {
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            return null;
        }

        for (SubLevel subLevel : container.getAllSubLevels()) {
            if (subLevel.getUniqueId().equals(id)) {
                // The cast holds because the levels passed in come from the server.
                return RigidBodyHandle.of((ServerSubLevel) subLevel);
            }
        }
        return null;
    }

    /**
     * STORED as saved data of the overworld, four ints an id. STORED changes with no server at
     * hand, so it is written with every world save.
     */
    private static final class StoredIds extends SavedData {
        private static StoredIds load(CompoundTag tag, HolderLookup.Provider registries) {
            int[] ids = tag.getIntArray("ids");
            // The i + 3 bound reads only complete groups of four. A 9-int array yields two ids,
            // and the last int is ignored.
            for (int i = 0; i + 3 < ids.length; i += 4) {
                STORED.add(UUIDUtil.uuidFromIntArray(Arrays.copyOfRange(ids, i, i + 4)));
            }
            // The instance holds no fields of its own; the loaded ids live in STORED.
            return new StoredIds();
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
            // Each UUID becomes four ints, in the set's iteration order.
            tag.putIntArray("ids", STORED.stream().flatMapToInt(id -> IntStream.of(UUIDUtil.uuidToIntArray(id))).toArray());
            return tag;
        }

        @Override
        public boolean isDirty() {
            return true;
        }
    }
}
