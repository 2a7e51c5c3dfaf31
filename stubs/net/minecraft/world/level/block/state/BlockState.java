/*
 * Immutable state: setValue returns a new record with one value changed.
 */
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Stand-in for the game's block state (Minecraft is not served here): a block and the values of
 * its properties.
 */
public record BlockState(Block block, Map<Property<?>, Comparable<?>> values) {

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!hasProperty(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.name() + " of " + block);
        }
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        // A missing property fails here through getValue's get message rather than the game's set
        // message.
        getValue(property);
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, Map.copyOf(changed));
    }

    public boolean isRedstoneConductor(LevelReader level, BlockPos pos) {
        return block.isRedstoneConductor();
    }
}
