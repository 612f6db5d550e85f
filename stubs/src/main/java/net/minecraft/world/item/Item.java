// Stand-in for Minecraft's item: a display name and a stack size.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class Item {
    private final String name;
    private final int maxStackSize;

    public Item(String name, int maxStackSize) {
        this.name = name;
        this.maxStackSize = maxStackSize;
    }

    /** getDescription. */
    public Component m_41466_() {
        return Component.m_237113_(name);
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
