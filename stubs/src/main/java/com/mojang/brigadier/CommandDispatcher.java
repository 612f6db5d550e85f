// Stand-in for Brigadier's CommandDispatcher: registers, parses, runs and suggests a command tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType SEPARATOR = new SimpleCommandExceptionType(
            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public RootCommandNode<S> getRoot() { return root; }

    public ParseResults<S> parse(String command, S source) {
        // This stub ranks branches first by a command at fully consumed input, then by cursor, and
        // keeps the earlier branch on a tie. Brigadier instead sorts by fully consumed input and
        // then by having no errors, so a different branch can win here.
        return parseAll(command, source).stream().reduce((a, b) -> score(b) > score(a) ? b : a).orElseThrow();
    }

    // A complete parse ending on a command wins; otherwise the one that got furthest.
    private int score(ParseResults<S> r) {
        return !r.getReader().canRead() && r.getContext().getCommand() != null ? Integer.MAX_VALUE : r.getReader().getCursor();
    }

    private List<ParseResults<S>> parseAll(String command, S source) {
        List<ParseResults<S>> out = new ArrayList<>();
        parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source, root), out);
        return out;
    }

    // Tries each usable child at the reader's position; adds one result per branch end to out.
    private void parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> context,
                            List<ParseResults<S>> out) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        int before = out.size();
        for (CommandNode<S> child : original.canRead() ? relevant(node, original, context.getSource()) : List.<CommandNode<S>>of()) {
            StringReader reader = new StringReader(original.getString());
            reader.setCursor(original.getCursor());
            CommandContextBuilder<S> copy = context.copy().withNode(child);
            try {
                if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    copy.withArgument(child.getName(), argument.getType().parse(reader));
                } else {
                    reader.setCursor(reader.getCursor() + child.getName().length());
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            if (reader.canRead(2)) {
                reader.skip();
                parseNodes(child, reader, copy, out);
            } else {
                out.add(new ParseResults<>(copy, reader, Map.of()));
            }
        }
        if (out.size() == before) {
            out.add(new ParseResults<>(context, original, errors));
        }
    }

    // Usable children to try: the literal equal to the next word if any, else all argument children.
    private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader, S source) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        String word = reader.getRemaining().split(" ", -1)[0];
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            } else if (!(child instanceof LiteralCommandNode)) {
                arguments.add(child);
            } else if (child.getName().equals(word)) {
                return List.of(child);
            }
        }
        return arguments;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        CommandContextBuilder<S> context = parse.getContext();
        if (reader.canRead() || context.getCommand() == null) {
            // With several branch errors this stub throws the first one. Brigadier throws a branch
            // error only when there is exactly one, and otherwise reports an unknown command or
            // argument.
            throw parse.getExceptions().isEmpty() ? UNKNOWN.createWithContext(reader)
                    : parse.getExceptions().values().iterator().next();
        }
        return context.getCommand().run(context.build(reader.getString()));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        int start = input.lastIndexOf(' ') + 1;
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        List<CompletableFuture<List<Suggestion>>> futures = new ArrayList<>();
        // Completion here reparses the text before the last space and ignores the nodes of the
        // given parse, unlike Brigadier, which finds the suggestion context from the parse itself.
        for (ParseResults<S> place : parseAll(input.substring(0, Math.max(0, start - 1)), parse.getContext().getSource())) {
            CommandContextBuilder<S> context = place.getContext();
            for (CommandNode<S> child : place.getReader().canRead() ? List.<CommandNode<S>>of() : context.getNode().getChildren()) {
                if (!child.canUse(context.getSource())) {
                    continue;
                } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    try {
                        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
                        CommandContext<S> built = context.build(input);
                        futures.add((argument.getCustomSuggestions() != null
                                ? argument.getCustomSuggestions().getSuggestions(built, builder)
                                : argument.getType().listSuggestions(built, builder))
                                .handle((s, e) -> s == null ? List.of() : s.getList()));
                    } catch (Exception ignored) {
                        // a failing provider contributes nothing
                    }
                } else if (child.getName().toLowerCase(Locale.ROOT).startsWith(partial)) {
                    futures.add(CompletableFuture.completedFuture(List.of(new Suggestion(start, child.getName()))));
                }
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(ignored -> {
            TreeSet<String> texts = new TreeSet<>(String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder()));
            futures.forEach(future -> future.join().forEach(suggestion -> texts.add(suggestion.getText())));
            List<Suggestion> list = new ArrayList<>();
            texts.forEach(text -> list.add(new Suggestion(start, text)));
            return new Suggestions(list);
        });
    }
}
