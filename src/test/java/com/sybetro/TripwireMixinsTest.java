/*
 * Checks the two tripwire mixins inside the game's own methods: the string records an activation
 * only for a minecart on the server in a valid structure, and a hook's survival and state updates
 * depend on whether its structure is complete. The shared static tracker is cleared before each
 * test.
 */
package com.sybetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sybetro.logic.TripwireStateTracker.StructureState;

import example.Example;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.TripWireHookBlock;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The two mixins, run inside the woven game methods.
 */
class TripwireMixinsTest {

    /**
     * The hooks are four blocks apart on the x axis, with string at x = 2, 3 and 4. STRING is the
     * middle piece. DuplicationJobsTest reuses these positions.
     */
    static final BlockPos WEST_HOOK = new BlockPos(1, 64, 0);
    static final BlockPos EAST_HOOK = new BlockPos(5, 64, 0);
    static final BlockPos STRING = new BlockPos(3, 64, 0);

    private final ServerLevel level = new ServerLevel(Level.OVERWORLD);

    @BeforeEach
    void setUp() {
        Sybetro.TRACKER.clear();
    }

    @Test
    void minecartInStringRecordsActivation() {
        Example.build(level, WEST_HOOK, EAST_HOOK, Direction.WEST);
        Example.runMinecart(level, STRING);
        assertTrue(Sybetro.TRACKER.hasRecentMinecartActivation(level, WEST_HOOK));
    }

    @Test
    void otherEntityClientLevelAndSidewaysHookRecordNothing() {
        Example.build(level, WEST_HOOK, EAST_HOOK, Direction.WEST);
        // An item entity in the string is not a minecart, so nothing is recorded.
        ItemEntity item = new ItemEntity(level, 3.5, 64, 0.5, new ItemStack(Items.TRIPWIRE_HOOK));
        ((TripWireBlock) Blocks.TRIPWIRE).entityInside(level.getBlockState(STRING), level, STRING, item, null, true);
        assertFalse(Sybetro.TRACKER.hasRecentMinecartActivation(level, WEST_HOOK));

        // In a client-side level, a minecart run records nothing.
        Level client = new Level(Level.OVERWORLD, true);
        Example.build(client, WEST_HOOK, EAST_HOOK, Direction.WEST);
        Example.runMinecart(client, STRING);
        assertFalse(Sybetro.TRACKER.hasRecentMinecartActivation(client, WEST_HOOK));

        // The far hook faces north instead of back toward the west hook, so the structure does not
        // count and no activation is recorded.
        ServerLevel sideways = new ServerLevel(Level.OVERWORLD);
        Example.build(sideways, WEST_HOOK, EAST_HOOK, Direction.NORTH);
        Example.runMinecart(sideways, STRING);
        assertFalse(Sybetro.TRACKER.hasRecentMinecartActivation(sideways, WEST_HOOK));
    }

    @Test
    void hookOfValidStructureSurvivesWithoutBase() {
        TripWireHookBlock hook = (TripWireHookBlock) Blocks.TRIPWIRE_HOOK;
        Example.build(level, WEST_HOOK, EAST_HOOK, Direction.WEST);
        // Removes the west hook's stone base at (0, 64, 0). The hook still survives because its
        // structure stays valid with the east base alone.
        level.setBlock(WEST_HOOK.relative(Direction.WEST), Blocks.AIR.defaultBlockState(), 3);
        assertTrue(hook.canSurvive(level.getBlockState(WEST_HOOK), level, WEST_HOOK));

        // A hook with no partner and air behind it at (39, 64, 40) cannot survive.
        BlockPos lone = new BlockPos(40, 64, 40);
        level.setBlock(lone, Example.hook(Direction.EAST), 3);
        assertFalse(hook.canSurvive(level.getBlockState(lone), level, lone));
    }

    @Test
    void hookUpdateArmsStructureAndResetsBrokenOne() {
        Example.build(level, WEST_HOOK, EAST_HOOK, Direction.WEST);
        // Runs the hook's own state update on the west hook. With a valid structure, this arms it
        // in the tracker.
        TripWireHookBlock.calculateState(level, WEST_HOOK, level.getBlockState(WEST_HOOK), false, true, -1, null);
        assertEquals(StructureState.ARMED, Sybetro.TRACKER.getState(level, WEST_HOOK));

        // Removing the middle string breaks the structure, so the same update resets it to IDLE.
        level.setBlock(STRING, Blocks.AIR.defaultBlockState(), 3);
        TripWireHookBlock.calculateState(level, WEST_HOOK, level.getBlockState(WEST_HOOK), false, true, -1, null);
        assertEquals(StructureState.IDLE, Sybetro.TRACKER.getState(level, WEST_HOOK));
    }
}
