// Stand-in for Minecraft's built-in registries: only the item registry.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    /** ITEM. */
    public static final DefaultedRegistry<Item> f_257033_ = new DefaultedRegistry<>("air");

    static {
        // Reading an item registers them all, whichever of the two classes is used first.
        Item air = Items.f_41852_;
    }

    private BuiltInRegistries() {
    }
}
