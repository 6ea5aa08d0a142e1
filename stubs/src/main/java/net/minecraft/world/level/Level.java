// Plain stand-in for Minecraft's Level: a set of solid full-cube blocks, its players and ray casts.
package net.minecraft.world.level;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = new Codec<>() {
    };

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final Set<BlockPos> solidBlocks = new HashSet<>();
    private final List<Player> players = new ArrayList<>();

    /** A client level when isClientSide is set; a server's levels are ServerLevels. */
    public Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /** Null on a client level. */
    public MinecraftServer getServer() {
        return null;
    }

    public List<Player> players() {
        return players;
    }

    /** The level's solid blocks; the host places a block by adding it. */
    public Set<BlockPos> solidBlocks() {
        return solidBlocks;
    }

    /**
     * Walks the ray block by block from its start: a BLOCK hit on the first solid block it enters, else a MISS
     * at the block that holds its end.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double[] start = {from.x(), from.y(), from.z()};
        double[] delta = {to.x() - from.x(), to.y() - from.y(), to.z() - from.z()};
        int[] cell = new int[3];
        double[] next = new double[3];
        double[] step = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            cell[axis] = (int) Math.floor(start[axis]);
            step[axis] = delta[axis] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(delta[axis]);
            double toEdge = delta[axis] > 0 ? cell[axis] + 1 - start[axis] : start[axis] - cell[axis];
            next[axis] = delta[axis] == 0 ? Double.POSITIVE_INFINITY : toEdge * step[axis];
        }
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (solidBlocks.contains(pos)) {
                return new BlockHitResult(HitResult.Type.BLOCK, pos);
            }
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[axis] > 1) {
                return new BlockHitResult(HitResult.Type.MISS, BlockPos.containing(to.x(), to.y(), to.z()));
            }
            cell[axis] += delta[axis] > 0 ? 1 : -1;
            next[axis] += step[axis];
        }
    }
}
