/*
 * Each block carries only the properties listed, fewer than in the game, so getValue on any other
 * property, such as a repeater's delay, throws.
 */
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.LIT;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.POWER;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.POWERED;

/**
 * Stand-in for the game's block list (Minecraft is not served here), with the properties the mod
 * reads.
 */
public final class Blocks {

    public static final Block AIR = new Block(false);
    public static final Block STONE = new Block(true);
    public static final Block TRIPWIRE = new TripWireBlock();
    public static final Block TRIPWIRE_HOOK = new TripWireHookBlock();
    public static final Block POWERED_RAIL = new Block(false, POWERED);
    public static final Block REDSTONE_WIRE = new Block(false, POWER);
    public static final Block REPEATER = new Block(false, POWERED);
    public static final Block COMPARATOR = new Block(false, POWERED);
    public static final Block OBSERVER = new Block(false, POWERED);
    public static final Block REDSTONE_TORCH = new Block(false, LIT);
    public static final Block REDSTONE_WALL_TORCH = new Block(false, LIT);
    public static final Block OAK_DOOR = new DoorBlock();
    public static final Block OAK_TRAPDOOR = new TrapDoorBlock();
    public static final Block OAK_FENCE_GATE = new FenceGateBlock();

    private Blocks() {
    }
}
