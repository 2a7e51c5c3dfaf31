package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.level.Level;

/**
 * Stand-in for the game's plain minecart (Minecraft is not served here).
 */
public class Minecart extends AbstractMinecart {

    public Minecart(Level level, double x, double y, double z) {
        super(level, x, y, z);
    }
}
