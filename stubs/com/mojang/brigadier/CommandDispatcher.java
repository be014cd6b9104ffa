/*
 * Stand-in for Brigadier's CommandDispatcher: a tree of literal and argument nodes that parses a
 * space-separated command line, checks each node's requirement against the source and runs the
 * command of the node the line ends on. Literals are tried before arguments, as in Brigadier.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String[] tokens = input.split(" ", -1);
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < tokens.length; i++) {
            node = step(node, tokens[i], source, arguments);
            if (node.getType() instanceof StringArgumentType string && string.greedy) {
                arguments.put(node.getName(), String.join(" ", Arrays.copyOfRange(tokens, i, tokens.length)));
                break;
            }
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The suggestions for the last word of a partly typed line. */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int cut = input.lastIndexOf(' ');
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        if (cut >= 0) {
            for (String token : input.substring(0, cut).split(" ", -1)) {
                node = step(node, token, source, arguments);
            }
        }
        String typed = input.substring(cut + 1);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, cut + 1);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child.getType() == null) {
                // Literals match case-sensitively here, while Brigadier compares lowercased text
                // when suggesting.
                if (child.getName().startsWith(typed)) {
                    builder.suggest(child.getName());
                }
            } else if (child.getSuggestions() != null) {
                child.getSuggestions().getSuggestions(new CommandContext<>(source, arguments), builder);
            }
        }
        return builder.build().getList();
    }

    private CommandNode<S> step(CommandNode<S> node, String token, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null && child.getName().equals(token) && child.canUse(source)) {
                return child;
            }
        }
        CommandSyntaxException error = null;
        // The first argument child that parses the token is taken with no backtracking; Brigadier
        // tries every candidate and keeps the best parse.
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() != null && child.canUse(source)) {
                try {
                    arguments.put(child.getName(), child.getType().parse(token));
                    return child;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
        }
        if (error != null) {
            throw error;
        }
        throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + token);
    }
}
