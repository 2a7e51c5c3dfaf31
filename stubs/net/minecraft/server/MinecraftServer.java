package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

/**
 * Stand-in for the game's server (Minecraft is not served here): stopping it fires Fabric API's
 * SERVER_STOPPED.
 */
public class MinecraftServer {

    public void stopServer() {
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
