// Stand-in for Minecraft's Vec3Argument: three coordinates, each a number or ~ with an optional offset.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Coordinates> {
    private static final SimpleCommandExceptionType ERROR_NOT_COMPLETE =
            new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));

    public static Vec3Argument vec3() {
        return new Vec3Argument();
    }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getPosition(context.getSource());
    }

    /**
     * Local ^ coordinates, which the game accepts, are not parsed here.
     */
    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw ERROR_NOT_COMPLETE.createWithContext(reader);
                reader.skip();
            }
            if (!reader.canRead()) throw ERROR_NOT_COMPLETE.createWithContext(reader);
            relative[i] = reader.peek() == '~';
            if (relative[i]) reader.skip();
            if (reader.canRead() && reader.peek() != ' ') {
                int start = reader.getCursor();
                values[i] = reader.readDouble();
                boolean whole = reader.getString().substring(start, reader.getCursor()).indexOf('.') < 0;
                if (!relative[i] && whole && i != 1) values[i] += 0.5;
            } else if (!relative[i]) {
                throw ERROR_NOT_COMPLETE.createWithContext(reader);
            }
        }
        return source -> {
            Vec3 origin = source.getPosition();
            return new Vec3(relative[0] ? origin.x + values[0] : values[0],
                    relative[1] ? origin.y + values[1] : values[1],
                    relative[2] ? origin.z + values[2] : values[2]);
        };
    }
}
