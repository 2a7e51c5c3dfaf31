package net.minecraft.world.phys;

/**
 * Stand-in for the game's axis-aligned box (Minecraft is not served here).
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {

    public AABB inflate(double value) {
        return new AABB(minX - value, minY - value, minZ - value, maxX + value, maxY + value, maxZ + value);
    }

    public boolean contains(Vec3 vec) {
        return vec.x() >= minX && vec.x() < maxX && vec.y() >= minY && vec.y() < maxY
                && vec.z() >= minZ && vec.z() < maxZ;
    }
}
