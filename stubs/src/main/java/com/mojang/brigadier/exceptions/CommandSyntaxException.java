// Stand-in for brigadier's CommandSyntaxException: a parse or run error pointing into the input.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, StringReader reader) {
        super(message);
        this.input = reader.getString();
        this.cursor = reader.getCursor();
    }

    // As brigadier shows it: up to 10 characters of input before the cursor.
    @Override
    public String getMessage() {
        int end = Math.min(input.length(), cursor);
        return super.getMessage() + " at position " + cursor + ": " + (end > 10 ? "..." : "")
                + input.substring(Math.max(0, end - 10), end) + "<--[HERE]";
    }
}
