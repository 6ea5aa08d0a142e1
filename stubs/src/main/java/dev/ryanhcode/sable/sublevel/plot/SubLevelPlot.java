// Plain stand-in for a Sable plot: plot (x, z) of its level's grid owns every block from (minX, minZ) to
// SIZE - 1 blocks further along x and z, at any height.
package dev.ryanhcode.sable.sublevel.plot;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public record SubLevelPlot(Level level, int x, int z, int minX, int minZ) {
    public static final int SIZE = 16;

    public boolean contains(BlockPos pos) {
        return pos.getX() >= minX && pos.getX() < minX + SIZE && pos.getZ() >= minZ && pos.getZ() < minZ + SIZE;
    }

    /** The level's blocks in this plot. */
    public List<BlockPos> blocks() {
        return level.solidBlocks().stream().filter(this::contains).toList();
    }

    /** Its blocks, relative to the plot's corner. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putIntArray("blocks", blocks().stream()
                .flatMapToInt(pos -> IntStream.of(pos.getX() - minX, pos.getY(), pos.getZ() - minZ)).toArray());
        return tag;
    }

    /** Places saved blocks in this plot of its level. */
    public void load(CompoundTag tag) {
        int[] blocks = tag.getIntArray("blocks");
        for (int i = 0; i + 2 < blocks.length; i += 3) {
            level.solidBlocks().add(new BlockPos(minX + blocks[i], blocks[i + 1], minZ + blocks[i + 2]));
        }
    }

    /** Takes its blocks out of the level. */
    public void clear() {
        level.solidBlocks().removeIf(this::contains);
    }

    @Override
    public String toString() {
        return "plot (" + x + ", " + z + ") of " + level.dimension().location();
    }
}
