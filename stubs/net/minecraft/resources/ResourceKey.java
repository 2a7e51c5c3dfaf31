package net.minecraft.resources;

/**
 * Stand-in for the game's registry key (Minecraft is not served here): one instance a name.
 */
public final class ResourceKey<T> {

    private final String location;

    private ResourceKey(String location) {
        this.location = location;
    }

    public static <T> ResourceKey<T> create(String location) {
        return new ResourceKey<>(location);
    }

    @Override
    public String toString() {
        return location;
    }
}
