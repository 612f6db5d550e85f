// Stand-in for Forge's item handler helper.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /** Fills matching stacks first, then empty slots; returns what is left. */
    public static ItemStack insertItem(IItemHandler handler, ItemStack stack, boolean simulate) {
        ItemStack remaining = stack;
        for (boolean emptySlots : new boolean[] {false, true}) {
            for (int slot = 0; slot < handler.getSlots() && !remaining.m_41619_(); slot++) {
                if (handler.getStackInSlot(slot).m_41619_() == emptySlots) {
                    remaining = handler.insertItem(slot, remaining, simulate);
                }
            }
        }
        return remaining;
    }
}
