package net.minecraft.world;

/**
 * Stand-in for the game's inventory (Minecraft is not served here).
 */
public interface Container {
}
