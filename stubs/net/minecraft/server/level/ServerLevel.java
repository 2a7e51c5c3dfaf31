package net.minecraft.server.level;

import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Stand-in for the game's server world (Minecraft is not served here): one tick advances the clock.
 */
public class ServerLevel extends Level {

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
    }
}
