// Stand-in for brigadier's CommandDispatcher (the game is not available here): a working command tree, parser and runner.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** How far the input could be read: the last node reached, its arguments, the position after it. */
    private record Parsed<S>(CommandNode<S> node, Map<String, Object> arguments, int cursor,
                             CommandSyntaxException error) {}

    public RootCommandNode<S> getRoot() { return root; }

    /** Adds a literal command; registering a literal that is already there merges its children. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses and runs a command (without the leading slash) for the source; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parsed<S> parsed = parseNodes(root, reader, source, new LinkedHashMap<>());
        if (parsed.cursor() < input.length()) {
            if (parsed.error() != null) throw parsed.error();
            int at = input.charAt(parsed.cursor()) == ' ' ? parsed.cursor() + 1 : parsed.cursor();
            throw new CommandSyntaxException(() -> parsed.node() == root ? "Unknown or incomplete command"
                    : "Incorrect argument for command", input, at);
        }
        Command<S> command = parsed.node().getCommand();
        if (command == null)
            throw new CommandSyntaxException(() -> "Unknown or incomplete command", input, parsed.cursor());
        return command.run(new CommandContext<>(source, input, parsed.arguments()));
    }

    /**
     * Redirects are not followed here; brigadier's parser continues at a node's redirect target.
     */
    private Parsed<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        if (!reader.canRead()) return new Parsed<>(node, arguments, start, null);
        Parsed<S> best = null;
        CommandSyntaxException error = null;
        for (CommandNode<S> child : relevantChildren(node, reader)) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                child.parse(r, args);
                if (r.getCursor() == start) throw CommandSyntaxException.of("Expected argument", r);
                if (r.canRead() && r.peek() != ' ')
                    throw CommandSyntaxException.of("Expected whitespace to end one argument, but found trailing data", r);
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
                continue;
            }
            Parsed<S> sub;
            if (r.canRead(2)) {
                int end = r.getCursor();
                r.skip();
                sub = parseNodes(child, r, source, args);
                if (sub.node() == child) sub = new Parsed<>(child, args, end, sub.error());
            } else {
                sub = new Parsed<>(child, args, r.getCursor(), null);
            }
            if (best == null || sub.cursor() > best.cursor()) best = sub;
            if (best.cursor() == reader.getString().length()) break;
        }
        return best != null ? best : new Parsed<>(node, arguments, node == root ? start : start - 1, error);
    }

    /** A literal that matches the next word is taken alone; otherwise every child is tried. */
    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, StringReader reader) {
        for (CommandNode<S> child : node.getChildren())
            if (child instanceof LiteralCommandNode<S> literal && literal.matches(reader)) return List.of(child);
        List<CommandNode<S>> out = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) if (!(child instanceof LiteralCommandNode)) out.add(child);
        return out;
    }

    /**
     * Completions for the last word of the input (the text after its last space), as the chat box would
     * offer them to this source.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Completion starts after the last space; brigadier starts from the parse, so quoted or
        // greedy arguments that hold spaces complete differently here.
        int start = input.lastIndexOf(' ') + 1;
        CommandNode<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        if (start > 0) {
            String head = input.substring(0, start - 1);
            Parsed<S> parsed = parseNodes(root, new StringReader(head), source, new LinkedHashMap<>());
            if (parsed.cursor() < head.length() || parsed.node() == root) return Suggestions.empty();
            node = parsed.node();
            arguments = parsed.arguments();
        }
        CommandContext<S> context = new CommandContext<>(source, input, arguments);
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            try {
                all.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join());
            } catch (CommandSyntaxException e) {
                // a child that cannot suggest adds nothing
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(all));
    }
}
