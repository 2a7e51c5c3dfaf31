/*
 * Refuses a hopper's pickup of an item entity at the start of the game's addItem whenever the
 * shared tracker still delays that entity; otherwise addItem runs unchanged.
 */
package com.sybetro.mixin;

import com.sybetro.Sybetro;

import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps a freshly thrown hook out of hoppers while the tracker delays it.
 */
@Mixin(HopperBlockEntity.class)
public class HopperBlockEntityMixin {

    @Inject(
            method = "addItem(Lnet/minecraft/world/Container;Lnet/minecraft/world/entity/item/ItemEntity;)Z",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void delayThrownHook(Container container, ItemEntity itemEntity,
                                        CallbackInfoReturnable<Boolean> cir) {
        if (Sybetro.TRACKER.shouldDelayHopperCollection(itemEntity)) {
            // Setting a return value on this cancellable HEAD callback skips the rest of addItem,
            // so the hopper reports that it took nothing and the item stays on the ground until a
            // later try.
            cir.setReturnValue(false);
        }
    }
}
