// Stand-in for brigadier's StringReader: a cursor over a string, reading numbers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public int readInt() throws CommandSyntaxException {
        return readNumber("integer").intValue();
    }

    public double readDouble() throws CommandSyntaxException {
        return readNumber("double").doubleValue();
    }

    // Reads digits, '.' and '-' as an integer or a double.
    private Number readNumber(String kind) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && "0123456789.-".indexOf(peek()) >= 0) {
            skip();
        }
        String number = string.substring(start, cursor);
        try {
            return kind.equals("integer") ? (Number) Integer.parseInt(number) : (Number) Double.parseDouble(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException(
                    number.isEmpty() ? "Expected " + kind : "Invalid " + kind + " '" + number + "'", this);
        }
    }
}
