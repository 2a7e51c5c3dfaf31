package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the game's entity (Minecraft is not served here): a level, an id, a position and a
 * motion, alive until discarded.
 */
public abstract class Entity {

    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final Vec3 position;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean removed;

    protected Entity(Level level, double x, double y, double z) {
        this.level = level;
        this.position = new Vec3(x, y, z);
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        removed = true;
    }

    public Vec3 position() {
        return position;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }
}
