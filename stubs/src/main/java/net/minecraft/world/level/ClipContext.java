// Plain stand-in for Minecraft's ClipContext: a ray from one point to another.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** The stand-in's blocks are all full cubes and it has no fluids, so block and fluid modes change nothing. */
public class ClipContext {
    public enum Block {
        OUTLINE
    }

    public enum Fluid {
        NONE
    }

    private final Vec3 from;
    private final Vec3 to;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Player entity) {
        this.from = from;
        this.to = to;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }
}
