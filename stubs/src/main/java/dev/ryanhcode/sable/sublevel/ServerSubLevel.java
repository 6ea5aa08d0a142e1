// Plain stand-in for Sable's ServerSubLevel: a sub-level of a server level, with a rigid body.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.SubLevelPlot;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

public class ServerSubLevel extends SubLevel {
    private final RigidBodyHandle body = new RigidBodyHandle(this);

    public ServerSubLevel(UUID uniqueId, SubLevelPlot plot, Pose3d pose) {
        super(uniqueId, plot, pose);
    }

    @Override
    public ServerLevel getLevel() {
        return (ServerLevel) super.getLevel();
    }

    /** The one handle on its body. */
    public RigidBodyHandle body() {
        return body;
    }
}
