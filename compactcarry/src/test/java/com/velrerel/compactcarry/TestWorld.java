package com.velrerel.compactcarry;

import com.velrerel.compactcarry.register.CCItems;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * A world built and started as the host does it, with the mod loaded: an overworld and a nether with ground south of their
 * plot grids, a three-block sub-level in the overworld and a player who holds a new capsule.
 */
public final class TestWorld {
    /**
     * The sub-level's middle block. It stands at x = -1, the east edge of its plot, so an origin rounded toward zero
     * instead of down falls in the next plot.
     */
    public static final BlockPos SUB_LEVEL_BLOCK = new BlockPos(-1, 65, 1);
    /** Ground 7.5 blocks from the player: past the capture reach of 5, within the release reach of 32. */
    public static final BlockPos FAR_GROUND = new BlockPos(-1, 63, -10);

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel overworld = server.createLevel(Level.OVERWORLD);
    public final ServerLevel nether = server.createLevel(Level.NETHER);
    public final ServerSubLevelContainer overworldPlots = new ServerSubLevelContainer(overworld, 1, -16, 0);
    public final ServerSubLevelContainer netherPlots = new ServerSubLevelContainer(nether, 0, 32, 32);
    public final ServerSubLevel subLevel = (ServerSubLevel) crate(overworldPlots, 0, 0);
    public final Player player = holder(overworld);
    public final ItemStack capsule = player.getItemInHand(InteractionHand.MAIN_HAND);

    public TestWorld() {
        for (ServerLevel level : server.getAllLevels()) {
            for (int x = -4; x < 4; x++) {
                for (int z = -12; z < 0; z++) {
                    level.solidBlocks().add(new BlockPos(x, 63, z));
                }
            }
        }
        server.start();
    }

    /** Loads the mod through the stand-in loader, once per JVM. */
    public static void load() {
        try {
            ModLoader.load(CompactCarry.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A sub-level named crate, of three blocks stacked at x 15, z 1 of the plot, from y 64. */
    public static SubLevel crate(SubLevelContainer plots, int x, int z) {
        SubLevel subLevel = plots.allocateSubLevel(UUID.randomUUID(), x, z,
                new Pose3d(new Vector3d(), new Quaterniond(), new Vector3d(), new Vector3d(1)));
        subLevel.setName("crate");
        for (int y = 64; y < 67; y++) {
            plots.getLevel().solidBlocks().add(new BlockPos(subLevel.getPlot().minX() + 15, y, subLevel.getPlot().minZ() + 1));
        }
        return subLevel;
    }

    /** A player south of the crate, holding a new capsule. */
    public static Player holder(Level level) {
        load();
        Player player = new Player(level);
        player.setPos(-0.5, 64, -2.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CCItems.CAPSULE.get()));
        return player;
    }

    /** Aims at the block's centre and right-clicks, as the game calls the held item. */
    public static InteractionResultHolder<ItemStack> use(Player player, BlockPos target) {
        return use(player, new Vec3(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5));
    }

    public static InteractionResultHolder<ItemStack> use(Player player, Vec3 aim) {
        player.lookAt(aim);
        return player.getItemInHand(InteractionHand.MAIN_HAND).getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
    }

    /** Aims just below the block's top face, so the ray enters that block and no ground before it. */
    public static Vec3 top(BlockPos block) {
        return new Vec3(block.getX() + 0.5, block.getY() + 0.99, block.getZ() + 0.5);
    }
}
