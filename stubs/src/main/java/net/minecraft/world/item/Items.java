// Stand-in for Minecraft's item list: air, the written book and a handful of ordinary items.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Items {
    /** AIR. */
    public static final Item f_41852_ = register("air", "Air", 64);
    /** WRITTEN_BOOK. */
    public static final Item f_42615_ = register("written_book", "Written Book", 16);

    static {
        // These items get no field here, while Minecraft's Items has a field for each.
        register("emerald", "Emerald", 64);
        register("diamond", "Diamond", 64);
        register("gold_ingot", "Gold Ingot", 64);
        register("iron_ingot", "Iron Ingot", 64);
        register("wheat", "Wheat", 64);
        register("bread", "Bread", 64);
        register("coal", "Coal", 64);
        register("oak_log", "Oak Log", 64);
    }

    private Items() {
    }

    private static Item register(String id, String name, int maxStackSize) {
        return BuiltInRegistries.f_257033_.register("minecraft:" + id, new Item(name, maxStackSize));
    }
}
