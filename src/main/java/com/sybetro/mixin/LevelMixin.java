package com.sybetro.mixin;

import com.sybetro.Sybetro;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Runs on the server whenever a block is set, so a door, trapdoor or fence gate is recorded however
 * it moves: a player's hand, redstone or a mob.
 */
@Mixin(Level.class)
public class LevelMixin {

    /**
     * HEAD injection, so the old state is still in the level to compare against.
     */
    @Inject(
            method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z",
            at = @At("HEAD")
    )
    private void recordDoorInteraction(BlockPos pos, BlockState state, int flags, int recursionLeft,
                                       CallbackInfoReturnable<Boolean> cir) {
        Level level = (Level) (Object) this;
        if (level.isClientSide()) return;

        Block block = state.getBlock();
        if (!(block instanceof DoorBlock || block instanceof TrapDoorBlock || block instanceof FenceGateBlock)) return;

        // Only a door that keeps its block and changes its OPEN value is an interaction.
        BlockState oldState = level.getBlockState(pos);
        if (!oldState.is(block)) return;
        boolean wasOpen = oldState.getValue(BlockStateProperties.OPEN);
        if (wasOpen != state.getValue(BlockStateProperties.OPEN)) {
            Sybetro.TRACKER.recordDoorInteraction(level, pos, level.getGameTime());
        }
    }
}
