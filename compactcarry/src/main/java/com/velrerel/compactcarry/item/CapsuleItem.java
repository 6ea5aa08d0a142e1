/*
 * Item that captures a physics sub-level and later sets it down somewhere else. On the server, the
 * first use binds the targeted sub-level's UUID and dimension to the stack and marks it frozen. It
 * also moves the sub-level onto the hit block and records that block's centre as the origin. A
 * later use finds the body through that origin, clears the binding and unfreezes it. It then moves
 * the body to the block aimed at within 32 blocks, copying its plot when the dimension differs. On
 * the client, the same clicks only hide or show the sub-level's visuals.
 */
package com.velrerel.compactcarry.item;

import com.velrerel.compactcarry.CompactCarry;
import com.velrerel.compactcarry.client.RenderOnlySummonApi;
import com.velrerel.compactcarry.event.StoredBodyFreezeManager;
import com.velrerel.compactcarry.register.CCDataComponents;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class CapsuleItem extends Item {
    public CapsuleItem(Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> use(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand interactionHand) {
        // Two rays are cast: 5 blocks to pick a sub-level to capture, 32 blocks to choose where to
        // release it.
        BlockHitResult longHit = rayTraceFromPlayer(player, 32);
        BlockHitResult shortHit = rayTraceFromPlayer(player, 5);

        ItemStack stack = player.getItemInHand(interactionHand);

        BlockPos longPos = longHit.getBlockPos();
        BlockPos shortPos = shortHit.getBlockPos();

        // A null id means the capsule is empty.
        UUID id = stack.get(CCDataComponents.BOUND_UUID.get());
        ResourceKey<Level> dimension = stack.get(CCDataComponents.STORED_DIMENSION.get());

        ServerLevel storedLevel = null;

        SubLevel storedSubLevel = null;

        // Base Level.getServer() returns null for client levels, so on the client storedLevel and
        // storedSubLevel stay null.
        if (dimension != null && level.getServer() != null) {
            storedLevel = level.getServer().getLevel(dimension);
            // If the stored dimension is not available, nothing happens, though success is still
            // reported.
            if (storedLevel == null) {
                return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
            }
            // Finds whether the release point, looked up in the stored dimension, is already
            // inside a sub-level. Release only happens when it is not.
            storedSubLevel = Sable.HELPER.getContaining(storedLevel, longPos);
        }

        SubLevel hitSubLevel = Sable.HELPER.getContaining(level, shortPos);

        // Do nothing while any player is riding or tracking the targeted sub-level
        for (Player otherPlayer : level.players()) {
            SubLevel trackedSubLevel = Sable.HELPER.getTrackingOrVehicleSubLevel(otherPlayer);
            // level.players() includes the user, so riding or tracking the target also blocks the
            // action.
            if (hitSubLevel != null && trackedSubLevel == hitSubLevel) {
                return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
            }
        }

        if (!level.isClientSide) {
            // server authoritative logic
            if (id == null && hitSubLevel != null && shortHit.getType() == HitResult.Type.BLOCK) {
                stack.set(CCDataComponents.BOUND_UUID.get(), hitSubLevel.getUniqueId());
                stack.set(CCDataComponents.STORED_DIMENSION.get(), level.dimension());
                // markStored runs before the move below, so the upward push added in moveSubLevel
                // is cancelled by the freeze manager's tick pass.
                StoredBodyFreezeManager.markStored(hitSubLevel.getUniqueId());
                // Save last place
                saveCurrentTransform((ServerSubLevel) hitSubLevel, stack, shortPos);
            } else if (id != null && storedSubLevel == null && longHit.getType() == HitResult.Type.BLOCK) {
                // clear binding, then restore the stored body at the target
                stack.set(CCDataComponents.BOUND_UUID.get(), null);
                stack.set(CCDataComponents.STORED_DIMENSION.get(), null);

                Double x = stack.get(CCDataComponents.ORIGIN_X.get());
                Double y = stack.get(CCDataComponents.ORIGIN_Y.get());
                Double z = stack.get(CCDataComponents.ORIGIN_Z.get());

                if (x != null && y != null && z != null) {
                    // Rounded down, so the origin falls in the block it was saved from, e.g.
                    // (10.5, 64.0, -2.5) gives block (10, 64, -3).
                    BlockPos originPos = BlockPos.containing(x, y, z);

                    // The body is found by the block at its recorded origin in the stored
                    // dimension, not by its UUID. If no sub-level contains that block,
                    // moveSubLevel returns early.
                    SubLevel originSubLevel = Sable.HELPER.getContaining(storedLevel, originPos);

                    StoredBodyFreezeManager.unmarkStored(id);

                    // The body goes to longPos in the player's current level, which may differ
                    // from the stored dimension. The origin components are cleared afterwards.
                    restoreTarget((ServerSubLevel) originSubLevel, stack, longPos, (ServerLevel) level);
                    createExplosionEffect((ServerLevel) level, longPos.getX(), longPos.getY(), longPos.getZ());
                }
            }
        } else {
            // The client mirrors capture only as a visual hide, and it binds the id only when the
            // sub-level was not already hidden. Unlike the server, it does not check the hit type.
            if (id == null && hitSubLevel != null) {
                if (RenderOnlySummonApi.storeVisualOnly(hitSubLevel.getUniqueId())) {
                    stack.set(CCDataComponents.BOUND_UUID.get(), hitSubLevel.getUniqueId());
                }
            } else if (id != null && storedSubLevel == null && RenderOnlySummonApi.summonVisualOnly(id)) {
                stack.set(CCDataComponents.BOUND_UUID.get(), null);
            }
        }
        // sidedSuccess returns SUCCESS on the client and CONSUME on the server, for every branch
        // including no-ops.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * One explosion particle appears a block above the target, with no spread or speed, and the
     * sound plays at the target itself.
     */
    public void createExplosionEffect(ServerLevel serverLevel, double x, double y, double z) {
        serverLevel.sendParticles(
                ParticleTypes.EXPLOSION,
                x,
                y + 1,
                z,
                1,    // count
                0, 0, 0,   // delta
                0    // speed
        );

        serverLevel.playSound(
                null,
                x,
                y,
                z,
                SoundEvents.GENERIC_EXPLODE,
                SoundSource.BLOCKS,
                1.0F,
                1.0F
        );
    }


    private BlockHitResult rayTraceFromPlayer(Player player, double maxDist) {
        Vec3 eyePos = player.getEyePosition();
        Vec3 lookVec = player.getLookAngle();
        Vec3 endPos = eyePos.add(lookVec.scale(maxDist));
        // OUTLINE shapes are used and fluids are ignored. On a miss, getBlockPos gives the block
        // at the ray's end, which is why callers check getType.
        return player.level().clip(new ClipContext(eyePos, endPos, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    /**
     * Store current transform for later restore. Server-side only by contract of callers.
     */
    private void saveCurrentTransform(ServerSubLevel sub, ItemStack stack, BlockPos pos) {
        // The origin is the hit block's horizontal centre at floor height: pos (10, 64, -3) gives
        // (10.5, 64.0, -2.5). The sub-level is also moved onto pos.
        checkAndMove(sub, stack, pos, false, new Vector3d(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5), null);
    }

    private void moveSubLevel(ServerSubLevel subLevel, BlockPos target, @Nullable ServerLevel targetLevel) {
        // Block corner coordinates are passed unchanged, so x and z are the block's minimum
        // corner, not its centre.
        moveSubLevel(subLevel, (double) target.getX(), (double) target.getY(), (double) target.getZ(), targetLevel);
    }


    private void moveSubLevel(ServerSubLevel subLevel, Double x, Double y, Double z, @Nullable ServerLevel targetLevel) {
        if (subLevel == null || subLevel.getLevel().isClientSide)
            return;

        ServerLevel currentLevel = subLevel.getLevel();
        ServerLevel destLevel = targetLevel != null ? targetLevel : currentLevel;

        ServerSubLevelContainer currentContainer = SubLevelContainer.getContainer(currentLevel);
        ServerSubLevelContainer targetContainer = SubLevelContainer.getContainer(destLevel);

        if (currentContainer == null || targetContainer == null)
            throw new IllegalStateException("Missing sub-level container");

        // The target is raised by half the bounding-box height: a body 4 blocks tall has its
        // centre placed at y + 2.
        Vector3d targetPos = new Vector3d(x, y + subLevel.boundingBox().height() / 2, z);
        // The body keeps the orientation of its last pose.
        Quaterniond targetOrient = new Quaterniond(subLevel.lastPose().orientation());
        CompactCarry.LOGGER.debug("SubLevel: {}, Level:{}", subLevel, targetLevel);

        // Within one level, the existing rigid body is teleported and given an upward velocity of
        // 6, with no spin.
        if (currentLevel == destLevel) {
            SubLevelPhysicsSystem physicsSystem = currentContainer.physicsSystem();
            RigidBodyHandle handle = physicsSystem.getPhysicsHandle(subLevel);
            handle.teleport(targetPos, targetOrient);
            handle.addLinearAndAngularVelocity(new Vector3d(0, 6, 0), new Vector3d(0, 0, 0));
            return;
        }

        // Different dimension: copy the plot into a new sub-level there and remove the old one
        CompoundTag plotData = subLevel.getPlot().save();
        int[] freePlot = findFirstEmptyPlot(targetContainer);
        if (freePlot == null)
            throw new IllegalStateException("No empty plots left in target dimension");

        Pose3d newPose = new Pose3d(new Vector3d(targetPos), targetOrient, new Vector3d(0), new Vector3d(1));

        // Reusing the same UUID keeps capsule bindings and the freeze set pointing at the copy.
        ServerSubLevel newSubLevel = (ServerSubLevel) targetContainer.allocateSubLevel(
                subLevel.getUniqueId(), freePlot[0], freePlot[1], newPose);

        newSubLevel.setName(subLevel.getName());
        // The copied blocks are loaded only after allocation, since allocateSubLevel creates the
        // plot that receives them.
        newSubLevel.getPlot().load(plotData);
        newSubLevel.updateLastPose();

        SubLevelPhysicsSystem physicsSystem = targetContainer.physicsSystem();
        RigidBodyHandle handle = physicsSystem.getPhysicsHandle(newSubLevel);
        handle.teleport(targetPos, targetOrient);
        handle.addLinearAndAngularVelocity(new Vector3d(0, 6, 0), new Vector3d(0, 0, 0));

        // Removal comes last, after the copy exists and has been given its motion.
        currentContainer.removeSubLevel(subLevel, SubLevelRemovalReason.REMOVED);
    }

    @Nullable
    private int[] findFirstEmptyPlot(ServerSubLevelContainer container) {
        // The grid side is 2 to the power of getLogSideLength: 5 gives a 32 by 32 grid. It is
        // scanned row by row, and null is returned only when every slot is occupied.
        int size = 1 << container.getLogSideLength();
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                if (container.getSubLevel(i, j) == null)
                    return new int[]{i, j};
            }
        }
        return null;
    }

    /**
     * Restore previously stored transform. Server-side only by contract of callers.
     */
    private void restoreTarget(ServerSubLevel sub, ItemStack stack, BlockPos pos, ServerLevel targetLevel) {
        // Passing null as the store vector makes checkAndMove clear the origin after moving.
        checkAndMove(sub, stack, pos, true, null, targetLevel);
    }

    /**
     * The origin components act as the capsule's state. They are absent before a capture, set
     * after it, and removed after a release.
     */
    private void checkAndMove(ServerSubLevel sub, ItemStack stack, BlockPos pos, boolean restore, Vector3dc store, @Nullable ServerLevel targetLevel) {
        Double x = stack.get(CCDataComponents.ORIGIN_X.get());
        Double y = stack.get(CCDataComponents.ORIGIN_Y.get());
        Double z = stack.get(CCDataComponents.ORIGIN_Z.get());

        // If restoring but origin not set, do nothing. If storing but origin already set, do nothing.
        if (restore && (x == null || y == null || z == null)) return;
        if (!restore && (x != null || y != null || z != null)) return;

        // The move runs before the origin is written. A null sub-level makes it a no-op, but the
        // origin still changes.
        moveSubLevel(sub, pos, targetLevel);

        // Writing null removes the origin, which lets the next capture pass the store gate above.
        stack.set(CCDataComponents.ORIGIN_X.get(), store != null ? store.x() : null);
        stack.set(CCDataComponents.ORIGIN_Y.get(), store != null ? store.y() : null);
        stack.set(CCDataComponents.ORIGIN_Z.get(), store != null ? store.z() : null);
    }
}
