// Plain stand-in for Sable's SubLevel: a named structure whose blocks sit in one plot of its level.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.SubLevelPlot;

import java.util.IntSummaryStatistics;
import java.util.List;
import java.util.UUID;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class SubLevel {
    private final UUID uniqueId;
    private final SubLevelPlot plot;
    private final Pose3d pose;
    private String name;

    public SubLevel(UUID uniqueId, SubLevelPlot plot, Pose3d pose) {
        this.uniqueId = uniqueId;
        this.plot = plot;
        this.pose = pose;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Level getLevel() {
        return plot.level();
    }

    /** Its pose. With no physics stepping, the body's pose and the last pose are one object. */
    public Pose3d lastPose() {
        return pose;
    }

    /** Nothing to copy: with no stepping, the last pose is always the body's own. */
    public void updateLastPose() {
    }

    /** The box around its blocks, in plot coordinates; empty when it has none. */
    public BoundingBox3d boundingBox() {
        List<BlockPos> blocks = plot.blocks();
        if (blocks.isEmpty()) {
            return new BoundingBox3d(0, 0, 0, 0, 0, 0);
        }
        IntSummaryStatistics x = stats(blocks, BlockPos::getX);
        IntSummaryStatistics y = stats(blocks, BlockPos::getY);
        IntSummaryStatistics z = stats(blocks, BlockPos::getZ);
        return new BoundingBox3d(x.getMin(), y.getMin(), z.getMin(), x.getMax() + 1, y.getMax() + 1, z.getMax() + 1);
    }

    public SubLevelPlot getPlot() {
        return plot;
    }

    private static IntSummaryStatistics stats(List<BlockPos> blocks, ToIntFunction<BlockPos> axis) {
        return blocks.stream().mapToInt(axis).summaryStatistics();
    }
}
