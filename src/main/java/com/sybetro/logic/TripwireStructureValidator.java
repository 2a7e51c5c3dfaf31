package com.sybetro.logic;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Validates the structural requirements for the duplication structures.
 * Implements the strict building requirements for hook-to-hook contraptions.
 */
public final class TripwireStructureValidator {
    
    /**
     * findOppositeHook checks offsets 1..8. The opposite hook can be at most 8 blocks away,
     * leaving at most 7 string blocks between the hooks.
     */
    private static final int MAX_STRING_LENGTH = 8;
    
    private TripwireStructureValidator() {
    }
    
    /**
     * Validates a complete duplication structure from a tripwire hook.
     * 
     * @param triggerPos The position of the hook
     * @param triggerDirection The direction the hook is facing
     * @return true if a full valid structure is found, false otherwise
     */
    public static boolean validateFullStructure(Level level, BlockPos triggerPos, Direction triggerDirection) {
        // A vertical facing cannot have a horizontal opposite hook or a base behind it.
        if (triggerDirection.getAxis().isVertical()) {
            return false; // Triggered hook must be horizontal
        }
        
        // Any exception during the world reads below makes the structure count as invalid rather
        // than propagating.
        try {
            BlockPos oppositeHookPos = findOppositeHook(level, triggerPos, triggerDirection);
            if (oppositeHookPos == null) {
                return false; // No opposite hook found
            }
            
            // Check base blocks - at least one must be solid
            BlockPos base1Pos = triggerPos.relative(triggerDirection.getOpposite());
            // The opposite hook faces back toward the trigger, so one step along triggerDirection
            // is the block behind it.
            BlockPos base2Pos = oppositeHookPos.relative(triggerDirection);
            
            boolean base1Solid = isSolidBlock(level, base1Pos, level.getBlockState(base1Pos));
            boolean base2Solid = isSolidBlock(level, base2Pos, level.getBlockState(base2Pos));
            
            // One solid base is enough. The other may be any block.
            if (!base1Solid && !base2Solid) {
                return false; // At least one base must be solid
            }
            
            // Check for required components within 2 blocks (5x5x5 area) of at least one base
            boolean hasComponentsNearBase1 = hasRequiredComponents(level, base1Pos);
            // Both bases are always scanned, with no short-circuit, so a failing check costs up to
            // 250 block reads.
            boolean hasComponentsNearBase2 = hasRequiredComponents(level, base2Pos);
            
            // At least one base must have the required components nearby
            return hasComponentsNearBase1 || hasComponentsNearBase2;
            
        } catch (Exception e) {
            return false; // Invalid structure
        }
    }
    
    /**
     * Gets the unique key for a structure, consistent from either hook's perspective.
     * 
     * @param hookPos The position of one of the hooks in the structure
     * @param hookFacing The facing direction of the hook
     * @return The consistent structure key (position of the hook with smaller coordinates)
     */
    public static BlockPos getStructureKey(Level level, BlockPos hookPos, Direction hookFacing) {
        // A lone hook is keyed against a point two blocks ahead. For a hook at (0,64,0) facing
        // west, the fallback (-2,64,0) has the smaller x and becomes the key, which is not a hook
        // position.
        BlockPos oppositeHookPos = findOppositeHook(level, hookPos, hookFacing);
        if (oppositeHookPos == null) {
            // Fallback: use a position further in the facing direction
            oppositeHookPos = hookPos.relative(hookFacing, 2);
        }
        // Use the hook with the smaller coordinates as the key
        if (comparePositions(hookPos, oppositeHookPos) <= 0) {
            // A result of 0 only happens when both positions are the same block. Either choice
            // then gives the same key.
            return hookPos.immutable();
        } else {
            return oppositeHookPos.immutable();
        }
    }
    
    /**
     * Gets the position of the string between the two hooks.
     * 
     * @param hookPos The hook position
     * @param hookFacing The facing direction
     * @return The position of the string block
     */
    public static BlockPos getStringPos(BlockPos hookPos, Direction hookFacing) {
        // This is only the block directly in front of the hook. The string may continue for
        // several more blocks.
        return hookPos.relative(hookFacing).immutable();
    }
    
    /**
     * Finds the matching opposite tripwire hook that forms a structure with the given hook.
     * 
     * @param hookPos The position of the hook
     * @param hookFacing The facing direction of the hook
     * @return The position of the opposite hook, or null if not found
     */
    public static BlockPos findOppositeHook(Level level, BlockPos hookPos, Direction hookFacing) {
        // Search in the direction the hook is facing
        for (int i = 1; i <= MAX_STRING_LENGTH; i++) {
            BlockPos currentPos = hookPos.relative(hookFacing, i);
            BlockState state = level.getBlockState(currentPos);
            
            // The first hook met ends the search either way. A second hook behind a wrongly facing
            // one is never reached.
            if (state.is(Blocks.TRIPWIRE_HOOK)) {
                // Found a hook - check if it's facing the opposite direction
                if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
                    Direction otherFacing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
                    // Only an exactly opposite facing pairs. A hook turned sideways makes the
                    // search fail.
                    if (otherFacing == hookFacing.getOpposite()) {
                        // Found matching opposite hook
                        return currentPos.immutable();
                    }
                }
                // Found a hook but it's not opposite - invalid structure
                return null;
            } else if (!state.is(Blocks.TRIPWIRE)) {
                // Found a block that's not tripwire - invalid structure
                return null;
            }
        }
        
        // Reached max string length without finding opposite hook
        return null;
    }
    
    /**
     * Checks if a base block has the required components (at least 1 door, trapdoor or fence gate + 1 update-capable component) within 2 blocks radius (5x5x5 area).
     * 
     * @param level The level
     * @param basePos The base block position to check around
     * @return true if the base has required components nearby, false otherwise
     */
    private static boolean hasRequiredComponents(Level level, BlockPos basePos) {
        boolean hasDoor = false;
        boolean hasUpdateComponent = false;
        
        // Check 2 blocks radius (5x5x5 area centered on base) for required components
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos checkPos = basePos.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(checkPos);
                    
                    // Check for door (any type)
                    if (state.getBlock() instanceof DoorBlock ||
                        state.getBlock() instanceof TrapDoorBlock ||
                        state.getBlock() instanceof FenceGateBlock) {
                        // A door, trapdoor or fence gate also passes isUpdateCapableComponent. One
                        // such block alone satisfies both flags.
                        hasDoor = true;
                    }
                    
                    // Check for update-capable component
                    if (isUpdateCapableComponent(level, checkPos, state)) {
                        // Any redstone conductor in the cube, such as an ordinary solid block,
                        // sets this flag.
                        hasUpdateComponent = true;
                    }
                }
            }
        }
        
        // Both flags must be set, but they can come from the same block.
        return hasDoor && hasUpdateComponent;
    }
    
    /**
     * Checks if a block is capable of being updated at its position
     * Doors, redstone components and redstone conductors return true
     */
    private static boolean isUpdateCapableComponent(Level level, BlockPos pos, BlockState state) {
        // Door check (any type) - return true by default
        if (state.getBlock() instanceof DoorBlock ||
            state.getBlock() instanceof TrapDoorBlock ||
            state.getBlock() instanceof FenceGateBlock) {
            return true;
        }
        // Powered rail - return true by default
        if (state.is(Blocks.POWERED_RAIL)) {
            return true;
        }
        // Redstone wire - return true by default
        if (state.is(Blocks.REDSTONE_WIRE)) {
            return true;
        }
        // Other redstone components
        if (state.is(Blocks.REPEATER) ||
            state.is(Blocks.COMPARATOR) ||
            state.is(Blocks.OBSERVER) ||
            state.is(Blocks.REDSTONE_TORCH) ||
            state.is(Blocks.REDSTONE_WALL_TORCH)) {
            return true;
        }
        // Solid blocks that can support and propagate updates
        if (state.isRedstoneConductor(level, pos)) {
            return true;
        }
        return false;
    }
    
    /**
     * Checks if a block is solid and can function as an anchor for a door/component.
     * Uses block's properties rather than a hardcoded block list.
     */
    private static boolean isSolidBlock(Level level, BlockPos pos, BlockState state) {
        // Redstone conductors are blocks that can support and propagate updates
        return state.isRedstoneConductor(level, pos);
    }
    
    /**
     * Compares two positions for consistent ordering (used for structure key generation).
     * 
     * @return negative if pos1 < pos2, 0 if equal, positive if pos1 > pos2
     */
    private static int comparePositions(BlockPos pos1, BlockPos pos2) {
        // Positions are ordered by x, then y, then z. (0,100,5) sorts before (1,0,0).
        int cmpX = Integer.compare(pos1.getX(), pos2.getX());
        if (cmpX != 0) return cmpX;
        int cmpY = Integer.compare(pos1.getY(), pos2.getY());
        if (cmpY != 0) return cmpY;
        return Integer.compare(pos1.getZ(), pos2.getZ());
    }
}
