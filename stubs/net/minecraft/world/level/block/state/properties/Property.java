package net.minecraft.world.level.block.state.properties;

/**
 * Stand-in for the game's block state property (Minecraft is not served here): a name and the
 * value a block starts with.
 */
public record Property<T extends Comparable<T>>(String name, T defaultValue) {
}
