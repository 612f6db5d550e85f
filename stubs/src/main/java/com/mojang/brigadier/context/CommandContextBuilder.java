// Stand-in for Brigadier's CommandContextBuilder: collects source, arguments and command while parsing.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final S source;
    private CommandNode<S> node;

    public CommandContextBuilder(S source, CommandNode<S> node) {
        this.source = source;
        this.node = node;
    }

    public S getSource() { return source; }
    public CommandNode<S> getNode() { return node; }
    /**
     * This stub takes the command from the current node, whereas Brigadier's builder returns a
     * command set separately through withCommand.
     */
    public Command<S> getCommand() { return node.getCommand(); }

    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node) {
        this.node = node;
        return this;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, node);
        copy.arguments.putAll(arguments);
        return copy;
    }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, new LinkedHashMap<>(arguments), getCommand());
    }
}
