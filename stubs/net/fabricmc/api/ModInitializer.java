package net.fabricmc.api;

/**
 * Stand-in for the Fabric loader's common entrypoint (the loader is not served here).
 */
public interface ModInitializer {

    void onInitialize();
}
