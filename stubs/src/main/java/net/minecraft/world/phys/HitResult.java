// Stand-in for Minecraft's hit result: what a look or a shot reached.
package net.minecraft.world.phys;

public abstract class HitResult {
    /** getType. */
    public abstract Type m_6662_();

    public enum Type {
        MISS,
        BLOCK
    }
}
