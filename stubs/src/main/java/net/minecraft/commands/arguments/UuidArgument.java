// Stand-in for Minecraft's UUID command argument.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;

public class UuidArgument implements ArgumentType<UUID> {
    /**
     * The error message here is a fixed English text, unlike Minecraft, which uses a translatable
     * message.
     */
    private static final SimpleCommandExceptionType INVALID_UUID = new SimpleCommandExceptionType(new LiteralMessage("Invalid UUID"));

    /** uuid. */
    public static UuidArgument m_113850_() {
        return new UuidArgument();
    }

    /** getUuid. */
    public static UUID m_113853_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, UUID.class);
    }

    public UUID parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.digit(reader.peek(), 16) >= 0 || reader.peek() == '-')) {
            reader.skip();
        }
        try {
            return UUID.fromString(reader.getString().substring(start, reader.getCursor()));
        } catch (IllegalArgumentException exception) {
            reader.setCursor(start);
            throw INVALID_UUID.createWithContext(reader);
        }
    }
}
