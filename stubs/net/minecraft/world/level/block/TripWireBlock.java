package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Stand-in for the game's tripwire string (Minecraft is not served here): an entity presses it,
 * and the hooks at its ends are updated.
 */
public class TripWireBlock extends Block {

    private static final int MAX_HOOK_DISTANCE = 42;

    public TripWireBlock() {
        super(false, BlockStateProperties.POWERED);
    }

    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                             InsideBlockEffectApplier effectApplier, boolean intersects) {
        if (level.isClientSide() || state.getValue(BlockStateProperties.POWERED)) return;
        BlockState pressed = state.setValue(BlockStateProperties.POWERED, true);
        level.setBlock(pos, pressed, 3);
        updateSource(level, pos, pressed);
    }

    /**
     * Updates the hook that faces back along the string in each horizontal direction, as the game
     * does whenever the string at pos changes.
     */
    public void updateSource(Level level, BlockPos pos, BlockState state) {
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            for (int i = 1; i < MAX_HOOK_DISTANCE; i++) {
                BlockPos hookPos = pos.relative(direction, i);
                BlockState other = level.getBlockState(hookPos);
                if (other.is(Blocks.TRIPWIRE_HOOK)) {
                    if (other.getValue(BlockStateProperties.HORIZONTAL_FACING) == direction.getOpposite()) {
                        TripWireHookBlock.calculateState(level, hookPos, other, false, true, i, state);
                    }
                    break;
                }
                if (!other.is(Blocks.TRIPWIRE)) break;
            }
        }
    }
}
