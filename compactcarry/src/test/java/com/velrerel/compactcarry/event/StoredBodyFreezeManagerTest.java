/*
 * Checks that server ticks freeze a captured body. After capture and one tick, its linear and
 * angular velocities are zero while an uncaptured crate keeps its own. The freeze still holds
 * after a stop and start that clears the in-memory mark.
 */
package com.velrerel.compactcarry.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrerel.compactcarry.TestWorld;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class StoredBodyFreezeManagerTest {
    @Test
    void aServerTickZeroesTheStoredBodysVelocitiesOnly() {
        TestWorld world = new TestWorld();
        // A second crate in plot (1, 0) is never captured and serves as the control.
        RigidBodyHandle loose = RigidBodyHandle.of((ServerSubLevel) TestWorld.crate(world.overworldPlots, 1, 0));
        loose.addLinearAndAngularVelocity(new Vector3d(1, 2, 3), new Vector3d(0, 1, 0));
        // Capture marks world.subLevel as stored. Velocity is added afterwards, so only the tick
        // can remove it.
        TestWorld.use(world.player, TestWorld.SUB_LEVEL_BLOCK);
        RigidBodyHandle stored = RigidBodyHandle.of(world.subLevel);
        stored.addLinearAndAngularVelocity(new Vector3d(2, -9.8, 0), new Vector3d(0, 0, 1));

        world.server.tickServer();

        assertEquals(0, stored.getLinearVelocity(new Vector3d()).length(), 1e-9);
        assertEquals(0, stored.getAngularVelocity(new Vector3d()).length(), 1e-9);
        assertEquals(new Vector3d(1, 2, 3), loose.getLinearVelocity(new Vector3d()));
        assertEquals(new Vector3d(0, 1, 0), loose.getAngularVelocity(new Vector3d()));
    }

    @Test
    void aStoredBodyStaysFrozenAfterTheServerRestarts() {
        TestWorld world = new TestWorld();
        TestWorld.use(world.player, TestWorld.SUB_LEVEL_BLOCK);
        world.server.stopServer();
        // As in a new JVM, what was held only in memory is gone.
        StoredBodyFreezeManager.unmarkStored(world.subLevel.getUniqueId());
        world.server.start();

        world.server.tickServer();

        // Capture itself launched the body 6 upward and no mark is left, so zero here means the
        // tick found it stored from state that outlived the restart.
        assertEquals(new Vector3d(), RigidBodyHandle.of(world.subLevel).getLinearVelocity(new Vector3d()));
    }
}
