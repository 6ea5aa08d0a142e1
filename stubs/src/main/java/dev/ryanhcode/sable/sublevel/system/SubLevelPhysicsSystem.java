// Plain stand-in for Sable's physics system: it hands out body handles and steps nothing.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

public class SubLevelPhysicsSystem {
    public RigidBodyHandle getPhysicsHandle(ServerSubLevel subLevel) {
        return RigidBodyHandle.of(subLevel);
    }
}
