/*
 * Drives CapsuleItem.use through TestWorld, aiming the player with lookAt and calling the held
 * item as a right-click does. It then reads the capsule's components, the sub-level's pose and
 * velocity, and the level's recorded particles and sounds. Tests cover capture, release in the
 * same and in another dimension, a full target plot grid, the client's hide-and-show toggling, and
 * the cases where use changes nothing. Each test builds its own TestWorld, except the client test,
 * which builds a client-side level by hand.
 */
package com.velrerel.compactcarry.item;

import static com.velrerel.compactcarry.TestWorld.FAR_GROUND;
import static com.velrerel.compactcarry.TestWorld.SUB_LEVEL_BLOCK;
import static com.velrerel.compactcarry.TestWorld.top;
import static com.velrerel.compactcarry.TestWorld.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrerel.compactcarry.TestWorld;
import com.velrerel.compactcarry.client.VisualStateStore;
import com.velrerel.compactcarry.register.CCDataComponents;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class CapsuleItemTest {
    /**
     * Uses Arrays.asList because List.of rejects nulls, and an unset origin component reads as
     * null.
     */
    private static List<Object> origin(ItemStack stack) {
        return Arrays.asList(stack.get(CCDataComponents.ORIGIN_X.get()), stack.get(CCDataComponents.ORIGIN_Y.get()),
                stack.get(CCDataComponents.ORIGIN_Z.get()));
    }

    private static Vector3d velocity(SubLevel subLevel) {
        return RigidBodyHandle.of((ServerSubLevel) subLevel).getLinearVelocity(new Vector3d());
    }

    @Test
    void captureBindsTheSubLevelSavesItsOriginAndParksTheBody() {
        TestWorld world = new TestWorld();

        // On the server, sidedSuccess gives CONSUME; the client test expects SUCCESS.
        assertEquals(InteractionResult.CONSUME, use(world.player, SUB_LEVEL_BLOCK).getResult());

        assertEquals(world.subLevel.getUniqueId(), world.capsule.get(CCDataComponents.BOUND_UUID.get()));
        assertEquals(Level.OVERWORLD, world.capsule.get(CCDataComponents.STORED_DIMENSION.get()));
        // The origin is the hit block's centre at its floor: (-1, 65, 1) gives (-0.5, 65.0, 1.5).
        assertEquals(List.of(-0.5, 65.0, 1.5), origin(world.capsule));
        // Capture also moves the body onto the hit block: y 65 plus half the crate's height of 3
        // gives 66.5.
        assertEquals(new Vector3d(-1, 66.5, 1), world.subLevel.lastPose().position());
    }

    @Test
    void releaseInTheSameDimensionLaunchesTheBodyAtTheAimedBlock() {
        TestWorld world = new TestWorld();
        use(world.player, SUB_LEVEL_BLOCK);
        // The tick freezes the stored body and clears the 6 upward from capture, so the velocity
        // checked after release comes from the release alone.
        world.server.tickServer();

        use(world.player, top(FAR_GROUND));

        // The origin (-0.5, 65, 1.5) rounds down to (-1, 65, 1), where the body is found. It lands
        // at y 63 + 1.5 = 64.5 over FAR_GROUND.
        assertEquals(new Vector3d(-1, 64.5, -10), world.subLevel.lastPose().position());
        assertEquals(new Vector3d(0, 6, 0), velocity(world.subLevel));
        assertNull(world.capsule.get(CCDataComponents.BOUND_UUID.get()));
        assertNull(world.capsule.get(CCDataComponents.STORED_DIMENSION.get()));
        assertEquals(Arrays.asList(null, null, null), origin(world.capsule));
        // The particle sits one block above the aimed block, at 64, while the sound stays at 63.
        assertEquals(List.of(new ServerLevel.SentParticles(ParticleTypes.EXPLOSION, -1, 64, -10, 1, 0, 0, 0, 0)),
                world.overworld.sentParticles);
        assertEquals(List.of(new ServerLevel.PlayedSound(null, -1, 63, -10, SoundEvents.GENERIC_EXPLODE,
                SoundSource.BLOCKS, 1, 1)), world.overworld.playedSounds);
    }

    @Test
    void releaseInAnotherDimensionMovesTheSubLevelWithItsBlocksToTheFirstFreePlot() {
        TestWorld world = new TestWorld();
        UUID id = world.subLevel.getUniqueId();
        use(world.player, SUB_LEVEL_BLOCK);
        // Moving the player makes the nether the target level while the stored dimension stays the
        // overworld, so the plot is copied rather than teleported.
        world.player.setLevel(world.nether);

        use(world.player, top(FAR_GROUND));

        SubLevel moved = world.netherPlots.getSubLevel(0, 0);
        assertEquals(id, moved.getUniqueId());
        assertEquals("crate", moved.getName());
        // The three blocks keep their offsets within the plot, now in the nether's plot.
        assertEquals(Set.of(new BlockPos(47, 64, 33), new BlockPos(47, 65, 33), new BlockPos(47, 66, 33)),
                Set.copyOf(moved.getPlot().blocks()));
        assertEquals(new Vector3d(-1, 64.5, -10), moved.lastPose().position());
        assertEquals(new Vector3d(0, 6, 0), velocity(moved));
        // The old sub-level is removed, and its blocks leave the overworld with it.
        assertEquals(List.of(), world.overworldPlots.getAllSubLevels());
        assertFalse(world.overworld.solidBlocks().contains(SUB_LEVEL_BLOCK));
    }

    @Test
    void releaseIntoADimensionWithNoFreePlotThrows() {
        TestWorld world = new TestWorld();
        // This crate takes the nether's free plot, leaving none, so findFirstEmptyPlot returns
        // null.
        TestWorld.crate(world.netherPlots, 0, 0);
        use(world.player, SUB_LEVEL_BLOCK);
        world.player.setLevel(world.nether);

        assertThrows(IllegalStateException.class, () -> use(world.player, top(FAR_GROUND)));
    }

    @Test
    void onTheClientUsesHideThenShowTheSubLevel() {
        // A client-side level with no server: use only toggles visibility, and the stack is bound
        // only when the id was newly hidden.
        Level client = new Level(Level.OVERWORLD, true);
        UUID id = TestWorld.crate(new SubLevelContainer(client, 1, -16, 0), 0, 0).getUniqueId();
        Player player = TestWorld.holder(client);
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);

        assertEquals(InteractionResult.SUCCESS, use(player, SUB_LEVEL_BLOCK).getResult());
        assertTrue(VisualStateStore.isHidden(id));
        assertEquals(id, stack.get(CCDataComponents.BOUND_UUID.get()));

        // With no server, no stored sub-level is looked up, so the second use shows the body again
        // and unbinds the stack.
        use(player, SUB_LEVEL_BLOCK);
        assertFalse(VisualStateStore.isHidden(id));
        assertNull(stack.get(CCDataComponents.BOUND_UUID.get()));
    }

    @Test
    void nothingIsCapturedOnAMissOnGroundOrWhileAPlayerStandsOnTheSubLevel() {
        TestWorld world = new TestWorld();
        // Aimed at the sky: the ray ends, 5 blocks out, inside the crate's plot but hits nothing.
        use(world.player, new Vec3(-0.5, 80, 20));
        assertNull(world.capsule.get(CCDataComponents.BOUND_UUID.get()));
        // Ground within reach is a block hit, but no sub-level contains it, so hitSubLevel is
        // null.
        use(world.player, top(new BlockPos(-1, 63, -4)));
        assertNull(world.capsule.get(CCDataComponents.BOUND_UUID.get()));
        // A second player standing on the crate has it as their tracked or vehicle sub-level,
        // which blocks the capture.
        new Player(world.overworld).setPos(-0.5, 67, 1.5);
        use(world.player, SUB_LEVEL_BLOCK);
        assertNull(world.capsule.get(CCDataComponents.BOUND_UUID.get()));
        // The pose is still the zero vector the crate was allocated with, so no capture move ran.
        assertEquals(new Vector3d(), world.subLevel.lastPose().position());
    }

    @Test
    void nothingIsReleasedIntoASubLevelOrFromAnUnloadedDimension() {
        TestWorld world = new TestWorld();
        SubLevel other = TestWorld.crate(world.overworldPlots, 1, 0);
        use(world.player, SUB_LEVEL_BLOCK);
        // The release target lies in the other crate, so storedSubLevel is found and nothing
        // happens. The capture branch is skipped too, because the capsule is already bound.
        use(world.player, new BlockPos(15, 65, 1));
        assertEquals(world.subLevel.getUniqueId(), world.capsule.get(CCDataComponents.BOUND_UUID.get()));
        assertEquals(new Vector3d(-1, 66.5, 1), world.subLevel.lastPose().position());
        assertEquals(new Vector3d(), other.lastPose().position());

        ItemStack stack = new ItemStack(world.capsule.getItem());
        world.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The test server creates only the overworld and the nether, so this key resolves to no
        // level.
        ResourceKey<Level> end = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
        stack.set(CCDataComponents.BOUND_UUID.get(), world.subLevel.getUniqueId());
        stack.set(CCDataComponents.STORED_DIMENSION.get(), end);
        // An unresolved dimension returns before either branch: the use is consumed and the
        // binding kept.
        assertEquals(InteractionResult.CONSUME, use(world.player, top(FAR_GROUND)).getResult());
        assertEquals(world.subLevel.getUniqueId(), stack.get(CCDataComponents.BOUND_UUID.get()));
        assertEquals(end, stack.get(CCDataComponents.STORED_DIMENSION.get()));
    }
}
