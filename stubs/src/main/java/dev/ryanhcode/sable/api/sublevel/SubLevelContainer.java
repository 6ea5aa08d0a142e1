// Plain stand-in for Sable's sub-level container: a level's grid of plots, each holding at most one sub-level.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.SubLevelPlot;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new HashMap<>();

    protected final SubLevel[][] plots;
    private final Level level;
    private final int logSideLength;
    private final int originX;
    private final int originZ;

    /**
     * Gives the level a grid of 2^logSideLength by 2^logSideLength plots whose first plot starts at block
     * (originX, originZ); the host keeps its ground outside the grid.
     */
    public SubLevelContainer(Level level, int logSideLength, int originX, int originZ) {
        this.level = level;
        this.logSideLength = logSideLength;
        this.originX = originX;
        this.originZ = originZ;
        this.plots = new SubLevel[1 << logSideLength][1 << logSideLength];
        CONTAINERS.put(level, this);
    }

    /** The level's container, null for a level that has none. */
    public static SubLevelContainer getContainer(Level level) {
        return CONTAINERS.get(level);
    }

    public static ServerSubLevelContainer getContainer(ServerLevel level) {
        return (ServerSubLevelContainer) CONTAINERS.get(level);
    }

    public Level getLevel() {
        return level;
    }

    public int getLogSideLength() {
        return logSideLength;
    }

    /** The sub-level in plot (x, z), null while the plot is free. */
    public SubLevel getSubLevel(int x, int z) {
        return plots[x][z];
    }

    public List<SubLevel> getAllSubLevels() {
        return Arrays.stream(plots).flatMap(Arrays::stream).filter(Objects::nonNull).toList();
    }

    /** The sub-level whose plot holds the block, null where none does. */
    public SubLevel getContaining(BlockPos pos) {
        int x = Math.floorDiv(pos.getX() - originX, SubLevelPlot.SIZE);
        int z = Math.floorDiv(pos.getZ() - originZ, SubLevelPlot.SIZE);
        return x >= 0 && x < plots.length && z >= 0 && z < plots.length ? plots[x][z] : null;
    }

    /** Creates a sub-level in plot (x, z); the host then places its blocks in the plot. */
    public SubLevel allocateSubLevel(UUID uniqueId, int x, int z, Pose3d pose) {
        SubLevelPlot plot = new SubLevelPlot(level, x, z, originX + x * SubLevelPlot.SIZE, originZ + z * SubLevelPlot.SIZE);
        plots[x][z] = create(uniqueId, plot, pose);
        return plots[x][z];
    }

    protected SubLevel create(UUID uniqueId, SubLevelPlot plot, Pose3d pose) {
        return new SubLevel(uniqueId, plot, pose);
    }
}
