package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Stand-in for the game's block type (Minecraft is not served here): its properties, each at its
 * default in the default state, and whether it conducts redstone.
 */
public class Block {

    private final boolean redstoneConductor;
    private final BlockState defaultState;

    public Block(boolean redstoneConductor, Property<?>... properties) {
        this.redstoneConductor = redstoneConductor;
        Map<Property<?>, Comparable<?>> values = new HashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.defaultValue());
        }
        this.defaultState = new BlockState(this, Map.copyOf(values));
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isRedstoneConductor() {
        return redstoneConductor;
    }
}
