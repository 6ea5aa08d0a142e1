// Plain stand-in for Sable's server-side container: its sub-levels have rigid bodies.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.SubLevelPlot;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final SubLevelPhysicsSystem physicsSystem = new SubLevelPhysicsSystem();

    public ServerSubLevelContainer(ServerLevel level, int logSideLength, int originX, int originZ) {
        super(level, logSideLength, originX, originZ);
    }

    @Override
    protected ServerSubLevel create(UUID uniqueId, SubLevelPlot plot, Pose3d pose) {
        return new ServerSubLevel(uniqueId, plot, pose);
    }

    public SubLevelPhysicsSystem physicsSystem() {
        return physicsSystem;
    }

    /** Frees the sub-level's plot and takes its blocks out of the level. */
    public void removeSubLevel(SubLevel subLevel, SubLevelRemovalReason reason) {
        SubLevelPlot plot = subLevel.getPlot();
        if (plots[plot.x()][plot.z()] == subLevel) {
            plots[plot.x()][plot.z()] = null;
            plot.clear();
        }
    }
}
