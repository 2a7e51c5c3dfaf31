package net.minecraft.world.item;

/**
 * Stand-in for the game's stack of items (Minecraft is not served here).
 */
public final class ItemStack {

    private final Item item;
    private final int count;

    public ItemStack(Item item) {
        this.item = item;
        this.count = 1;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }
}
