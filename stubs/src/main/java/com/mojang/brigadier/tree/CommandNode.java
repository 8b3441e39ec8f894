// Stand-in for brigadier's CommandNode and ArgumentCommandNode (an argument node has a type).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private Command<S> command;

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    // Merges a child named like an existing one into it (its command, if any, wins).
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.putIfAbsent(node.name, node);
        if (existing != null) {
            if (node.command != null) {
                existing.command = node.command;
            }
            node.children.values().forEach(existing::addChild);
        }
    }

    // Reads the next word: a literal child naming it, else the first argument child that parses, for this source.
    public CommandNode<S> next(StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!(this instanceof RootCommandNode)) {
            if (reader.peek() != ' ') {
                throw new CommandSyntaxException(
                        "Expected whitespace to end one argument, but found trailing data", reader);
            }
            reader.skip();
        }
        int start = reader.getCursor();
        CommandNode<S> literal = children.get(reader.getString().substring(start).split(" ", -1)[0]);
        if (literal != null && literal.type == null && literal.requirement.test(source)) {
            reader.setCursor(start + literal.name.length());
            return literal;
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : children.values()) {
            if (child.type != null && child.requirement.test(source)) {
                try {
                    // Here the first argument child that parses wins, and later words cannot undo
                    // the choice; brigadier parses every candidate branch and keeps the best.
                    arguments.put(child.name, child.type.parse(reader));
                    return child;
                } catch (CommandSyntaxException e) {
                    reader.setCursor(start);
                    failure = failure == null ? e : failure;
                }
            }
        }
        throw failure != null ? failure
                : new CommandSyntaxException(start == 0 ? "Unknown command" : "Incorrect argument for command", reader);
    }
}
