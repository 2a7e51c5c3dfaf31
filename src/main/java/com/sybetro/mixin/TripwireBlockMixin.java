/*
 * Records server-side minecart contact with a tripwire against the hooked structure the wire
 * belongs to. When a minecart is inside a tripwire block, the injected handler walks the string in
 * each horizontal direction looking for a hook that faces back toward the wire. For each hook
 * found, it checks the whole structure with TripwireStructureValidator and hands that structure's
 * key to Sybetro.TRACKER. Client-side calls and entities other than minecarts are ignored.
 */
package com.sybetro.mixin;

import com.sybetro.Sybetro;
import com.sybetro.logic.TripwireStructureValidator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TripWireBlock.class)
public class TripwireBlockMixin {

    @Inject(
            method = "entityInside",
            at = @At("HEAD")
    )
    private void recordMinecartTrigger(
            BlockState state,
            Level level,
            BlockPos pos,
            Entity entity,
            InsideBlockEffectApplier effectApplier,
            boolean insideBlock,
            CallbackInfo ci
    ) {
        if (level.isClientSide()) return;
        if (!(entity instanceof AbstractMinecart)) return;

        // A wire can reach hooks in more than one direction, so one contact may record an
        // activation once per direction that ends at a valid structure.
        for (var dir : Direction.Plane.HORIZONTAL) {
            BlockPos hookPos = findHookInDirection(level, pos, dir);
            if (hookPos == null) continue;

            // A hook found by walking east faces west, back toward the wire.
            var hookFacing = dir.getOpposite();
            if (!TripwireStructureValidator.validateFullStructure(level, hookPos, hookFacing)) continue;

            BlockPos structureKey = TripwireStructureValidator.getStructureKey(level, hookPos, hookFacing);

            // Only record the activation here; processTrigger is not called from this hook
            Sybetro.TRACKER.recordMinecartActivation(level, structureKey);
        }
    }

    /**
     * Returns the first hook reached along an unbroken run of tripwire from startPos, or null when
     * the run breaks or the hook faces elsewhere.
     */
    private BlockPos findHookInDirection(Level level, BlockPos startPos, Direction dir) {
        int maxStringLength = 8;
        // Index 0 checks startPos itself, so at most nine blocks are examined, for example the
        // wire plus eight more.
        for (int i = 0; i <= maxStringLength; i++) {
            BlockPos currentPos = startPos.relative(dir, i);
            BlockState state = level.getBlockState(currentPos);

            if (state.is(Blocks.TRIPWIRE_HOOK)) {
                if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                        && state.getValue(BlockStateProperties.HORIZONTAL_FACING) == dir.getOpposite()) {
                    return currentPos.immutable();
                }
                // A hook facing away ends the search, since the string cannot continue past it.
                return null;
            }

            if (!state.is(Blocks.TRIPWIRE)) {
                return null;
            }
        }
        return null;
    }
}
