// Stand-in for brigadier's LiteralCommandNode: a node matching one fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private static final DynamicCommandExceptionType INCORRECT_LITERAL =
            new DynamicCommandExceptionType(l -> new LiteralMessage("Expected literal " + l));

    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = start + literal.length();
        String text = reader.getString();
        boolean matches = text.startsWith(literal, start) && (end == text.length() || text.charAt(end) == ' ');
        if (!matches) {
            throw INCORRECT_LITERAL.createWithContext(reader, literal);
        }
        reader.setCursor(end);
        contextBuilder.withNode(this, StringRange.between(start, end));
    }

    @Override
    public String toString() {
        return "<literal " + literal + ">";
    }
}
