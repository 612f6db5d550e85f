// Stand-in for Minecraft's entity: an id, a name, a team, a level, a position and the block it looks at.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.scores.Team;

import org.jetbrains.annotations.Nullable;

public class Entity {
    private final Level level;
    private final UUID uuid;
    private final String name;
    @Nullable
    private Team team;
    private BlockPos position = new BlockPos(0, 64, 0);
    @Nullable
    private BlockPos lookingAt;

    public Entity(Level level, UUID uuid, String name) {
        this.level = level;
        this.uuid = uuid;
        this.name = name;
    }

    /** getUUID. */
    public UUID m_20148_() {
        return uuid;
    }

    public String getScoreboardName() {
        return name;
    }

    /** getTeam. */
    @Nullable
    public Team m_5647_() {
        return team;
    }

    public void setTeam(@Nullable Team team) {
        this.team = team;
    }

    /** level. */
    public Level m_9236_() {
        return level;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public void setPos(BlockPos position) {
        this.position = position;
    }

    public void lookAt(@Nullable BlockPos pos) {
        this.lookingAt = pos;
    }

    /** pick: the block this entity looks at, or a miss. */
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        return new BlockHitResult(lookingAt == null ? position : lookingAt, lookingAt == null);
    }

    /** sendSystemMessage: only players are told anything. */
    public void m_213846_(Component message) {
    }
}
