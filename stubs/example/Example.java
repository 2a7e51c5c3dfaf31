package example;

import java.util.List;

import com.sybetro.Sybetro;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;

/**
 * Stand-in for the game's host (Minecraft is not served here): run with the loader stand-in's
 * agent, it builds contraptions in a server world, opens a door and runs a minecart into them. The tests build
 * theirs the same way.
 */
public final class Example {

    private static final TripWireBlock STRING = (TripWireBlock) Blocks.TRIPWIRE;
    private static final TripWireHookBlock HOOK = (TripWireHookBlock) Blocks.TRIPWIRE_HOOK;

    private Example() {
    }

    public static void main(String[] args) {
        // The ServerLevel here is built from a dimension key alone, and each tick only advances
        // the game time and fires END_WORLD_TICK. The game's ServerLevel instead needs the server
        // and much more to build, and its tick also runs blocks and entities.
        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        BlockPos west = new BlockPos(1, 64, 0);
        BlockPos east = new BlockPos(5, 64, 0);
        BlockPos string = new BlockPos(3, 64, 0);
        BlockPos door = west.offset(-1, 0, 2);
        build(level, west, east, Direction.WEST);
        System.out.println("Contraption: hooks at " + west + " and " + east + ", door at " + door);

        setOpen(level, door, true);
        level.tick(() -> true);
        runMinecart(level, string);
        System.out.println("Minecart activation recorded: " + Sybetro.TRACKER.hasRecentMinecartActivation(level, west));
        System.out.println("Structure state: " + Sybetro.TRACKER.getState(level, west));
        ItemEntity thrown = thrownItems(level).get(0);
        System.out.println("Thrown: " + thrown.getItem().getCount() + " x "
                + (thrown.getItem().getItem() == Items.TRIPWIRE_HOOK ? "tripwire hook" : "other item")
                + " at " + thrown.position()
                + ", motion " + thrown.getDeltaMovement());
        HopperBlockEntity hopper = new HopperBlockEntity();
        System.out.println("Hopper takes it at once: " + HopperBlockEntity.addItem(hopper, thrown));

        release(level, string);
        setOpen(level, door, false);
        setOpen(level, door, true);
        level.tick(() -> true);
        runMinecart(level, string);
        System.out.println("Second run inside the cooldown, hooks thrown: " + thrownItems(level).size());
        release(level, string);
        tick(level, 4);
        runMinecart(level, string);
        System.out.println("Third run after the cooldown, hooks thrown: " + thrownItems(level).size());

        tick(level, 15);
        System.out.println("Hopper takes the first one 20 ticks after it was thrown: " + HopperBlockEntity.addItem(hopper, thrown));
        System.out.println("Hook at " + west + " survives with air behind it: " + survivesAlone(level, west, Direction.EAST));
        System.out.println("Hook at " + east + " survives with air behind it: " + survivesAlone(level, east, Direction.WEST));

        BlockPos sideways = new BlockPos(1, 64, 20);
        build(level, sideways, new BlockPos(5, 64, 20), Direction.NORTH);
        runMinecart(level, new BlockPos(3, 64, 20));
        System.out.println("Far hook turned sideways: activation recorded: "
                + Sybetro.TRACKER.hasRecentMinecartActivation(level, sideways)
                + ", structure state: " + Sybetro.TRACKER.getState(level, sideways));

        // In this stub, MinecraftServer is a concrete class with a no-argument constructor, and
        // stopServer only fires SERVER_STOPPED. The game's MinecraftServer is abstract, and
        // stopping it also saves and closes its worlds.
        new MinecraftServer().stopServer();
        System.out.println("Server stopped: structure state " + Sybetro.TRACKER.getState(level, west)
                + ", cooldown over: " + Sybetro.TRACKER.canDuplicate(level, west));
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

    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick(() -> true);
        }
    }

    public static void setOpen(Level level, BlockPos pos, boolean open) {
        level.setBlock(pos, level.getBlockState(pos).setValue(BlockStateProperties.OPEN, open), 3);
    }

    /**
     * Releases the string as the game does when nothing is left on it.
     */
    public static void release(Level level, BlockPos stringPos) {
        BlockState released = level.getBlockState(stringPos).setValue(BlockStateProperties.POWERED, false);
        level.setBlock(stringPos, released, 3);
        STRING.updateSource(level, stringPos, released);
    }

    public static List<ItemEntity> thrownItems(Level level) {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(-16, 48, -16, 32, 80, 32));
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
