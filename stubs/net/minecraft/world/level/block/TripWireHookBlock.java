package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Stand-in for the game's tripwire hook (Minecraft is not served here): it needs a conducting
 * block behind it, and is powered while a pressed string joins it to the hook facing it.
 */
public class TripWireHookBlock extends Block {

    private static final int MAX_STRING_DISTANCE = 42;

    public TripWireHookBlock() {
        super(false, BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.POWERED);
    }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos behind = pos.relative(state.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite());
        return level.getBlockState(behind).isRedstoneConductor(level, behind);
    }

    /**
     * Writes the hook at pos back to the level with POWERED set from the string in front of it.
     * The string at distance strength is read as sourceState, the state it is changing to.
     */
    public static void calculateState(Level level, BlockPos pos, BlockState hookState, boolean beingRemoved,
                                      boolean attached, int strength, BlockState sourceState) {
        Direction facing = hookState.getValue(BlockStateProperties.HORIZONTAL_FACING);
        boolean pressed = false;
        boolean powered = false;
        for (int i = 1; i < MAX_STRING_DISTANCE; i++) {
            BlockState state = i == strength ? sourceState : level.getBlockState(pos.relative(facing, i));
            if (state.is(Blocks.TRIPWIRE_HOOK)) {
                powered = !beingRemoved && pressed
                        && state.getValue(BlockStateProperties.HORIZONTAL_FACING) == facing.getOpposite();
                break;
            }
            if (!state.is(Blocks.TRIPWIRE)) break;
            pressed |= state.getValue(BlockStateProperties.POWERED);
        }
        level.setBlock(pos, hookState.setValue(BlockStateProperties.POWERED, powered), 3);
    }
}
