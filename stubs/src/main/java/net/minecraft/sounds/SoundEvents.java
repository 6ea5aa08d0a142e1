// Plain stand-in for Minecraft's SoundEvents: sounds are named by id here.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final ResourceLocation GENERIC_EXPLODE = ResourceLocation.withDefaultNamespace("entity.generic.explode");

    private SoundEvents() {
    }
}
