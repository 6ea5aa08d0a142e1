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

    /**
     * When the capsule is empty, binds the sub-level under the crosshair (within 5 blocks) to it.
     * When it holds a sub-level, releases that sub-level at the targeted block (within 32 blocks).
     * On the client only the visual state is updated.
     */
    @Override
    public @NotNull InteractionResultHolder<ItemStack> use(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand interactionHand) {
        // The 32-block ray chooses where a held sub-level is released. The 5-block ray chooses
        // which sub-level is captured.
        BlockHitResult storeRay = rayTraceFromPlayer(player, 32.0D);
        BlockHitResult restoreRay = rayTraceFromPlayer(player, 5.0D);

        ItemStack stack = player.getItemInHand(interactionHand);

        BlockPos storePos = storeRay.getBlockPos();
        BlockPos restorePos = restoreRay.getBlockPos();

        // A null bound UUID means the capsule is empty. On the server, STORED_DIMENSION is set and
        // cleared together with it.
        UUID id = stack.get(CCDataComponents.BOUND_UUID.get());
        ResourceKey<Level> storedKey = stack.get(CCDataComponents.STORED_DIMENSION.get());

        ServerLevel storedLevel = null;
        SubLevel storedSubLevel = null;
        // getServer() is null on the client, so storedLevel and storedSubLevel stay null there.
        if (storedKey != null && level.getServer() != null) {
            storedLevel = level.getServer().getLevel(storedKey);
            // If the stored dimension is not available, the use does nothing and the capsule keeps
            // its binding.
            if (storedLevel == null) {
                return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
            }
            // A release only goes ahead when the 32-block target is not already inside a
            // sub-level.
            storedSubLevel = Sable.HELPER.getContaining(storedLevel, storePos);
        }

        // if any player is riding or tracking the targeted sub-level, do nothing with it.
        SubLevel sableSubLevelHitResult = Sable.HELPER.getContaining(level, restorePos);
        // This check runs on both sides before any state changes, so the client visuals and the
        // server state are skipped together.
        for(Player player1 : level.players()) {
            SubLevel playerKekSubLevel = Sable.HELPER.getTrackingOrVehicleSubLevel(player1);
            if(sableSubLevelHitResult != null && playerKekSubLevel == sableSubLevelHitResult) {
                return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
            }
        }

        if (!level.isClientSide()) { // When capsule item is on a server
            // A capture needs a real block hit, within 5 blocks, on a block that belongs to a
            // sub-level.
            if (id == null && sableSubLevelHitResult != null && restoreRay.getType() == HitResult.Type.BLOCK) {
                // If capsule is 'uninitialized'/Does not contain a stored SubLevel
                stack.set(CCDataComponents.BOUND_UUID.get(), sableSubLevelHitResult.getUniqueId());
                stack.set(CCDataComponents.STORED_DIMENSION.get(), level.dimension());
                // The body is marked as stored before it is moved and before its origin is saved.
                StoredBodyFreezeManager.markStored(sableSubLevelHitResult.getUniqueId());
                saveCurrentTransform((ServerSubLevel) sableSubLevelHitResult, stack, restorePos);
            } else if (id != null && storedSubLevel == null && storeRay.getType() == HitResult.Type.BLOCK) {
                // If capsule is that has a stored SubLevel
                stack.set(CCDataComponents.BOUND_UUID.get(), null);
                stack.set(CCDataComponents.STORED_DIMENSION.get(), null);

                Double originX = stack.get(CCDataComponents.ORIGIN_X.get());
                Double originY = stack.get(CCDataComponents.ORIGIN_Y.get());
                Double originZ = stack.get(CCDataComponents.ORIGIN_Z.get());
                if (originX == null || originY == null || originZ == null) {
                    return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
                }

                // intValue truncates toward zero, so 10.5 becomes 10.
                BlockPos originPos = new BlockPos(originX.intValue(), originY.intValue(), originZ.intValue());
                // The sub-level is found by its saved origin in the stored dimension, not by the
                // bound UUID.
                SubLevel storedSubLevelWithOldPos = Sable.HELPER.getContaining(storedLevel, originPos);
                StoredBodyFreezeManager.unmarkStored(id);
                // The target is the player's current level. When this differs from the stored
                // dimension, moveSubLevel copies the sub-level across.
                restoreTarget((ServerSubLevel) storedSubLevelWithOldPos, stack, storePos, (ServerLevel) level);
                createExplosionEffect((ServerLevel) level, storePos.getX(), storePos.getY(), storePos.getZ());
            }
        } else {// When capsule item is on a client
            if (id == null && sableSubLevelHitResult != null) {
                // The client records the UUID only if the render-only call reports success.
                if (RenderOnlySummonApi.storeVisualOnly(sableSubLevelHitResult.getUniqueId())) {
                    stack.set(CCDataComponents.BOUND_UUID.get(), sableSubLevelHitResult.getUniqueId());
                }
            } else if (id != null && storedSubLevel == null) {
                if (RenderOnlySummonApi.summonVisualOnly(id)) {
                    stack.set(CCDataComponents.BOUND_UUID.get(), null);
                }
            }
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /**
     * Spawns an explosion particle and plays the explosion sound at the given position.
     */
    public void createExplosionEffect(ServerLevel level, double x, double y, double z) {
        // The particle is placed one block above the target. Count 1 with zero spread gives a
        // single burst.
        level.sendParticles(ParticleTypes.EXPLOSION, x, y + 1, z, 1, 0, 0, 0, 0);
        level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 1f, 1f);
    }

    /**
     * Raytraces from Player eyePos, with distance, and returns HitResult.
     */
    private BlockHitResult rayTraceFromPlayer(Player player, double distance) {
        Vec3 start = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = start.add(look.scale(distance));
        // A miss still returns a result of type MISS, so callers must check getType(). Fluids are
        // ignored.
        return player.level().clip(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    /**
    * Saves current transform when raycast is at this blockPos of the SubLevel
    */
    private void saveCurrentTransform(ServerSubLevel subLevel, ItemStack stack, BlockPos hitResult) {
        // The origin saved is the block's horizontal centre at floor height. For example, a hit at
        // (10, 64, -3) is saved as (10.5, 64.0, -2.5).
        checkAndMove(subLevel, stack, hitResult, false, new Vector3d(hitResult.getX() + 0.5, hitResult.getY(), hitResult.getZ() + 0.5), null);
    }

    /**
    * Moves subLevel if the server is not client side.
    */
    private void moveSubLevel(ServerSubLevel subLevel, BlockPos newPos, @Nullable ServerLevel targetLevel) {
        moveSubLevel(subLevel, (double) newPos.getX(), (double) newPos.getY(), (double) newPos.getZ(), targetLevel);
    }

    private void moveSubLevel(ServerSubLevel subLevel, Double x, Double y, Double z, @Nullable ServerLevel targetLevel) {
        // Nothing happens for a null sub-level or on the client.
        if (subLevel == null || subLevel.getLevel().isClientSide) {
            return;
        }

        ServerLevel sourceLevel = subLevel.getLevel();
        ServerLevel resolvedTargetLevel = targetLevel != null ? targetLevel : sourceLevel;

        ServerSubLevelContainer sourceContainer = SubLevelContainer.getContainer(sourceLevel);
        ServerSubLevelContainer targetContainer = SubLevelContainer.getContainer(resolvedTargetLevel);
        if (sourceContainer == null || targetContainer == null) {
            throw new IllegalStateException("Missing sub-level container");
        }

        // The target is raised by half the bounding-box height. For example, y 64 with height 4
        // gives 66.
        Vector3d targetPosition = new Vector3d(x, y + subLevel.boundingBox().height() / 2.0D, z);
        Quaterniond targetOrientation = new Quaterniond(subLevel.lastPose().orientation());
        CompactCarry.LOGGER.debug("SubLevel: {}, Level:{}", subLevel, targetLevel);

        // Within one level, the existing body is teleported and given an upward velocity of 6. Its
        // orientation is kept.
        if (sourceLevel == resolvedTargetLevel) {
            SubLevelPhysicsSystem physicsSystem = sourceContainer.physicsSystem();
            RigidBodyHandle handle = physicsSystem.getPhysicsHandle(subLevel);
            handle.teleport(targetPosition, targetOrientation);
            handle.addLinearAndAngularVelocity(new Vector3d(0, 6.0, 0), new Vector3d(0, 0, 0));
            return;
        }

        // Across levels, the plot is serialized and loaded into a new sub-level under the same
        // UUID in the first free plot.
        CompoundTag plotData = subLevel.getPlot().save();
        int[] targetPlot = findFirstEmptyPlot(targetContainer);
        if (targetPlot == null) {
            throw new IllegalStateException("No empty plots left in target dimension");
        }

        Pose3d pose = new Pose3d(new Vector3d(targetPosition), targetOrientation, new Vector3d(0, 0, 0),
                new Vector3d(1, 1, 1));
        ServerSubLevel movedSubLevel = (ServerSubLevel) targetContainer.allocateSubLevel(subLevel.getUniqueId(),
                targetPlot[0], targetPlot[1], pose);
        movedSubLevel.setName(subLevel.getName());
        movedSubLevel.getPlot().load(plotData);
        movedSubLevel.updateLastPose();

        SubLevelPhysicsSystem targetPhysicsSystem = targetContainer.physicsSystem();
        RigidBodyHandle handle = targetPhysicsSystem.getPhysicsHandle(movedSubLevel);
        handle.teleport(targetPosition, targetOrientation);
        handle.addLinearAndAngularVelocity(new Vector3d(0, 6.0, 0), new Vector3d(0, 0, 0));

        // The source is removed last, after the copy has loaded and has a physics body.
        sourceContainer.removeSubLevel(subLevel, SubLevelRemovalReason.REMOVED);
    }

    @Nullable
    private int[] findFirstEmptyPlot(ServerSubLevelContainer container) {
        // The plot grid is 2^log on each side, for example log 4 gives 16 x 16, scanned in x then
        // z order. The method returns null when every plot is taken.
        int sideLength = 1 << container.getLogSideLength();
        for (int x = 0; x < sideLength; x++) {
            for (int z = 0; z < sideLength; z++) {
                if (container.getSubLevel(x, z) == null) {
                    return new int[] { x, z };
                }
            }
        }
        return null;
    }

    /**
    * Restores by raycast at this position of the SubLevel
    */
    private void restoreTarget(ServerSubLevel subLevel, ItemStack stack, BlockPos hitResult, ServerLevel targetLevel) {
        checkAndMove(subLevel, stack, hitResult, true, null, targetLevel);
    }

    /**
    * Restore or save.
    */
    private void checkAndMove(ServerSubLevel subLevel, ItemStack stack, BlockPos hitResult, boolean flagRestore, Vector3dc pos, @Nullable ServerLevel targetLevel) {
        Double originx = stack.get(CCDataComponents.ORIGIN_X.get());
        Double originy = stack.get(CCDataComponents.ORIGIN_Y.get());
        Double originz = stack.get(CCDataComponents.ORIGIN_Z.get());
        // A restore needs all three origin values. A save needs all three to be absent, so an
        // existing origin blocks a new save.
        if (flagRestore && (originx == null || originy == null || originz == null)) {
            return;
        }
        if (!flagRestore && !(originx == null && originy == null && originz == null)) {
            return;
        }

        // The sub-level is moved before the origin is written. A restore passes a null pos, which
        // clears the origin values.
        moveSubLevel(subLevel, hitResult, targetLevel);// moves the sub-level to the hit position
        stack.set(CCDataComponents.ORIGIN_X.get(), pos != null ? pos.x() : null);
        stack.set(CCDataComponents.ORIGIN_Y.get(), pos != null ? pos.y() : null);
        stack.set(CCDataComponents.ORIGIN_Z.get(), pos != null ? pos.z() : null);
    }

}
