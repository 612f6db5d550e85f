// Stand-in for Forge's item stack handler: a fixed row of slots holding real stacks.
package net.minecraftforge.items;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    private final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    public int getSlots() {
        return stacks.length;
    }

    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
    }

    /**
     * Unlike Forge's handler, no isItemValid check is made here, and no onContentsChanged hook
     * runs after a slot changes.
     */
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) {
            return ItemStack.EMPTY;
        }
        ItemStack existing = stacks[slot];
        int limit = stack.getMaxStackSize();
        if (!existing.m_41619_()) {
            if (!ItemStack.isSameItemSameTags(existing, stack)) {
                return stack;
            }
            limit -= existing.m_41613_();
        }
        if (limit <= 0) {
            return stack;
        }
        int inserted = Math.min(limit, stack.m_41613_());
        if (!simulate) {
            stacks[slot] = stack.copyWithCount(existing.m_41613_() + inserted);
        }
        return inserted == stack.m_41613_() ? ItemStack.EMPTY : stack.copyWithCount(stack.m_41613_() - inserted);
    }

    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        if (amount <= 0 || existing.m_41619_()) {
            return ItemStack.EMPTY;
        }
        int extracted = Math.min(amount, existing.m_41613_());
        if (!simulate) {
            stacks[slot] = extracted == existing.m_41613_() ? ItemStack.EMPTY : existing.copyWithCount(existing.m_41613_() - extracted);
        }
        return existing.copyWithCount(extracted);
    }
}
