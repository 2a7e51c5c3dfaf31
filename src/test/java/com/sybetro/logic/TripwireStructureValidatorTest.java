/*
 * Checks TripwireStructureValidator on contraptions built by Example. The tests cover finding the
 * opposite hook along the string, full validation with its base, door and facing rules, and the
 * structure key shared by both hooks of one structure.
 */
package com.sybetro.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Example;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TripwireStructureValidatorTest {

    private static final BlockPos WEST_HOOK = new BlockPos(1, 64, 0);
    private static final BlockPos EAST_HOOK = new BlockPos(5, 64, 0);

    /**
     * Builds a fresh level with the hooks, string, bases and door. Only the far hook's position
     * and facing change between tests.
     */
    private static ServerLevel built(BlockPos eastHook, Direction farFacing) {
        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        Example.build(level, WEST_HOOK, eastHook, farFacing);
        return level;
    }

    /**
     * Validates from the west hook, looking east.
     */
    private static boolean valid(ServerLevel level) {
        return TripwireStructureValidator.validateFullStructure(level, WEST_HOOK, Direction.EAST);
    }

    @Test
    void oppositeHookFoundOnlyFacingBackWithinRangeOverUnbrokenString() {
        // A hook at x = 9, eight blocks from x = 1, is still found. One at x = 10 is not. A far
        // hook facing north is never found.
        assertEquals(EAST_HOOK, TripwireStructureValidator.findOppositeHook(built(EAST_HOOK, Direction.WEST), WEST_HOOK, Direction.EAST));
        BlockPos farthest = new BlockPos(9, 64, 0);
        assertEquals(farthest, TripwireStructureValidator.findOppositeHook(built(farthest, Direction.WEST), WEST_HOOK, Direction.EAST));
        assertNull(TripwireStructureValidator.findOppositeHook(built(new BlockPos(10, 64, 0), Direction.WEST), WEST_HOOK, Direction.EAST));
        assertNull(TripwireStructureValidator.findOppositeHook(built(EAST_HOOK, Direction.NORTH), WEST_HOOK, Direction.EAST));

        ServerLevel broken = built(EAST_HOOK, Direction.WEST);
        // Removing the string at x = 3 leaves a gap, so no hook is found and the structure is
        // invalid.
        broken.setBlock(new BlockPos(3, 64, 0), Blocks.AIR.defaultBlockState(), 3);
        assertNull(TripwireStructureValidator.findOppositeHook(broken, WEST_HOOK, Direction.EAST));
        assertFalse(valid(broken));
    }

    @Test
    void structureNeedsOneSolidBaseAndDoorNearBaseAndHorizontalFacing() {
        ServerLevel level = built(EAST_HOOK, Direction.WEST);
        assertTrue(valid(level));
        // A vertical facing fails validation.
        assertFalse(TripwireStructureValidator.validateFullStructure(level, WEST_HOOK, Direction.UP));

        // Either base alone is enough, but with both bases gone the structure is invalid.
        level.setBlock(WEST_HOOK.relative(Direction.WEST), Blocks.AIR.defaultBlockState(), 3);
        assertTrue(valid(level));
        level.setBlock(EAST_HOOK.relative(Direction.EAST), Blocks.AIR.defaultBlockState(), 3);
        assertFalse(valid(level));

        ServerLevel noDoor = built(EAST_HOOK, Direction.WEST);
        // Without the door at (0, 64, 2), validation fails. A trapdoor at (8, 64, 0), two blocks
        // east of the east base at (6, 64, 0), makes it valid again.
        noDoor.setBlock(new BlockPos(0, 64, 2), Blocks.AIR.defaultBlockState(), 3);
        assertFalse(valid(noDoor));
        noDoor.setBlock(new BlockPos(8, 64, 0), Blocks.OAK_TRAPDOOR.defaultBlockState(), 3);
        assertTrue(valid(noDoor));
    }

    @Test
    void structureKeyIsTheSameFromEitherHookAndFallsBackForLoneHook() {
        ServerLevel level = built(EAST_HOOK, Direction.WEST);
        // Both hooks of one structure give the same key, the west hook position.
        assertEquals(WEST_HOOK, TripwireStructureValidator.getStructureKey(level, WEST_HOOK, Direction.EAST));
        assertEquals(WEST_HOOK, TripwireStructureValidator.getStructureKey(level, EAST_HOOK, Direction.WEST));

        BlockPos lone = new BlockPos(0, 64, 40);
        // A lone hook at x = 0 gives its own position when facing east and (-2, 64, 40) when
        // facing west.
        assertEquals(lone, TripwireStructureValidator.getStructureKey(level, lone, Direction.EAST));
        assertEquals(new BlockPos(-2, 64, 40), TripwireStructureValidator.getStructureKey(level, lone, Direction.WEST));
    }
}
