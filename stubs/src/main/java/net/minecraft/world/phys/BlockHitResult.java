// Plain stand-in for Minecraft's BlockHitResult: what a ray cast hit, or the block where it ended.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final Type type;
    private final BlockPos blockPos;

    public BlockHitResult(Type type, BlockPos blockPos) {
        this.type = type;
        this.blockPos = blockPos;
    }

    @Override
    public Type getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }
}
