package com.sybetro.logic;

import com.sybetro.Sybetro;
import com.sybetro.logic.TripwireStateTracker.StructureState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;

/**
 * Handles the physical duplication of the TripwireHook item when triggered
 */
public final class DuplicationEngine {

    /**
     * Process a redstone signal from the tripwire structure
     * This is the main entry point for the duplication logic
     */
    public void processTrigger(Level level, BlockPos pos, Direction facing, boolean isPowered) {
        // The key is the smaller of the two hook positions, so a trigger from either hook reaches
        // the same tracker entry. With no matching hook, the key falls back to a position two
        // blocks ahead of this hook.
        BlockPos structureKey = TripwireStructureValidator.getStructureKey(level, pos, facing);
        
        // Get structure state
        StructureState state = Sybetro.TRACKER.getState(level, structureKey);
        
        // If structure is not armed, validate and arm it
        if (state == StructureState.IDLE) {
            // The full geometry check runs only while the structure is IDLE. Once it is ARMED or
            // TRIGGERED, later triggers skip this step. attemptDuplication validates the structure
            // again before spawning anything.
            if (TripwireStructureValidator.validateFullStructure(level, pos, facing)) {
                Sybetro.TRACKER.armStructure(level, structureKey);
                state = StructureState.ARMED;
            }
        }
        
        // Only process if armed or triggered
        if (state == StructureState.ARMED || state == StructureState.TRIGGERED) {
            // Detect redstone edge (0 → 1 transition)
            boolean edgeDetected = Sybetro.TRACKER.detectRedstoneEdge(level, structureKey, isPowered);
            
            // The detector records the power state on every call while the structure is armed,
            // with or without a minecart. A signal that stays on therefore yields only one edge.
            if (edgeDetected) {
                // Power just turned on - check for minecart duplication
                // Minecart must have recently passed through (within last 2 ticks)
                if (Sybetro.TRACKER.hasRecentMinecartActivation(level, structureKey)) {
                    // Attempt duplication
                    attemptDuplication(level, pos, facing, Sybetro.TRACKER);
                }
            }
        }
    }

    /**
     * Attempt to duplicate the tripwire hook when strict conditions are met
     * All conditions MUST be satisfied for duplication to occur
     * 
     * @param triggerPos The position of the tripwire hook that triggered
     * @param triggerDirection The facing direction of the triggered hook
     * @param tracker Reference to the state tracker for handling continuous checks
     * @return true if duplication occurred, false otherwise
     */
    public boolean attemptDuplication(Level level, BlockPos triggerPos, Direction triggerDirection, 
                                      TripwireStateTracker tracker) {
        // The key is derived here from the given position rather than passed in, so direct callers
        // get the same key as processTrigger.
        BlockPos structureKey = TripwireStructureValidator.getStructureKey(level, triggerPos, triggerDirection);
        
        // Check cooldown to prevent repeated duplications in quick succession
        if (!tracker.canDuplicate(level, structureKey)) {
            // The cooldown check comes first because it is a single map lookup. The checks after
            // it scan blocks and entities.
            return false;
        }
        
        // Validate structure integrity
        if (!TripwireStructureValidator.validateFullStructure(level, triggerPos, triggerDirection)) {
            return false;
        }
        
        // Get opposite hook
        BlockPos oppositePos = TripwireStructureValidator.findOppositeHook(level, triggerPos, triggerDirection);
        if (oppositePos == null) {
            return false;
        }
        
        // Check if triggered hook is powered (it should be, we're processing a trigger)
        BlockState hookState = level.getBlockState(triggerPos);
        if (!hookState.hasProperty(BlockStateProperties.POWERED) || 
            !hookState.getValue(BlockStateProperties.POWERED)) {
            return false;
        }
        
        // Check that a minecart is currently in the area around both hooks
        double minX = Math.min(triggerPos.getX(), oppositePos.getX());
        double minY = Math.min(triggerPos.getY(), oppositePos.getY());
        double minZ = Math.min(triggerPos.getZ(), oppositePos.getZ());
        // Adding 1 makes the box cover the whole far block. For hooks at x=0 and x=4, the box
        // spans x 0..5.
        double maxX = Math.max(triggerPos.getX(), oppositePos.getX()) + 1;
        double maxY = Math.max(triggerPos.getY(), oppositePos.getY()) + 1;
        double maxZ = Math.max(triggerPos.getZ(), oppositePos.getZ()) + 1;
        
        // The box grows 1.5 on every side, so the x 0..5 example becomes -1.5..6.5.
        AABB boundingBox = new AABB(minX, minY, minZ, maxX, maxY, maxZ).inflate(1.5);
        boolean hasMinecart = !level.getEntitiesOfClass(
            AbstractMinecart.class, 
            boundingBox
        ).isEmpty();
        
        // Minecart must be present for duplication
        if (!hasMinecart) {
            return false;
        }
        
        // Minecart must have recently passed through (within last few ticks)
        // This ensures the minecart caused the redstone edge
        if (!tracker.hasRecentMinecartActivation(level, structureKey)) {
            // This check can remove the stored activation once it is more than 2 ticks old. After
            // that it stays false until a new passage is recorded.
            return false;
        }
        
        // Check base blocks for doors with recent interaction and active power components
        BlockPos base1Pos = triggerPos.relative(triggerDirection.getOpposite());
        // The opposite hook faces against triggerDirection, so one step along triggerDirection
        // lands on the block behind it. base1 is the block behind the triggering hook.
        BlockPos base2Pos = oppositePos.relative(triggerDirection);
        
        // At least one base block must have a recent door interaction
        if (!tracker.hasRecentDoorInteraction(level, base1Pos, base2Pos)) {
            return false;
        }
        
        // At least one base block must have an actively powered component
        if (!tracker.hasActivePower(level, base1Pos, base2Pos)) {
            return false;
        }
        
        // All conditions met - dispense 1 Tripwire Hook
        // Create item and launch it forward
        ItemStack hookStack = new ItemStack(Items.TRIPWIRE_HOOK);
        
        // Calculate launch direction (forward)
        double forwardX = triggerDirection.getStepX();
        // The Y step is ignored. Vertical facings never pass validation, so launch is purely
        // horizontal plus the fixed upward speed.
        double forwardZ = triggerDirection.getStepZ();
        
        // Spawn position: slightly above and forward from hook
        double spawnDistance = 0.75;
        // Center X and Z on the hook block, offset forward
        double spawnX = triggerPos.getX() + 0.5 + forwardX * spawnDistance;
        // For a hook facing east at x=10, spawnX = 10 + 0.5 + 1 * 0.75 = 11.25, three quarters of
        // a block past the hook's centre.
        double spawnY = triggerPos.getY() + 0.25;
        double spawnZ = triggerPos.getZ() + 0.5 + forwardZ * spawnDistance;
        
        ItemEntity itemEntity = new ItemEntity(level, spawnX, spawnY, spawnZ, hookStack);
        
        // Launch forward and slightly up
        double launchSpeed = 0.15;
        // With speed 0.15, the item gets horizontal velocity 0.15 along the facing and 0.15
        // upward.
        itemEntity.setDeltaMovement(forwardX * launchSpeed, 0.15, forwardZ * launchSpeed);
        itemEntity.setPickUpDelay(20); // 1 second delay before player pickup
        
        // Add to world
        level.addFreshEntity(itemEntity);
        
        // Delay hopper collection for this item
        tracker.delayHopperCollection(level, itemEntity);
        
        // Record duplication for cooldown and state tracking
        tracker.recordDuplication(level, structureKey);
        
        // recordDuplication runs only after the entity is added. It starts the cooldown and moves
        // the structure to TRIGGERED.
        return true;
    }
}
