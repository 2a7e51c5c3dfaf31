/*
 * Exercises TripwireStateTracker directly on its own instance, so no shared state needs clearing.
 * The tests cover rising-edge detection, the minecart window and the duplication cooldown measured
 * in world ticks, door and power checks around two base positions, hopper delays for item
 * entities, and the difference between cleanup, reset and clear.
 */
package com.sybetro.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sybetro.logic.TripwireStateTracker.StructureState;

import example.Example;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

import org.junit.jupiter.api.Test;

class TripwireStateTrackerTest {

    /**
     * KEY is the west hook position and BASE is its stone base. FAR_BASE is twenty blocks east,
     * far from every door and power block placed here, so in the two-base checks only BASE can
     * match.
     */
    private static final BlockPos KEY = new BlockPos(1, 64, 0);
    private static final BlockPos BASE = new BlockPos(0, 64, 0);
    private static final BlockPos FAR_BASE = new BlockPos(20, 64, 0);

    private final TripwireStateTracker tracker = new TripwireStateTracker();
    private final ServerLevel level = new ServerLevel(Level.OVERWORLD);

    @Test
    void onlyRisingEdgeCounts() {
        // Only a false-to-true change counts. The first true counts because nothing is remembered
        // yet, a repeated true does not, and a false sets up the next true.
        assertTrue(tracker.detectRedstoneEdge(level, KEY, true));
        assertFalse(tracker.detectRedstoneEdge(level, KEY, true));
        assertFalse(tracker.detectRedstoneEdge(level, KEY, false));
        assertTrue(tracker.detectRedstoneEdge(level, KEY, true));
        // Arming forgets the remembered signal, so the same high input counts again as a rising
        // edge.
        tracker.armStructure(level, KEY);
        assertTrue(tracker.detectRedstoneEdge(level, KEY, true));
    }

    @Test
    void cooldownAndMinecartWindowEndOnTheirBoundaries() {
        tracker.recordDuplication(level, KEY);
        tracker.recordMinecartActivation(level, KEY);
        // Recording a duplication puts the structure straight into TRIGGERED.
        assertEquals(StructureState.TRIGGERED, tracker.getState(level, KEY));
        Example.tick(level, 2);
        // The minecart activation stays recent for 2 ticks and lapses at 3. The cooldown blocks
        // duplication at 4 ticks and ends at 5.
        assertTrue(tracker.hasRecentMinecartActivation(level, KEY));
        Example.tick(level, 1);
        assertFalse(tracker.hasRecentMinecartActivation(level, KEY));
        Example.tick(level, 1);
        assertFalse(tracker.canDuplicate(level, KEY));
        Example.tick(level, 1);
        assertTrue(tracker.canDuplicate(level, KEY));
    }

    @Test
    void doorInteractionCountsWithinTenTicksTwoBlocksAndOneDimension() {
        // The door at BASE + (2, -2, 2) is two blocks off on every axis and counts, although it is
        // about 3.5 blocks away in a straight line, so the range is a box. The door at BASE + (3,
        // 0, 0) is outside it. Both are recorded at game time 0.
        tracker.recordDoorInteraction(level, BASE.offset(2, -2, 2), 0);
        tracker.recordDoorInteraction(level, BASE.offset(3, 0, 0), 0);
        Example.tick(level, 10);
        // Ten ticks later the interaction is still recent, and at eleven it is not.
        assertTrue(tracker.hasRecentDoorInteraction(level, FAR_BASE, BASE));
        // Moving the base one block west puts the near door three blocks off in x, so it no longer
        // counts.
        assertFalse(tracker.hasRecentDoorInteraction(level, FAR_BASE, BASE.offset(-1, 0, 0)));
        // An interaction recorded in one dimension does not count in another.
        assertFalse(tracker.hasRecentDoorInteraction(new ServerLevel(Level.NETHER), FAR_BASE, BASE));
        Example.tick(level, 1);
        assertFalse(tracker.hasRecentDoorInteraction(level, FAR_BASE, BASE));
    }

    @Test
    void eachKindOfActivePowerCounts() {
        Property<Boolean> powered = BlockStateProperties.POWERED;
        // These blocks count when POWERED is true, torches when LIT is true, and redstone wire at
        // any POWER above 0. Doors, trapdoors and gates count when either OPEN or POWERED is true,
        // and stone never counts.
        for (Block block : new Block[] {Blocks.POWERED_RAIL, Blocks.REPEATER, Blocks.COMPARATOR, Blocks.OBSERVER}) {
            assertPower(false, block.defaultBlockState());
            assertPower(true, block.defaultBlockState().setValue(powered, true));
        }
        for (Block block : new Block[] {Blocks.REDSTONE_TORCH, Blocks.REDSTONE_WALL_TORCH}) {
            assertPower(false, block.defaultBlockState());
            assertPower(true, block.defaultBlockState().setValue(BlockStateProperties.LIT, true));
        }
        assertPower(false, Blocks.REDSTONE_WIRE.defaultBlockState());
        assertPower(true, Blocks.REDSTONE_WIRE.defaultBlockState().setValue(BlockStateProperties.POWER, 1));
        for (Block block : new Block[] {Blocks.OAK_DOOR, Blocks.OAK_TRAPDOOR, Blocks.OAK_FENCE_GATE}) {
            assertPower(false, block.defaultBlockState());
            assertPower(true, block.defaultBlockState().setValue(BlockStateProperties.OPEN, true));
            assertPower(true, block.defaultBlockState().setValue(powered, true));
        }
        assertPower(false, Blocks.STONE.defaultBlockState());

        ServerLevel signalled = new ServerLevel(Level.OVERWORLD);
        signalled.setBlock(BASE, Blocks.STONE.defaultBlockState(), 3);
        // Wire with POWER 0 above BASE, checked against a base two blocks below it, gives no
        // power.
        signalled.setBlock(BASE.offset(0, 1, 0), Blocks.REDSTONE_WIRE.defaultBlockState()
                .setValue(BlockStateProperties.POWER, 0), 3);
        assertFalse(tracker.hasActivePower(signalled, FAR_BASE, BASE.offset(0, -2, 0)));
        signalled.setBlock(BASE.offset(0, -1, 0), Blocks.REDSTONE_TORCH.defaultBlockState(), 3);
        signalled.setBlock(BASE.offset(0, -2, 0), Blocks.POWERED_RAIL.defaultBlockState(), 3);
        signalled.setBlock(BASE.offset(1, 0, 0), Blocks.OBSERVER.defaultBlockState().setValue(powered, true), 3);
        // After a torch, a powered rail and a powered observer are placed, power is found with the
        // second base two blocks west of BASE.
        assertTrue(tracker.hasActivePower(signalled, FAR_BASE, BASE.offset(-2, 0, 0)));
    }

    /**
     * Builds a fresh world with the single block at BASE + (2, 2, -2), the corner of the two-block
     * box. On failure, the message shows the state's property values.
     */
    private void assertPower(boolean expected, BlockState state) {
        ServerLevel world = new ServerLevel(Level.OVERWORLD);
        world.setBlock(BASE.offset(2, 2, -2), state, 3);
        assertEquals(expected, tracker.hasActivePower(world, FAR_BASE, BASE), String.valueOf(state.values()));
    }

    @Test
    void hopperDelayLastsTwentyTicksForLivingItem() {
        ItemEntity item = new ItemEntity(level, 0, 64, 0, new ItemStack(Items.TRIPWIRE_HOOK));
        ItemEntity dead = new ItemEntity(level, 0, 64, 0, new ItemStack(Items.TRIPWIRE_HOOK));
        tracker.delayHopperCollection(level, item);
        tracker.delayHopperCollection(level, dead);
        // A discarded item is never delayed, even though it was registered.
        dead.discard();
        assertFalse(tracker.shouldDelayHopperCollection(dead));
        // A living item is still delayed 19 ticks after registration and released at 20.
        Example.tick(level, 19);
        assertTrue(tracker.shouldDelayHopperCollection(item));
        Example.tick(level, 1);
        assertFalse(tracker.shouldDelayHopperCollection(item));
    }

    @Test
    void cleanupDropsUnloadedChunksOfItsOwnDimensionOnly() {
        ServerLevel nether = new ServerLevel(Level.NETHER);
        tracker.armStructure(level, KEY);
        tracker.recordDuplication(level, KEY);
        tracker.armStructure(nether, KEY);
        // This key is at (120, 64, 0), in a chunk that is not unloaded here.
        tracker.armStructure(level, FAR_BASE.offset(100, 0, 0));
        level.unloadChunkAt(KEY);
        nether.unloadChunkAt(KEY);
        // Cleanup only drops entries of its own dimension whose chunk is unloaded. The overworld
        // KEY loses both its state and its cooldown, while the nether KEY and the far key stay
        // ARMED.
        tracker.cleanup(level);
        assertEquals(StructureState.IDLE, tracker.getState(level, KEY));
        assertTrue(tracker.canDuplicate(level, KEY));
        assertEquals(StructureState.ARMED, tracker.getState(nether, KEY));
        assertEquals(StructureState.ARMED, tracker.getState(level, FAR_BASE.offset(100, 0, 0)));
    }

    @Test
    void resetKeepsCooldownAndClearEmptiesAll() {
        tracker.recordDuplication(level, KEY);
        // Reset sets the state to IDLE but keeps the cooldown. Clear empties everything.
        tracker.resetStructure(level, KEY);
        assertEquals(StructureState.IDLE, tracker.getState(level, KEY));
        assertFalse(tracker.canDuplicate(level, KEY));
        tracker.armStructure(level, KEY);
        tracker.clear();
        assertEquals(StructureState.IDLE, tracker.getState(level, KEY));
        assertTrue(tracker.canDuplicate(level, KEY));
    }
}
