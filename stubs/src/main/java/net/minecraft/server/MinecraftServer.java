// Plain stand-in for Minecraft's server: its levels, start, stop and a tick; the game itself is not rebuilt.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    /** Loads a level for the dimension. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        ServerLevel level = new ServerLevel(this, dimension);
        levels.put(dimension, level);
        return level;
    }

    /** Null for a dimension this server has not loaded. */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** Starts it with the levels created so far: the game bus hears it. */
    public void start() {
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /** Stops it: each level saves and unloads its data, which the next start reads back. */
    public void stopServer() {
        levels.values().forEach(level -> level.getDataStorage().close());
    }

    /** One server tick: nothing moves here, and the game bus hears that the tick has ended. */
    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
