/*
 * Ties tripwire hook behaviour to structures that TripwireStructureValidator accepts. Hooks in a
 * valid structure are forced to survive placement checks. After every vanilla state recalculation,
 * the hook's resulting powered state is passed to Sybetro.ENGINE, unless the tracker holds a
 * non-idle entry for a structure that no longer validates. In that case the entry is reset and no
 * trigger is processed.
 */
package com.sybetro.mixin;

import com.sybetro.Sybetro;
import com.sybetro.logic.TripwireStateTracker;
import com.sybetro.logic.TripwireStructureValidator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TripWireHookBlock.class)
public class TripwireHookMixin {

    // Hooks that belong to a valid structure always survive
    @Inject(method = "canSurvive", at = @At("HEAD"), cancellable = true)
    private void onCanSurvive(BlockState state, LevelReader level, BlockPos pos,
                              CallbackInfoReturnable<Boolean> cir) {
        // Without a facing, the vanilla survival check runs unchanged.
        if (!state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) return;

        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);

        // Validation needs a full Level, so other readers fall back to the vanilla result.
        if (!(level instanceof Level realLevel)) return;

        // Setting the return value cancels the vanilla check; an invalid structure leaves the
        // vanilla result in place.
        if (TripwireStructureValidator.validateFullStructure(realLevel, pos, facing)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Runs at RETURN so the block state read below is the one vanilla just computed, not the
     * hookState passed in.
     */
    @Inject(method = "calculateState", at = @At("RETURN"))
    private static void onCalculateState(Level level, BlockPos pos, BlockState hookState,
                                         boolean beingRemoved, boolean attached,
                                         int strength, BlockState sourceState, CallbackInfo ci) {
        if (level.isClientSide()) return;

        BlockState currentState = level.getBlockState(pos);
        // When the hook is being removed, the position may no longer hold a hook, and the rest of
        // the handler is skipped.
        if (!currentState.is(Blocks.TRIPWIRE_HOOK)) return;

        Direction facing = currentState.getValue(BlockStateProperties.HORIZONTAL_FACING);
        boolean isPowered = currentState.getValue(BlockStateProperties.POWERED);

        BlockPos structureKey = TripwireStructureValidator.getStructureKey(level, pos, facing);

        var trackerState = Sybetro.TRACKER.getState(level, structureKey);
        // Only structures with a non-idle tracker entry are revalidated; an idle structure goes
        // straight to the engine.
        if (trackerState != TripwireStateTracker.StructureState.IDLE) {
            if (!TripwireStructureValidator.validateFullStructure(level, pos, facing)) {
                Sybetro.TRACKER.resetStructure(level, structureKey);
                return;
            }
        }

        Sybetro.ENGINE.processTrigger(level, pos, facing, isPowered);
    }
}
