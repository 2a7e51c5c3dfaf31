package net.minecraft.world.phys;

/**
 * Stand-in for the game's vector (Minecraft is not served here).
 */
public record Vec3(double x, double y, double z) {
}
