// Plain stand-in for Minecraft's ServerLevel: records the particles and sounds sent, for the host to read.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    public record SentParticles(ResourceLocation type, double x, double y, double z, int count,
                                double xDist, double yDist, double zDist, double speed) {
    }

    public record PlayedSound(Player player, double x, double y, double z, ResourceLocation sound,
                              SoundSource source, float volume, float pitch) {
    }

    public final List<SentParticles> sentParticles = new ArrayList<>();
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public int sendParticles(ResourceLocation type, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(type, x, y, z, count, xDist, yDist, zDist, speed));
        // Returns the requested count in this stub. Minecraft's ServerLevel instead returns how
        // many players the particles were sent to.
        return count;
    }

    public void playSound(Player player, double x, double y, double z, ResourceLocation sound, SoundSource source,
                          float volume, float pitch) {
        // Only records the sound here. Minecraft's ServerLevel sends it to nearby players other
        // than the given one.
        playedSounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }
}
