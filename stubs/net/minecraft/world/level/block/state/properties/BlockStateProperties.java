package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Stand-in for the game's shared block state properties (Minecraft is not served here).
 */
public final class BlockStateProperties {

    public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing", Direction.NORTH);
    public static final Property<Boolean> POWERED = new Property<>("powered", false);
    public static final Property<Boolean> OPEN = new Property<>("open", false);
    public static final Property<Boolean> LIT = new Property<>("lit", false);
    public static final Property<Integer> POWER = new Property<>("power", 0);

    private BlockStateProperties() {
    }
}
