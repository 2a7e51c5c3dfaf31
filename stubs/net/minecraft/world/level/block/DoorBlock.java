package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Stand-in for the game's door (Minecraft is not served here): it opens and can be powered.
 */
public class DoorBlock extends Block {

    public DoorBlock() {
        super(false, BlockStateProperties.OPEN, BlockStateProperties.POWERED);
    }
}
