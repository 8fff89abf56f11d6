// Stand-in for the Minecraft server's Bukkit API (stubs/): a player's 36 slots and held slot.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory {
    /**
     * Only the 36 storage slots exist here, where Bukkit's player inventory also holds armour and
     * off-hand slots.
     */
    private final ItemStack[] slots = new ItemStack[36];
    private int heldSlot;

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }

    /** The first empty slot, or -1 when full. */
    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /** Fills similar stacks up to 64, then empty slots; gives back what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                if (slots[slot] != null && slots[slot].isSimilar(items[i]) && slots[slot].getAmount() < 64) {
                    // Every stack tops out at 64 here, where Bukkit uses each material's own
                    // maximum stack size.
                    int moved = Math.min(amount, 64 - slots[slot].getAmount());
                    slots[slot].setAmount(slots[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            while (amount > 0 && firstEmpty() != -1) {
                ItemStack stack = items[i].clone();
                stack.setAmount(Math.min(amount, 64));
                slots[firstEmpty()] = stack;
                amount -= stack.getAmount();
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    /** The held stack, or air. */
    public ItemStack getItemInMainHand() {
        return slots[heldSlot] == null ? new ItemStack(Material.AIR, 0) : slots[heldSlot];
    }

    public void setItemInMainHand(ItemStack item) {
        slots[heldSlot] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item;
    }
}
