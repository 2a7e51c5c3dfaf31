/*
 * Drives the whole duplication through the shared Sybetro.TRACKER and the game methods the mixins
 * hook. Each test builds the same two-hook contraption with a door, then opens the door, ticks the
 * world, puts a minecart into the string and counts the item entities left in the world. TRACKER
 * is static and shared with TripwireMixinsTest, so setUp clears it before every test. The hook and
 * string positions come from TripwireMixinsTest so that both classes use one layout.
 */
package com.sybetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sybetro.logic.TripwireStateTracker.StructureState;

import example.Example;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The whole duplication, and the tracker parts the game now calls, through the woven game methods.
 */
class DuplicationJobsTest {

    private static final BlockPos WEST_HOOK = TripwireMixinsTest.WEST_HOOK;
    private static final BlockPos STRING = TripwireMixinsTest.STRING;
    /**
     * The oak door that Example.build places one block west and two south of WEST_HOOK: (1 - 1,
     * 64, 0 + 2).
     */
    private static final BlockPos DOOR = new BlockPos(0, 64, 2);

    /**
     * JUnit makes a new test instance for each test by default, so every test starts with a fresh,
     * empty level.
     */
    private final ServerLevel level = new ServerLevel(Level.OVERWORLD);

    @BeforeEach
    void setUp() {
        Sybetro.TRACKER.clear();
        Example.build(level, WEST_HOOK, TripwireMixinsTest.EAST_HOOK, Direction.WEST);
    }

    /**
     * Opens the door and ticks once before the minecart runs.
     * shutDoorOrNoMinecartInBoxThrowsNothing shows that without the door change nothing is thrown.
     */
    private List<ItemEntity> duplicate() {
        Example.setOpen(level, DOOR, true);
        level.tick(() -> true);
        Example.runMinecart(level, STRING);
        return Example.thrownItems(level);
    }

    @Test
    void minecartThroughStringThrowsOneHookForward() {
        List<ItemEntity> thrown = duplicate();
        assertEquals(1, thrown.size());
        assertSame(Items.TRIPWIRE_HOOK, thrown.get(0).getItem().getItem());
        // The hook appears east of the string at x = 3, between it and the east hook at x = 5, and
        // moves west and slightly upward.
        assertEquals(new Vec3(4.75, 64.25, 0.5), thrown.get(0).position());
        assertEquals(new Vec3(-0.15, 0.15, 0), thrown.get(0).getDeltaMovement());
        assertEquals(StructureState.TRIGGERED, Sybetro.TRACKER.getState(level, WEST_HOOK));
    }

    @Test
    void shutDoorOrNoMinecartInBoxThrowsNothing() {
        // The same layout with the door never opened: the tick and the minecart run throw nothing.
        level.tick(() -> true);
        Example.runMinecart(level, STRING);
        assertTrue(Example.thrownItems(level).isEmpty());

        // Second case: the door is open, but the minecart is only handed to entityInside and never
        // added to the world, so again nothing is thrown.
        ServerLevel empty = new ServerLevel(Level.OVERWORLD);
        Example.build(empty, WEST_HOOK, TripwireMixinsTest.EAST_HOOK, Direction.WEST);
        Example.setOpen(empty, DOOR, true);
        Minecart outside = new Minecart(empty, 3.5, 64, 0.5);
        ((TripWireBlock) Blocks.TRIPWIRE).entityInside(empty.getBlockState(STRING), empty, STRING, outside, null, true);
        assertTrue(Example.thrownItems(empty).isEmpty());
    }

    @Test
    void secondRunThrowsOnlyAfterCooldown() {
        duplicate();
        // Releasing the string lets the next run count as a new activation. One tick after the
        // first throw, this second run is still inside the cooldown, so the count stays at 1.
        Example.release(level, STRING);
        level.tick(() -> true);
        Example.runMinecart(level, STRING);
        assertEquals(1, Example.thrownItems(level).size());

        Example.release(level, STRING);
        // The cooldown has now passed: 1 + 4 = 5 ticks since the first throw, which is the
        // boundary shown in TripwireStateTrackerTest. The door was opened 6 ticks ago, still
        // inside its 10-tick window, so it need not be opened again.
        Example.tick(level, 4);
        Example.runMinecart(level, STRING);
        assertEquals(2, Example.thrownItems(level).size());
    }

    @Test
    void doorsTrapdoorsAndGatesRecordOnlyWhenOpenChangesOnServer() {
        for (Block block : new Block[] {Blocks.OAK_DOOR, Blocks.OAK_TRAPDOOR, Blocks.OAK_FENCE_GATE}) {
            Sybetro.TRACKER.clear();
            // Placing the block over a different block, or only changing POWERED, leaves OPEN as
            // it was, so the tracker records no interaction.
            level.setBlock(DOOR, block.defaultBlockState(), 3);
            level.setBlock(DOOR, block.defaultBlockState().setValue(BlockStateProperties.POWERED, true), 3);
            assertFalse(Sybetro.TRACKER.hasRecentDoorInteraction(level, DOOR, DOOR));
            Example.setOpen(level, DOOR, true);
            assertTrue(Sybetro.TRACKER.hasRecentDoorInteraction(level, DOOR, DOOR));
            // Closing the door counts as well, so a change of OPEN in either direction is
            // recorded.
            Sybetro.TRACKER.clear();
            Example.setOpen(level, DOOR, false);
            assertTrue(Sybetro.TRACKER.hasRecentDoorInteraction(level, DOOR, DOOR));
        }
        Sybetro.TRACKER.clear();
        // A client-side level: LevelMixin returns early there, so opening this door records
        // nothing.
        Level client = new Level(Level.OVERWORLD, true);
        client.setBlock(DOOR, Blocks.OAK_DOOR.defaultBlockState(), 3);
        Example.setOpen(client, DOOR, true);
        assertFalse(Sybetro.TRACKER.hasRecentDoorInteraction(client, DOOR, DOOR));
    }

    @Test
    void hopperRefusesThrownHookForTwentyTicks() {
        ItemEntity hook = duplicate().get(0);
        HopperBlockEntity hopper = new HopperBlockEntity();
        assertFalse(HopperBlockEntity.addItem(hopper, hook));
        // The throw happened during duplicate(). Nineteen ticks later the hopper still refuses the
        // hook, and at the twentieth tick it takes it.
        Example.tick(level, 19);
        assertFalse(HopperBlockEntity.addItem(hopper, hook));
        level.tick(() -> true);
        assertTrue(HopperBlockEntity.addItem(hopper, hook));
    }

    @Test
    void worldTickDropsStructureInUnloadedChunk() {
        // A run without an open door arms the structure but does not trigger it.
        Example.runMinecart(level, STRING);
        assertEquals(StructureState.ARMED, Sybetro.TRACKER.getState(level, WEST_HOOK));
        level.unloadChunkAt(WEST_HOOK);
        // The world tick fires the END_WORLD_TICK listener that Sybetro registers. Its cleanup
        // drops the entry whose chunk was unloaded, so the state falls back to IDLE.
        level.tick(() -> true);
        assertEquals(StructureState.IDLE, Sybetro.TRACKER.getState(level, WEST_HOOK));
    }

    @Test
    void serverStopEmptiesTracker() {
        duplicate();
        // Stopping the server fires SERVER_STOPPED, whose listener clears the tracker, which
        // forgets both the state and the cooldown.
        new MinecraftServer().stopServer();
        assertEquals(StructureState.IDLE, Sybetro.TRACKER.getState(level, WEST_HOOK));
        assertTrue(Sybetro.TRACKER.canDuplicate(level, WEST_HOOK));
    }
}
