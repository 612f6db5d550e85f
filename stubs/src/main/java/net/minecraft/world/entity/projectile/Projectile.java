// Stand-in for Minecraft's projectile: an entity with an owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The owner is final here; Minecraft sets it through setOwner.
 */
public class Projectile extends Entity {
    @Nullable
    private final Entity owner;

    public Projectile(Level level, @Nullable Entity owner) {
        super(level, UUID.randomUUID(), "projectile");
        this.owner = owner;
    }

    /** getOwner. */
    @Nullable
    public Entity m_19749_() {
        return owner;
    }
}
