// Stand-in for Minecraft's TagParser: reads SNBT text (compounds, lists, strings, numbers) into tags.
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagParser {
    // After whitespace: a "- or '-quoted string (a backslash escapes the quote or itself), a word of letters,
    // digits and _.+-, or one other character ("" at the end).
    private static final Pattern TOKEN =
            Pattern.compile("(?s)\\s*(\"(?:[^\"\\\\]|\\\\[\"\\\\])*\"|'(?:[^'\\\\]|\\\\['\\\\])*'|[\\w.+-]+|.?)");
    private static final Pattern INTEGER = Pattern.compile("(?i)[-+]?(?:0|[1-9][0-9]*)[bsl]?");
    private static final Pattern DECIMAL =
            Pattern.compile("(?i)[-+]?(?:[0-9]+\\.?|[0-9]*\\.[0-9]+)(?:e[-+]?[0-9]+)?[fd]?");

    private final StringReader reader;
    private final Matcher tokens;

    private TagParser(String text) {
        reader = new StringReader(text);
        tokens = TOKEN.matcher(text);
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        parser.expect("{");
        CompoundTag tag = parser.readStruct();
        if (!parser.next().isEmpty()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    // The next token (TOKEN always matches where the last one ended); the reader's cursor marks it for errors.
    private String next() {
        tokens.find();
        reader.setCursor(tokens.start(1));
        return tokens.group(1);
    }

    private Tag readValue(String token) throws CommandSyntaxException {
        if (token.equals("{")) {
            return readStruct();
        }
        if (token.equals("[")) {
            return readList();
        }
        String text = text(token);
        if (text == null) {
            throw error("Expected value");
        }
        // A quoted string stays a string; a plain word may be a number or a boolean.
        return text.equals(token) ? typed(text) : StringTag.valueOf(text);
    }

    // Reads what follows the opening {.
    private CompoundTag readStruct() throws CommandSyntaxException {
        CompoundTag tag = new CompoundTag();
        for (String token = next(); !token.equals("}"); token = next()) {
            String key = text(token);
            if (key == null) {
                throw error("Expected key");
            }
            expect(":");
            tag.put(key, readValue(next()));
            if (expect(",", "}").equals("}")) {
                break;
            }
        }
        return tag;
    }

    // Reads what follows the opening [.
    private ListTag readList() throws CommandSyntaxException {
        ListTag list = new ListTag();
        for (String token = next(); !token.equals("]"); token = next()) {
            try {
                list.add(readValue(token));
            } catch (UnsupportedOperationException e) {
                throw error(e.getMessage());
            }
            if (expect(",", "]").equals("]")) {
                break;
            }
        }
        return list;
    }

    // The next token, which must be one of the expected ones.
    private String expect(String... expected) throws CommandSyntaxException {
        String token = next();
        if (!List.of(expected).contains(token)) {
            throw error("Expected '" + expected[expected.length - 1] + "'");
        }
        return token;
    }

    // The text of a quoted token (a lone quote is a one-character token) or of a plain word, else null.
    private static String text(String token) {
        if (token.length() > 1 && (token.charAt(0) == '"' || token.charAt(0) == '\'')) {
            return token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1");
        }
        return token.matches("[\\w.+-]+") ? token : null;
    }

    // A number typed by its suffix (b, s, L, f, d; none: int, or double if it has a '.'), true/false as a byte,
    // else a string (also a number out of its type's range, as in the game).
    private static Tag typed(String word) {
        char suffix = Character.toLowerCase(word.charAt(word.length() - 1));
        String body = word.substring(0, word.length() - 1);
        try {
            if (INTEGER.matcher(word).matches()) {
                return switch (suffix) {
                    case 'b' -> new NumericTag(Tag.TAG_BYTE, Byte.parseByte(body));
                    case 's' -> new NumericTag(Tag.TAG_SHORT, Short.parseShort(body));
                    case 'l' -> new NumericTag(Tag.TAG_LONG, Long.parseLong(body));
                    default -> new NumericTag(Tag.TAG_INT, Integer.parseInt(word));
                };
            }
            if (DECIMAL.matcher(word).matches() && (suffix == 'f' || suffix == 'd' || word.contains("."))) {
                return suffix == 'f' ? new NumericTag(Tag.TAG_FLOAT, Float.parseFloat(word))
                        : new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(word));
            }
        } catch (NumberFormatException ignored) {
        }
        if (word.matches("(?i)true|false")) {
            return new NumericTag(Tag.TAG_BYTE, (byte) (Boolean.parseBoolean(word) ? 1 : 0));
        }
        return StringTag.valueOf(word);
    }

    private CommandSyntaxException error(String text) {
        return new CommandSyntaxException(text, reader);
    }
}
