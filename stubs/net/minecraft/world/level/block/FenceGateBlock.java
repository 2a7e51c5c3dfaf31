package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Stand-in for the game's fence gate (Minecraft is not served here): it opens and can be powered.
 */
public class FenceGateBlock extends Block {

    public FenceGateBlock() {
        super(false, BlockStateProperties.OPEN, BlockStateProperties.POWERED);
    }
}
