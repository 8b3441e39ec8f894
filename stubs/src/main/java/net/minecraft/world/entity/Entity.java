// Stand-in for Minecraft's Entity: something with a position in a level.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * setPos here only stores the position, while Minecraft's Entity also moves the entity's bounding
 * box.
 */
public abstract class Entity {
    private final Level level;
    private Vec3 position = Vec3.ZERO;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }

    public void setPos(double x, double y, double z) { this.position = new Vec3(x, y, z); }

    public Vec3 position() { return position; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public void sendSystemMessage(Component message) {
    }
}
