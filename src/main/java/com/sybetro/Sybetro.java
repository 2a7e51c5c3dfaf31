package com.sybetro;

import com.sybetro.logic.DuplicationEngine;
import com.sybetro.logic.TripwireStateTracker;

import net.fabricmc.api.ModInitializer;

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
        // Nothing to register yet.
    }
}
