// Stand-in for Minecraft's TagParser: reads SNBT text (compounds, lists, strings, numbers) into tags.
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.regex.Pattern;

public class TagParser {
    private static final SimpleCommandExceptionType TRAILING =
            new SimpleCommandExceptionType(new LiteralMessage("Unexpected trailing data"));
    private static final SimpleCommandExceptionType EXPECTED_KEY =
            new SimpleCommandExceptionType(new LiteralMessage("Expected key"));
    private static final SimpleCommandExceptionType EXPECTED_VALUE =
            new SimpleCommandExceptionType(new LiteralMessage("Expected value"));
    private static final DynamicCommandExceptionType LIST_MIXED =
            new DynamicCommandExceptionType(text -> new LiteralMessage(String.valueOf(text)));

    private static final int FLAGS = Pattern.CASE_INSENSITIVE;
    private static final Pattern INTEGER = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)", FLAGS);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", FLAGS);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", FLAGS);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", FLAGS);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+\\.?|[0-9]*\\.[0-9]+)(?:e[-+]?[0-9]+)?f", FLAGS);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+\\.?|[0-9]*\\.[0-9]+)(?:e[-+]?[0-9]+)?d", FLAGS);
    private static final Pattern PLAIN_DOUBLE = Pattern.compile("[-+]?(?:[0-9]+\\.|[0-9]*\\.[0-9]+)(?:e[-+]?[0-9]+)?", FLAGS);

    private final StringReader reader;

    public TagParser(StringReader reader) {
        this.reader = reader;
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(new StringReader(text));
        CompoundTag tag = parser.readStruct();
        parser.reader.skipWhitespace();
        if (parser.reader.canRead()) {
            throw TRAILING.createWithContext(parser.reader);
        }
        return tag;
    }

    public Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) {
            throw EXPECTED_VALUE.createWithContext(reader);
        }
        char c = reader.peek();
        if (c == '{') {
            return readStruct();
        }
        if (c == '[') {
            return readList();
        }
        return readScalar();
    }

    public CompoundTag readStruct() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            String key = readKey();
            expect(':');
            tag.put(key, readValue());
            if (!skipSeparator()) {
                break;
            }
            if (!reader.canRead()) {
                throw EXPECTED_KEY.createWithContext(reader);
            }
        }
        expect('}');
        return tag;
    }

    private ListTag readList() throws CommandSyntaxException {
        expect('[');
        ListTag list = new ListTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            int start = reader.getCursor();
            Tag value = readValue();
            if (!list.isEmpty() && value.getId() != list.getElementType()) {
                reader.setCursor(start);
                throw LIST_MIXED.createWithContext(reader,
                        "Can't insert tag of type " + value.getId() + " into list of type " + list.getElementType());
            }
            list.add(value);
            if (!skipSeparator()) {
                break;
            }
            if (!reader.canRead()) {
                throw EXPECTED_VALUE.createWithContext(reader);
            }
        }
        expect(']');
        return list;
    }

    private String readKey() throws CommandSyntaxException {
        reader.skipWhitespace();
        int start = reader.getCursor();
        if (!reader.canRead()) {
            throw EXPECTED_KEY.createWithContext(reader);
        }
        String key = reader.readString();
        if (key.isEmpty() && reader.getCursor() == start) {
            throw EXPECTED_KEY.createWithContext(reader);
        }
        return key;
    }

    // A quoted string, or an unquoted word that is a number, a boolean or else a plain string.
    private Tag readScalar() throws CommandSyntaxException {
        reader.skipWhitespace();
        int start = reader.getCursor();
        char c = reader.peek();
        if (c == '"' || c == '\'') {
            return StringTag.valueOf(reader.readQuotedString());
        }
        String word = reader.readUnquotedString();
        if (word.isEmpty()) {
            reader.setCursor(start);
            throw EXPECTED_VALUE.createWithContext(reader);
        }
        return typed(word);
    }

    private static Tag typed(String word) {
        String body = word.substring(0, word.length() - 1);
        try {
            if (INTEGER.matcher(word).matches()) {
                return IntTag.valueOf(Integer.parseInt(word));
            }
            if (BYTE.matcher(word).matches()) {
                return ByteTag.valueOf(Byte.parseByte(body));
            }
            if (SHORT.matcher(word).matches()) {
                return ShortTag.valueOf(Short.parseShort(body));
            }
            if (LONG.matcher(word).matches()) {
                return LongTag.valueOf(Long.parseLong(body));
            }
            if (FLOAT.matcher(word).matches()) {
                return FloatTag.valueOf(Float.parseFloat(body));
            }
            if (DOUBLE.matcher(word).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(body));
            }
            if (PLAIN_DOUBLE.matcher(word).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(word));
            }
        } catch (NumberFormatException e) {
            // Out of range for its type: kept as text, like the game does.
        }
        if (word.equalsIgnoreCase("true")) {
            return ByteTag.ONE;
        }
        if (word.equalsIgnoreCase("false")) {
            return ByteTag.ZERO;
        }
        return StringTag.valueOf(word);
    }

    // Skips a comma and surrounding whitespace; false when no comma follows.
    private boolean skipSeparator() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        reader.skipWhitespace();
        reader.expect(c);
    }
}
