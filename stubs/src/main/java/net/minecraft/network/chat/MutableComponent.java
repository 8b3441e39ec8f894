// Stand-in for Minecraft's MutableComponent: a literal or translated text whose siblings can be appended.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;

/**
 * Has no Style, so equals and hashCode ignore formatting, unlike the game's.
 */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?(.?)");
    // Either text (a literal) or key and args (a translation).
    final String text;
    final String key;
    final Object[] args;
    final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args == null ? new Object[0] : args.clone();
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    // Fills in %s, %d, %1$s and %%; any other format, or a missing argument, leaves the translation as it is.
    private String translate() {
        String format = Language.getInstance().getOrDefault(key);
        int[] next = {0};
        try {
            return FORMAT.matcher(format).replaceAll(m -> {
                String type = m.group(2);
                if (type.equals("%")) {
                    return "%";
                } else if (!type.equals("s") && !type.equals("d")) {
                    throw new IllegalArgumentException(format);
                }
                Object arg = args[m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next[0]++];
                return Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            });
        } catch (RuntimeException badFormat) {
            return format;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), siblings);
    }
}
