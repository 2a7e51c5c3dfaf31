package net.minecraft.world.level.block.entity;

import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Stand-in for the game's hopper (Minecraft is not served here): it takes every item offered.
 */
public class HopperBlockEntity implements Container {

    public static boolean addItem(Container container, ItemEntity itemEntity) {
        itemEntity.discard();
        return true;
    }
}
