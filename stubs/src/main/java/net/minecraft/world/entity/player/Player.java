// Stand-in for Minecraft's player.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Built from an id and a name here; Minecraft's player takes a game profile.
 */
public abstract class Player extends LivingEntity {
    protected Player(Level level, UUID uuid, String name) {
        super(level, uuid, name);
    }
}
