// Stand-in for Minecraft's defaulted registry: an unknown id gives the default value.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> implements Registry<T> {
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new LinkedHashMap<>();

    public DefaultedRegistry(String defaultKey) {
        this.defaultKey = ResourceLocation.parse(defaultKey);
    }

    public T register(String id, T value) {
        // Registering an id twice overwrites it here, while Minecraft's registry throws on a
        // duplicate key.
        values.put(ResourceLocation.parse(id), value);
        keys.put(value, ResourceLocation.parse(id));
        return value;
    }

    public T m_7745_(ResourceLocation location) {
        return values.getOrDefault(location, values.get(defaultKey));
    }

    public ResourceLocation m_7981_(T value) {
        return keys.getOrDefault(value, defaultKey);
    }

    public Iterator<T> iterator() {
        return values.values().iterator();
    }
}
