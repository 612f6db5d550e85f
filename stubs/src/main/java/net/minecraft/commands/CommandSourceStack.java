// Stand-in for Minecraft's command source: a player or the console, with a permission level.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack implements SharedSuggestionProvider {
    private static final SimpleCommandExceptionType REQUIRES_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    @Nullable
    private final ServerPlayer player;
    private final ServerLevel level;
    private final int permissionLevel;

    public CommandSourceStack(@Nullable ServerPlayer player, ServerLevel level, int permissionLevel) {
        this.player = player;
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    public String getTextName() {
        return player == null ? "console" : player.getScoreboardName();
    }

    /** getPlayerOrException. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw REQUIRES_PLAYER.create();
        }
        return player;
    }

    /** getLevel. */
    public ServerLevel m_81372_() {
        return level;
    }

    /** hasPermission. */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendSuccess: a player is sent the message; the console prints it. */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        // The broadcast flag is ignored here, unlike Minecraft, which also relays the message to
        // other operators when it is set.
        if (player != null) {
            player.m_213846_(message.get());
        } else {
            System.out.println("[console] " + ServerPlayer.chatText(message.get()));
        }
    }

    /** sendFailure. */
    public void m_81352_(Component message) {
        // A failure is only printed here and never reaches the player, unlike Minecraft, which
        // sends it to the source as red text.
        System.out.println("[" + getTextName() + "] ERROR: " + message.getString());
    }
}
