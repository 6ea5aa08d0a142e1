// Plain stand-in for Minecraft's ParticleTypes: particles are named by id here.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final ResourceLocation EXPLOSION = ResourceLocation.withDefaultNamespace("explosion");

    private ParticleTypes() {
    }
}
