package net.minecraft.world.entity;

/**
 * Stand-in for the game's collector of effects an entity takes inside a block (Minecraft is not
 * served here); the mod applies none.
 */
public interface InsideBlockEffectApplier {
}
