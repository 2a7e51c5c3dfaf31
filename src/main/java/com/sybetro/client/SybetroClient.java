package com.sybetro.client;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client-side entrypoint.
 */
public class SybetroClient implements ClientModInitializer {
    /**
     * Fabric loader calls this once at client startup, after mod loading.
     */
    @Override
    public void onInitializeClient() {
        // Nothing to register on the client.
    }
}
