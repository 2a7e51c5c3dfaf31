package example;

import com.sybetro.Sybetro;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Stand-in for the game's host (Minecraft is not served here): run with the loader stand-in's
 * agent, it builds contraptions in a server world and runs a minecart into them. The tests build
 * theirs the same way.
 */
public final class Example {

    private static final TripWireBlock STRING = (TripWireBlock) Blocks.TRIPWIRE;
    private static final TripWireHookBlock HOOK = (TripWireHookBlock) Blocks.TRIPWIRE_HOOK;

    private Example() {
    }

    public static void main(String[] args) {
        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        BlockPos west = new BlockPos(1, 64, 0);
        BlockPos east = new BlockPos(5, 64, 0);
        build(level, west, east, Direction.WEST);
        System.out.println("Contraption: hooks at " + west + " and " + east + ", door at " + west.offset(-1, 0, 2));

        runMinecart(level, new BlockPos(3, 64, 0));
        System.out.println("Minecart activation recorded: " + Sybetro.TRACKER.hasRecentMinecartActivation(level, west));
        System.out.println("Structure state: " + Sybetro.TRACKER.getState(level, west));
        System.out.println("Hook at " + west + " survives with air behind it: " + survivesAlone(level, west, Direction.EAST));
        System.out.println("Hook at " + east + " survives with air behind it: " + survivesAlone(level, east, Direction.WEST));

        BlockPos sideways = new BlockPos(1, 64, 20);
        build(level, sideways, new BlockPos(5, 64, 20), Direction.NORTH);
        runMinecart(level, new BlockPos(3, 64, 20));
        System.out.println("Far hook turned sideways: activation recorded: "
                + Sybetro.TRACKER.hasRecentMinecartActivation(level, sideways)
                + ", structure state: " + Sybetro.TRACKER.getState(level, sideways));
    }

    /**
     * Stone base, hook facing east, string, hook facing farFacing, stone base, and an oak door two
     * blocks from the first base.
     */
    public static void build(Level level, BlockPos westHook, BlockPos eastHook, Direction farFacing) {
        level.setBlock(westHook.relative(Direction.WEST), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(westHook, hook(Direction.EAST), 3);
        for (BlockPos pos = westHook.relative(Direction.EAST); !pos.equals(eastHook); pos = pos.relative(Direction.EAST)) {
            level.setBlock(pos, Blocks.TRIPWIRE.defaultBlockState(), 3);
        }
        level.setBlock(eastHook, hook(farFacing), 3);
        level.setBlock(eastHook.relative(Direction.EAST), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(westHook.offset(-1, 0, 2), Blocks.OAK_DOOR.defaultBlockState(), 3);
    }

    public static BlockState hook(Direction facing) {
        return Blocks.TRIPWIRE_HOOK.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
    }

    public static void runMinecart(Level level, BlockPos stringPos) {
        Minecart minecart = new Minecart(level, stringPos.getX() + 0.5, stringPos.getY(), stringPos.getZ() + 0.5);
        level.addFreshEntity(minecart);
        STRING.entityInside(level.getBlockState(stringPos), level, stringPos, minecart, null, true);
    }

    /**
     * Asks whether the hook survives with air in place of its base, then puts the base back.
     */
    private static boolean survivesAlone(Level level, BlockPos hookPos, Direction facing) {
        BlockPos base = hookPos.relative(facing.getOpposite());
        BlockState saved = level.getBlockState(base);
        level.setBlock(base, Blocks.AIR.defaultBlockState(), 3);
        boolean survives = HOOK.canSurvive(level.getBlockState(hookPos), level, hookPos);
        level.setBlock(base, saved, 3);
        return survives;
    }
}
