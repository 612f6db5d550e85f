// Stand-in for Minecraft's scoreboard team.
package net.minecraft.world.scores;

public abstract class Team {
    /** getName. */
    public abstract String m_5758_();
}
