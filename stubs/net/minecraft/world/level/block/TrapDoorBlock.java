package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Stand-in for the game's trapdoor (Minecraft is not served here): it opens and can be powered.
 */
public class TrapDoorBlock extends Block {

    public TrapDoorBlock() {
        super(false, BlockStateProperties.OPEN, BlockStateProperties.POWERED);
    }
}
