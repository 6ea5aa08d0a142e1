// Plain stand-in for Sable (served by no registry here), written from the mod's calls alone.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class Sable {
    public static final Helper HELPER = new Helper();

    private Sable() {
    }

    public static final class Helper {
        private Helper() {
        }

        /** The sub-level whose plot holds the block in that level, else null. */
        public SubLevel getContaining(Level level, BlockPos pos) {
            SubLevelContainer container = SubLevelContainer.getContainer(level);
            return container == null ? null : container.getContaining(pos);
        }

        /** The sub-level that holds the block just below the player's feet, else null. */
        public SubLevel getTrackingOrVehicleSubLevel(Player player) {
            Vec3 feet = player.position();
            BlockPos below = BlockPos.containing(feet.x(), feet.y() - 1, feet.z());
            return player.level().solidBlocks().contains(below) ? getContaining(player.level(), below) : null;
        }
    }
}
