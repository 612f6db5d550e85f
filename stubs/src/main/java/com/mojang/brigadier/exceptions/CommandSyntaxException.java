// Stand-in for Brigadier's CommandSyntaxException: a user-facing command error.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public CommandExceptionType getType() { return type; }
    public Message getRawMessage() { return message; }

    /**
     * This stub gives only the message, whereas Brigadier also appends the cursor position and the
     * nearby input when they are set.
     */
    @Override
    public String getMessage() { return message.getString(); }

    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
