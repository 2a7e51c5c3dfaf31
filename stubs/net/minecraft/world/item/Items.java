package net.minecraft.world.item;

/**
 * Stand-in for the game's item list (Minecraft is not served here), with the one item the mod
 * throws.
 */
public final class Items {

    public static final Item TRIPWIRE_HOOK = new Item();

    private Items() {
    }
}
