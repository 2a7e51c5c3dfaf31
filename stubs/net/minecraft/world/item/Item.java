package net.minecraft.world.item;

/**
 * Stand-in for the game's item type (Minecraft is not served here).
 */
public class Item {
}
