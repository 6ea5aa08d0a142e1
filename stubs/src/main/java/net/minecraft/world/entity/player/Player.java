// Plain stand-in for Minecraft's Player: a position, a look direction and what each hand holds.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player {
    private static final double EYE_HEIGHT = 1.62;

    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 look = new Vec3(0, 0, 1);

    public Player(Level level) {
        setLevel(level);
    }

    public Level level() {
        return level;
    }

    /** Moves the player into the level, which then lists it among its players. */
    public void setLevel(Level level) {
        if (this.level != null) {
            this.level.players().remove(this);
        }
        this.level = level;
        level.players().add(this);
    }

    /** The position of its feet. */
    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 getEyePosition() {
        return position.add(new Vec3(0, EYE_HEIGHT, 0));
    }

    /** A unit vector along the player's view. */
    public Vec3 getLookAngle() {
        return look;
    }

    /** Turns the player's view towards the point. */
    public void lookAt(Vec3 target) {
        Vec3 direction = target.add(getEyePosition().scale(-1));
        look = direction.scale(1 / Math.sqrt(direction.x() * direction.x() + direction.y() * direction.y() + direction.z() * direction.z()));
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.get(hand);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }
}
