package net.minecraft.server.level;

import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Stand-in for the game's server world (Minecraft is not served here): one tick advances the clock,
 * then fires Fabric API's END_WORLD_TICK.
 */
public class ServerLevel extends Level {

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }
}
