package net.fabricmc.api;

/**
 * Stand-in for the Fabric loader's client entrypoint (the loader is not served here).
 */
public interface ClientModInitializer {

    void onInitializeClient();
}
