// Stand-in for Minecraft's damage source: the entity that caused the damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    @Nullable
    private final Entity entity;

    public DamageSource(@Nullable Entity entity) {
        this.entity = entity;
    }

    /** getEntity. */
    @Nullable
    public Entity m_7639_() {
        return entity;
    }
}
