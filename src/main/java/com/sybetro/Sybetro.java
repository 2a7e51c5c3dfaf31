package com.sybetro;

import com.sybetro.logic.DuplicationEngine;
import com.sybetro.logic.TripwireStateTracker;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/**
 * Common entrypoint. Holds the one tracker and engine that the mixins share.
 */
public class Sybetro implements ModInitializer {

    public static final TripwireStateTracker TRACKER = new TripwireStateTracker();

    public static final DuplicationEngine ENGINE = new DuplicationEngine();

    /**
     * Fabric loader calls this once at startup, after mod loading.
     */
    @Override
    public void onInitialize() {
        // The tracker's own cleanup, once per world each tick, and its clear when the server stops.
        ServerTickEvents.END_WORLD_TICK.register(TRACKER::cleanup);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> TRACKER.clear());
    }
}
