package com.sybetro.logic;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Tracks the state machine of all duplication structures in loaded chunks
 */
public final class TripwireStateTracker {
    
    /**
     * State machine for duplication structures
     */
    public enum StructureState {
        /**
         * No valid structure detected
         */
        IDLE,
        
        /**
         * Geometry requirements met, waiting for trigger
         */
        ARMED,
        
        /**
         * Trigger detected, ready to dispense hook
         */
        TRIGGERED
    }
    
    /**
     * canDuplicate uses >=. After a duplication at tick 100, the next one is allowed from tick
     * 105.
     */
    private static final long COOLDOWN_TICKS = 5L; // Cooldown to prevent multiple duplications per tick/signal window
    /**
     * cleanup drops an entry only when its age is over 600. An entry recorded at tick 0 survives
     * through tick 600.
     */
    private static final long STALE_THRESHOLD = 600L; // 30 seconds in ticks - remove tracking for inactive structures
    private static final long HOPPER_COLLECTION_DELAY_TICKS = 20L; // 1 second delay before hopper can collect
    /**
     * hasRecentMinecartActivation rejects ages over 2. An activation at tick 100 counts at ticks
     * 100, 101 and 102, and is rejected from tick 103.
     */
    private static final long MINECART_TRIGGER_WINDOW_TICKS = 2L; // Minecart must pass through within last 2 ticks
    
    // State tracking for duplication structures
    // Key: Structure key (position of the hook with the smaller coordinates)
    private final Map<GlobalPos, StructureState> structureStates = new HashMap<>();
    
    /**
     * Redstone edge detection tracking
     * Key: Structure key position
     * Value: True if hook was powered on the previous check (for edge detection)
     */
    private final Map<GlobalPos, Boolean> redstoneEdgeDetectors = new HashMap<>();
    
    /**
     * Cooldown tracking for duplication prevention
     * Key: Structure key position
     * Value: Game time when last duplication occurred
     */
    private final Map<GlobalPos, Long> duplicationCooldowns = new HashMap<>();
    
    /**
     * Minecart activation tracking
     * Key: Structure key position
     * Value: Game time when a minecart was last detected passing through
     */
    private final Map<GlobalPos, Long> minecartActivations = new HashMap<>();
    
    /**
     * Delayed hopper collection tracking
     * Key: ItemEntity UUID
     * Value: Game time when the item was spawned
     */
    private final Map<UUID, Long> hopperCollectionDelays = new HashMap<>();
    
    /**
     * Door interaction tracking
     * Key: Door position
     * Value: Game time when the door was opened/closed
     */
    private final Map<GlobalPos, Long> doorInteractions = new HashMap<>();
    
    /**
     * Arm a structure whose geometry requirements are met
     */
    public void armStructure(Level level, BlockPos structureKey) {
        GlobalPos globalPos = GlobalPos.of(level.dimension(), structureKey);
        // The edge detector is reset to unpowered on arming. If the hook is already powered, the
        // next detectRedstoneEdge call reports a rising edge.
        structureStates.put(globalPos, StructureState.ARMED);
        // Initialize redstone edge detector (start with power off)
        redstoneEdgeDetectors.put(globalPos, false);
    }
    
    /**
     * Get the current state of a structure
     */
    public StructureState getState(Level level, BlockPos structureKey) {
        // A missing entry means IDLE. Removal by resetStructure or cleanup returns the structure
        // to IDLE, and it must be validated again.
        return structureStates.getOrDefault(
            GlobalPos.of(level.dimension(), structureKey),
            StructureState.IDLE
        );
    }
    
    /**
     * Detect if the hook just turned on (rising edge detection)
     * @param currentPowerState true if hook is currently powered
     * @return true if this is a new edge (hook just turned on)
     */
    public boolean detectRedstoneEdge(Level level, BlockPos structureKey, boolean currentPowerState) {
        GlobalPos globalPos = GlobalPos.of(level.dimension(), structureKey);
        // A position never seen before counts as unpowered, so the first powered reading is an
        // edge.
        boolean wasPowered = redstoneEdgeDetectors.getOrDefault(globalPos, false);
        
        // Edge detected if hook was off and now it's on (power 0 → 1)
        boolean isEdge = !wasPowered && currentPowerState;
        
        // Update current state
        redstoneEdgeDetectors.put(globalPos, currentPowerState);
        
        // The new state is stored even when no edge is found, so the next call compares against
        // this reading.
        return isEdge;
    }
    
    /**
     * Check if duplication is allowed (not in cooldown)
     */
    public boolean canDuplicate(Level level, BlockPos structureKey) {
        Long lastDuplicate = duplicationCooldowns.get(GlobalPos.of(level.dimension(), structureKey));
        // A structure that has never duplicated, or whose entry was pruned, is never in cooldown.
        if (lastDuplicate == null) {
            return true;
        }
        
        long currentTime = level.getGameTime();
        long timeSinceLastDupe = currentTime - lastDuplicate;
        return timeSinceLastDupe >= COOLDOWN_TICKS;
    }
    
    /**
     * Record that a duplication occurred
     */
    public void recordDuplication(Level level, BlockPos structureKey) {
        GlobalPos globalPos = GlobalPos.of(level.dimension(), structureKey);
        duplicationCooldowns.put(globalPos, level.getGameTime());
        // Nothing in this class moves TRIGGERED back to ARMED. Only resetStructure or the
        // unloaded-chunk pruning in cleanup clears it, and that sends it to IDLE.
        structureStates.put(globalPos, StructureState.TRIGGERED);
    }
    
    /**
     * Record that a minecart passed through the trigger
     * This is checked when redstone edge is detected to ensure minecart caused the signal
     */
    public void recordMinecartActivation(Level level, BlockPos structureKey) {
        GlobalPos globalPos = GlobalPos.of(level.dimension(), structureKey);
        // Each passage overwrites the previous time, so only the latest one is kept.
        minecartActivations.put(globalPos, level.getGameTime());
    }
    
    /**
     * Check if a minecart recently passed through the trigger (within last few ticks)
     * This ensures the minecart caused the redstone edge
     */
    public boolean hasRecentMinecartActivation(Level level, BlockPos structureKey) {
        GlobalPos globalPos = GlobalPos.of(level.dimension(), structureKey);
        Long lastActivation = minecartActivations.get(globalPos);
        if (lastActivation == null) {
            return false;
        }
        
        long currentTime = level.getGameTime();
        long timeSinceActivation = currentTime - lastActivation;
        
        if (timeSinceActivation > MINECART_TRIGGER_WINDOW_TICKS) {
            // Too old, remove it
            minecartActivations.remove(globalPos);
            return false;
        }
        return true;
    }
    
    /**
     * Record that a door was interacted with (opened or closed)
     */
    public void recordDoorInteraction(Level level, BlockPos doorPos, long gameTime) {
        GlobalPos globalPos = GlobalPos.of(level.dimension(), doorPos);
        // The time comes from the caller rather than level.getGameTime(), so age checks depend on
        // the caller passing this level's game time.
        doorInteractions.put(globalPos, gameTime);
    }
    
    /**
     * Check if there's a recent door interaction near the base blocks (within last 10 ticks)
     * @param base1Pos First base block position
     * @param base2Pos Second base block position
     * @return true if a door was interacted with recently near either base block
     */
    public boolean hasRecentDoorInteraction(Level level, BlockPos base1Pos, BlockPos base2Pos) {
        long currentTime = level.getGameTime();
        // Age uses >, so interactions aged 0 to 10 ticks count.
        long maxAge = 10L; // 10 ticks (0.5 seconds)
        
        // Check if any door interaction exists near either base block (within 2 blocks)
        for (Map.Entry<GlobalPos, Long> entry : doorInteractions.entrySet()) {
            GlobalPos globalPos = entry.getKey();
            // Entries for every dimension share one map. Each query walks all of them, and the
            // cost grows with the number of recorded doors.
            if (!globalPos.dimension().equals(level.dimension())) {
                continue;
            }
            
            long interactionTime = entry.getValue();
            long age = currentTime - interactionTime;
            if (age > maxAge) {
                continue;
            }
            
            BlockPos interactionPos = globalPos.pos();
            // Check if close to base1
            if (isWithinBox(interactionPos, base1Pos, 2)) {
                return true;
            }
            // Check if close to base2
            if (isWithinBox(interactionPos, base2Pos, 2)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Check if a position is within a cube of the given range around a base position
     */
    private boolean isWithinBox(BlockPos pos, BlockPos center, int range) {
        // This is a per-axis (cube) distance, inclusive. A range of 2 covers offsets -2..2, a
        // 5x5x5 cube.
        return Math.abs(pos.getX() - center.getX()) <= range &&
               Math.abs(pos.getY() - center.getY()) <= range &&
               Math.abs(pos.getZ() - center.getZ()) <= range;
    }
    
    /**
     * Check if there's an active powered component near either base block
     * Looks for any actively powered components in a 5x5x5 area around each base block
     * @param base1Pos First base block position
     * @param base2Pos Second base block position
     * @return true if at least one base block has a nearby active powered component
     */
    public boolean hasActivePower(Level level, BlockPos base1Pos, BlockPos base2Pos) {
        // Check both base blocks for nearby active power
        return hasActivePowerInBox(level, base1Pos) || hasActivePowerInBox(level, base2Pos);
    }
    
    /**
     * Check if there's an active powered component within 2 blocks radius of the given base position
     * Actively powered components include:
     * - Powered Rail (with powered property = true)
     * - Redstone Wire (with power > 0)
     * - Redstone Repeater (powered property = true)
     * - Redstone Comparator (powered property = true)
     * - Observer (powered property = true)
     * - Redstone Torch (lit = true)
     * - Doors, Trapdoors, Fence Gates (open/powered = true)
     * - Redstone conductors (solid blocks with active power)
     */
    private boolean hasActivePowerInBox(Level level, BlockPos basePos) {
        // Up to 125 block reads per base, so hasActivePower may read 250 blocks when neither base
        // qualifies.
        int range = 2; // 2 blocks radius = 5x5x5 area
        
        for (int x = -range; x <= range; x++) {
            for (int y = -range; y <= range; y++) {
                for (int z = -range; z <= range; z++) {
                    BlockPos current = basePos.offset(x, y, z);
                    BlockState state = level.getBlockState(current);
                    
                    if (isActivePowerComponent(level, current, state)) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Check if a block is an active powered component
     */
    private boolean isActivePowerComponent(Level level, BlockPos pos, BlockState state) {
        // Powered Rail - check if powered property is true
        if (state.is(Blocks.POWERED_RAIL)) {
            // Each listed block type returns from its own branch. An unpowered rail, wire,
            // repeater and the like never reaches the conductor test at the end.
            return state.hasProperty(BlockStateProperties.POWERED) && 
                   state.getValue(BlockStateProperties.POWERED);
        }
        
        // Redstone Wire - check if power > 0
        if (state.is(Blocks.REDSTONE_WIRE)) {
            return state.hasProperty(BlockStateProperties.POWER) && 
                   state.getValue(BlockStateProperties.POWER) > 0;
        }
        
        // Redstone Repeater - check if powered property is true
        if (state.is(Blocks.REPEATER)) {
            return state.hasProperty(BlockStateProperties.POWERED) && 
                   state.getValue(BlockStateProperties.POWERED);
        }
        
        // Redstone Comparator - check if powered property is true
        if (state.is(Blocks.COMPARATOR)) {
            return state.hasProperty(BlockStateProperties.POWERED) && 
                   state.getValue(BlockStateProperties.POWERED);
        }
        
        // Observer - check if powered property is true
        if (state.is(Blocks.OBSERVER)) {
            return state.hasProperty(BlockStateProperties.POWERED) && 
                   state.getValue(BlockStateProperties.POWERED);
        }
        
        // Redstone Torch - check if lit property is true
        if (state.is(Blocks.REDSTONE_TORCH) ||
            state.is(Blocks.REDSTONE_WALL_TORCH)) {
            // Wall and standing torches are separate blocks, so both need listing.
            return state.hasProperty(BlockStateProperties.LIT) && 
                   state.getValue(BlockStateProperties.LIT);
        }
        
        // Doors, Trapdoors, Fence Gates - check if powered or open property is true
        if (state.getBlock() instanceof DoorBlock ||
            state.getBlock() instanceof TrapDoorBlock ||
            state.getBlock() instanceof FenceGateBlock) {
            // Check if powered property is true (active power)
            boolean powered = state.hasProperty(BlockStateProperties.POWERED) && 
                            state.getValue(BlockStateProperties.POWERED);
            // Check if open property is true
            boolean open = state.hasProperty(BlockStateProperties.OPEN) && 
                         state.getValue(BlockStateProperties.OPEN);
            // Door is active if it's powered OR open
            return powered || open;
        }
        
        // Redstone conductors (solid blocks) with active power
        if (state.isRedstoneConductor(level, pos)) {
            // Check if block has neighbor signal or power
            return level.hasNeighborSignal(pos) || level.getBestNeighborSignal(pos) > 0;
        }
        
        // Blocks that are neither listed components nor conductors never count as power, whatever
        // signal reaches them.
        return false;
    }
    
    /**
     * Start delaying hopper collection for a freshly spawned item entity
     */
    public void delayHopperCollection(Level level, ItemEntity itemEntity) {
        // The key is the entity UUID, not a position, so these entries are never dropped by the
        // unloaded-chunk pruning in cleanup.
        hopperCollectionDelays.put(itemEntity.getUUID(), level.getGameTime());
    }
    
    /**
     * Check if hopper collection should be delayed for an item entity
     * Returns true if the item was recently spawned (within last 20 ticks)
     */
    public boolean shouldDelayHopperCollection(ItemEntity itemEntity) {
        Long spawnTime = hopperCollectionDelays.get(itemEntity.getUUID());
        if (spawnTime == null) {
            return false;
        }
        
        // Time is read from the item's own level, so an item that changed dimension is aged
        // against that level's clock.
        long currentTime = itemEntity.level().getGameTime();
        long age = currentTime - spawnTime;
        
        // Allow hopper collection after 20 ticks (1 second)
        if (age >= HOPPER_COLLECTION_DELAY_TICKS || !itemEntity.isAlive()) {
            // The entry is dropped on the first query past the delay. Items never queried are
            // removed only by cleanup's stale pass.
            hopperCollectionDelays.remove(itemEntity.getUUID());
            return false;
        }
        
        return true;
    }
    
    /**
     * Reset a structure to idle
     */
    public void resetStructure(Level level, BlockPos structureKey) {
        GlobalPos globalPos = GlobalPos.of(level.dimension(), structureKey);
        // Cooldown and door entries are kept, so a duplication cooldown still applies after a
        // reset.
        structureStates.remove(globalPos);
        redstoneEdgeDetectors.remove(globalPos);
        minecartActivations.remove(globalPos);
    }
    
    /**
     * Clean up stale tracking entries for structures that haven't been used recently
     * Call this once per level to clean up old tracking data
     */
    public void cleanup(Level level) {
        long currentTime = level.getGameTime();
        
        // Remove stale cooldown entries (haven't duplicated in a long time)
        duplicationCooldowns.entrySet().removeIf(entry -> {
            // The age-based passes have no dimension filter. Every dimension's entries are aged
            // against this level's game time.
            long age = currentTime - entry.getValue();
            return age > STALE_THRESHOLD;
        });
        
        // Remove stale minecart activation entries
        minecartActivations.entrySet().removeIf(entry -> {
            long age = currentTime - entry.getValue();
            return age > STALE_THRESHOLD;
        });
        
        // Remove stale hopper collection delays
        hopperCollectionDelays.entrySet().removeIf(entry -> {
            long age = currentTime - entry.getValue();
            return age > STALE_THRESHOLD;
        });
        
        // Remove stale door interaction tracking
        doorInteractions.entrySet().removeIf(entry -> {
            long age = currentTime - entry.getValue();
            return age > STALE_THRESHOLD;
        });
        
        // Unload trackers for chunks that are no longer loaded
        // This helps prevent memory leaks from tracking structures in unloaded chunks
        
        // Remove structure states for positions in unloaded chunks
        structureStates.keySet().removeIf(globalPos -> {
            // Entries from other dimensions are left alone. Calling this once per level prunes
            // each level's own entries.
            if (!globalPos.dimension().equals(level.dimension())) {
                return false;
            }
            // An entry in an unloaded chunk is removed. Its structure becomes IDLE and must be
            // revalidated on its next trigger.
            return !level.hasChunkAt(globalPos.pos());
        });
        
        // Remove redstone edge detectors for positions in unloaded chunks
        redstoneEdgeDetectors.keySet().removeIf(globalPos -> {
            if (!globalPos.dimension().equals(level.dimension())) {
                return false;
            }
            return !level.hasChunkAt(globalPos.pos());
        });
        
        // Remove duplication cooldowns for positions in unloaded chunks
        duplicationCooldowns.keySet().removeIf(globalPos -> {
            if (!globalPos.dimension().equals(level.dimension())) {
                return false;
            }
            return !level.hasChunkAt(globalPos.pos());
        });
        
        // Remove minecart activations for positions in unloaded chunks
        minecartActivations.keySet().removeIf(globalPos -> {
            if (!globalPos.dimension().equals(level.dimension())) {
                return false;
            }
            return !level.hasChunkAt(globalPos.pos());
        });
        
        // Remove door interactions for positions in unloaded chunks
        doorInteractions.keySet().removeIf(globalPos -> {
            if (!globalPos.dimension().equals(level.dimension())) {
                return false;
            }
            return !level.hasChunkAt(globalPos.pos());
        });
    }
    
    /**
     * Clear all tracking data
     */
    public void clear() {
        // This empties every map, including hopper delays, so items already spawned become
        // collectable at once.
        structureStates.clear();
        redstoneEdgeDetectors.clear();
        duplicationCooldowns.clear();
        minecartActivations.clear();
        hopperCollectionDelays.clear();
        doorInteractions.clear();
    }
}
