// Stand-in for Minecraft's MutableComponent: a literal or translated text whose siblings can be appended.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    // Exactly one of text / key is set; args belong to a translation.
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent ofLiteral(String text) {
        return new MutableComponent(Objects.requireNonNull(text), null, null);
    }

    static MutableComponent ofTranslation(String key, Object[] args) {
        return new MutableComponent(null, Objects.requireNonNull(key), args == null ? new Object[0] : args.clone());
    }

    String literalText() {
        return text;
    }

    String translationKey() {
        return key;
    }

    Object[] translationArgs() {
        return args.clone();
    }

    public MutableComponent append(Component sibling) {
        siblings.add(Objects.requireNonNull(sibling));
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (text != null) {
            out.append(text);
        } else {
            String format = Language.getInstance().getOrDefault(key);
            try {
                formatInto(format, out);
            } catch (IllegalArgumentException badFormat) {
                out.append(format);
            }
        }
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    // Supports %s, %d, %1$s / %1$d and %%; anything else rejects the whole format.
    private void formatInto(String format, StringBuilder out) {
        StringBuilder part = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < format.length()) {
            char c = format.charAt(i);
            if (c != '%') {
                part.append(c);
                i++;
                continue;
            }
            if (i + 1 >= format.length()) {
                throw new IllegalArgumentException("Dangling % in " + format);
            }
            char d = format.charAt(i + 1);
            if (d == '%') {
                part.append('%');
                i += 2;
                continue;
            }
            int index;
            int j = i + 1;
            while (j < format.length() && Character.isDigit(format.charAt(j))) {
                j++;
            }
            if (j > i + 1) {
                if (j + 1 >= format.length() || format.charAt(j) != '$') {
                    throw new IllegalArgumentException("Bad positional argument in " + format);
                }
                index = Integer.parseInt(format.substring(i + 1, j)) - 1;
                j++;
            } else {
                index = next++;
            }
            char type = format.charAt(j);
            if (type != 's' && type != 'd') {
                throw new IllegalArgumentException("Unsupported format in " + format);
            }
            if (index < 0 || index >= args.length) {
                throw new IllegalArgumentException("Missing argument " + (index + 1) + " for " + format);
            }
            part.append(args[index] instanceof Component c2 ? c2.getString() : String.valueOf(args[index]));
            i = j + 1;
        }
        out.append(part);
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args == null ? null : args.clone());
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent other
                && Objects.equals(text, other.text)
                && Objects.equals(key, other.key)
                && Arrays.equals(args, other.args)
                && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), siblings);
    }

    @Override
    public String toString() {
        String contents = text != null
                ? "literal{" + text + "}"
                : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        return siblings.isEmpty() ? contents : contents + "[siblings=" + siblings + "]";
    }
}
