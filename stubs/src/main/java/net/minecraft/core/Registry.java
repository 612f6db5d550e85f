// Stand-in for Minecraft's registry: ids mapped to values.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** get(location). */
    T m_7745_(ResourceLocation location);

    /** getKey(value). */
    ResourceLocation m_7981_(T value);
}
