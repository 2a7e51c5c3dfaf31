package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the game's six directions (Minecraft is not served here).
 */
public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public Direction getOpposite() {
        // Opposites are declared in pairs, so they differ only in the lowest bit of the ordinal.
        return values()[ordinal() ^ 1];
    }

    public Axis getAxis() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public enum Axis {
        X, Y, Z;

        public boolean isVertical() {
            return this == Y;
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;

        @Override
        public Iterator<Direction> iterator() {
            return List.of(NORTH, EAST, SOUTH, WEST).iterator();
        }
    }
}
