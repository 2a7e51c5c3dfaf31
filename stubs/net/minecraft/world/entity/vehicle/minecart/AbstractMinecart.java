package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Stand-in for the game's base of every minecart (Minecraft is not served here).
 */
public abstract class AbstractMinecart extends Entity {

    protected AbstractMinecart(Level level, double x, double y, double z) {
        super(level, x, y, z);
    }
}
