package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for the game's read-only view of blocks (Minecraft is not served here).
 */
public interface LevelReader {

    BlockState getBlockState(BlockPos pos);
}
