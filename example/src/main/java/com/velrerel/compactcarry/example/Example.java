/*
 * Runs the mod from start to finish and prints each result: it loads the mod, prints its creative
 * tab, builds an overworld and a nether with a patch of ground, and places a three-block crate
 * sub-level in the overworld. A player then aims the capsule at the crate or at the ground in a
 * fixed order of steps, and a report runs after each step. Each report prints the capsule's
 * components, where the crate now is with its body's velocities, and the particles and sounds each
 * level recorded. A second, client-side level then runs the capsule twice and prints the crate's
 * hidden state after each use.
 */
package com.velrerel.compactcarry.example;

import com.velrerel.compactcarry.CompactCarry;
import com.velrerel.compactcarry.client.VisualStateStore;
import com.velrerel.compactcarry.register.CCDataComponents;
import com.velrerel.compactcarry.register.CCItems;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.text.DecimalFormat;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Does the host's part through the stand-ins: loads the mod, builds a small world and uses the capsule as a
 * player's right clicks and the server's ticks would. Every value it prints is computed by the mod's code.
 */
public final class Example {
    /**
     * Equals the crate's pose position, which is the centre of its column of blocks: x -1 to 0
     * gives -0.5, y 64 to 67 gives 65.5, and z 1 to 2 gives 1.5.
     */
    private static final Vec3 SUB_LEVEL_AIM = new Vec3(-0.5, 65.5, 1.5);
    /**
     * Rounding each coordinate down puts this point in ground block (-1, 63, -10), just under that
     * block's top face and inside the ground patch laid below.
     */
    private static final Vec3 GROUND_AIM = new Vec3(-0.5, 63.99, -9.5);

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        ModLoader.load(CompactCarry.class);
        CreativeModeTab tab = ModLoader.get(Registries.CREATIVE_MODE_TAB, "compactcarry:cc_tab");
        System.out.printf("creative tab compactcarry:cc_tab: title \"%s\", icon %s, lists %s%n",
                tab.getDisplayName().getString(), name(tab.getIconItem()),
                tab.getDisplayItems().stream().map(Example::name).toList());

        MinecraftServer server = new MinecraftServer();
        ServerLevel overworld = server.createLevel(Level.OVERWORLD);
        ServerLevel nether = server.createLevel(Level.NETHER);
        // A side exponent of 1 gives a grid of 2 by 2 plots, each 16 blocks wide, starting at
        // (-16, 0), so it covers x -16 to 15 and z 0 to 31. The nether gets a single plot starting
        // at (32, 32).
        new ServerSubLevelContainer(overworld, 1, -16, 0);
        new ServerSubLevelContainer(nether, 0, 32, 32);
        // Lays the same 8 by 12 ground, x -4 to 3 and z -12 to -1 at y 63, in every level. The
        // patch lies outside both grids, so no sub-level owns it.
        for (ServerLevel level : server.getAllLevels()) {
            for (int x = -4; x < 4; x++) {
                for (int z = -12; z < 0; z++) {
                    level.solidBlocks().add(new BlockPos(x, 63, z));
                }
            }
        }
        // Posts the starting event only after both levels and their containers exist.
        server.start();
        // Only the id is kept, because report looks the crate up by id across all levels after
        // each step.
        UUID id = crate(overworld).getUniqueId();
        Player player = new Player(overworld);
        // The player stands on ground block (-1, 63, -3).
        player.setPos(-0.5, 64, -2.5);
        ItemStack capsule = new ItemStack(CCItems.CAPSULE.get());
        // The same stack object stays in capsule, so report reads the components each use writes
        // on it.
        player.setItemInHand(InteractionHand.MAIN_HAND, capsule);

        use("capture", player, SUB_LEVEL_AIM);
        report(server, capsule, id);
        server.tickServer();
        System.out.println("server tick");
        report(server, capsule, id);
        use("release", player, GROUND_AIM);
        report(server, capsule, id);
        use("capture again", player, SUB_LEVEL_AIM);
        report(server, capsule, id);
        // Moves the player to the nether before the last release. Report searches every level, so
        // it finds the crate in whichever level holds it.
        player.setLevel(nether);
        use("release in the nether", player, GROUND_AIM);
        report(server, capsule, id);

        // This level is built with true where ServerLevel passes false, and it gets a plain
        // container, so its crate is a SubLevel with no rigid body.
        Level client = new Level(Level.OVERWORLD, true);
        new SubLevelContainer(client, 1, -16, 0);
        UUID clientId = crate(client).getUniqueId();
        Player clientPlayer = new Player(client);
        clientPlayer.setPos(-0.5, 64, -2.5);
        clientPlayer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CCItems.CAPSULE.get()));
        for (int i = 1; i <= 2; i++) {
            use("client use " + i, clientPlayer, SUB_LEVEL_AIM);
            System.out.println("  hidden: " + VisualStateStore.isHidden(clientId));
        }
    }

    /** A sub-level of three blocks at the east edge of the level's first plot. */
    private static SubLevel crate(Level level) {
        // Plot (0, 0) of the overworld grid starts at (-16, 0), so the blocks go to x -16 + 15 =
        // -1, z 0 + 1 = 1, and y 64 to 66. This allocation overwrites whatever that plot slot
        // held.
        SubLevel subLevel = SubLevelContainer.getContainer(level).allocateSubLevel(UUID.randomUUID(), 0, 0,
                new Pose3d(new Vector3d(-0.5, 65.5, 1.5), new Quaterniond(), new Vector3d(), new Vector3d(1)));
        subLevel.setName("crate");
        for (int y = 64; y < 67; y++) {
            level.solidBlocks().add(new BlockPos(subLevel.getPlot().minX() + 15, y, subLevel.getPlot().minZ() + 1));
        }
        return subLevel;
    }

    private static void use(String step, Player player, Vec3 aim) {
        // Aims before the item is used, so the use runs with the player facing the point.
        player.lookAt(aim);
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        System.out.printf("%s in %s: %s%n", step, player.level().dimension().location(),
                stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND).getResult());
    }

    private static void report(MinecraftServer server, ItemStack capsule, UUID id) {
        System.out.printf("  capsule: bound %s, dimension %s, origin (%s, %s, %s)%n",
                capsule.get(CCDataComponents.BOUND_UUID.get()), capsule.get(CCDataComponents.STORED_DIMENSION.get()),
                capsule.get(CCDataComponents.ORIGIN_X.get()), capsule.get(CCDataComponents.ORIGIN_Y.get()),
                capsule.get(CCDataComponents.ORIGIN_Z.get()));
        for (ServerLevel level : server.getAllLevels()) {
            for (SubLevel subLevel : SubLevelContainer.getContainer(level).getAllSubLevels()) {
                // The cast holds here because each server level was given a
                // ServerSubLevelContainer, and that container creates ServerSubLevel instances.
                if (subLevel.getUniqueId().equals(id)) {
                    RigidBodyHandle body = RigidBodyHandle.of((ServerSubLevel) subLevel);
                    System.out.printf("  sub-level %s \"%s\" in %s, %d blocks, position %s, velocity %s, angular %s%n",
                            id, subLevel.getName(), subLevel.getPlot(), subLevel.getPlot().blocks().size(),
                            format(subLevel.lastPose().position()), format(body.getLinearVelocity(new Vector3d())),
                            format(body.getAngularVelocity(new Vector3d())));
                }
            }
            level.sentParticles.forEach(particles -> System.out.println("  particles " + particles));
            level.playedSounds.forEach(sound -> System.out.println("  sound " + sound));
            // Clears the lists after printing them, so the next report shows only what the next
            // step produced.
            level.sentParticles.clear();
            level.playedSounds.clear();
        }
    }

    private static String format(Vector3d vector) {
        // Keeps at most two decimals, so the crate's position prints as (-0.5 65.5 1.5).
        return vector.toString(new DecimalFormat("0.##"));
    }

    private static String name(ItemStack stack) {
        return stack.getItem().getClass().getSimpleName();
    }
}
