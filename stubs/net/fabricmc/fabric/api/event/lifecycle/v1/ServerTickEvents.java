package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;

/**
 * Stand-in for Fabric API's server tick events (Fabric API is not served here).
 */
public final class ServerTickEvents {

    public static final Event<EndWorldTick> END_WORLD_TICK = new Event<>(listeners -> world -> {
        for (EndWorldTick listener : listeners) {
            listener.onEndTick(world);
        }
    });

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(ServerLevel world);
    }
}
