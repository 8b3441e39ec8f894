// Stand-in for Minecraft's Component: text that is literal or translated, with appended siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.util.List;
import net.minecraft.core.HolderLookup;
import org.jetbrains.annotations.Nullable;

public interface Component {
    String getString();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return MutableComponent.ofLiteral(text);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.ofTranslation(key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.ofTranslation(key, args);
    }

    static MutableComponent empty() {
        return MutableComponent.ofLiteral("");
    }

    class Serializer {
        private Serializer() {
        }

        public static String toJson(Component component, HolderLookup.Provider provider) {
            return write(component, true).toString();
        }

        @Nullable
        public static MutableComponent fromJson(String json, HolderLookup.Provider provider) {
            if (json == null) {
                return null;
            }
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? null : read(element);
        }

        // A plain literal may be written as a bare string; component arguments always use the object form,
        // so that they stay distinguishable from string arguments.
        private static JsonElement write(Component component, boolean allowShort) {
            MutableComponent mc = component instanceof MutableComponent m ? m : component.copy();
            List<Component> siblings = mc.getSiblings();
            if (allowShort && mc.literalText() != null && siblings.isEmpty()) {
                return new JsonPrimitive(mc.literalText());
            }
            JsonObject object = new JsonObject();
            if (mc.literalText() != null) {
                object.addProperty("text", mc.literalText());
            } else {
                object.addProperty("translate", mc.translationKey());
                Object[] args = mc.translationArgs();
                if (args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : args) {
                        with.add(writeArg(arg));
                    }
                    object.add("with", with);
                }
            }
            if (!siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : siblings) {
                    extra.add(write(sibling, true));
                }
                object.add("extra", extra);
            }
            return object;
        }

        private static JsonElement writeArg(Object arg) {
            if (arg instanceof Component c) {
                return write(c, false);
            } else if (arg instanceof Number n) {
                return new JsonPrimitive(n);
            } else if (arg instanceof Boolean b) {
                return new JsonPrimitive(b);
            }
            return new JsonPrimitive(String.valueOf(arg));
        }

        private static MutableComponent read(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return Component.literal(element.getAsString());
            }
            if (element.isJsonArray()) {
                // An array is its first element with the rest appended.
                JsonArray array = element.getAsJsonArray();
                MutableComponent first = read(array.get(0));
                for (int i = 1; i < array.size(); i++) {
                    first.append(read(array.get(i)));
                }
                return first;
            }
            JsonObject object = element.getAsJsonObject();
            MutableComponent result;
            if (object.has("text")) {
                result = Component.literal(object.get("text").getAsString());
            } else if (object.has("translate")) {
                String key = object.get("translate").getAsString();
                if (object.has("with")) {
                    JsonArray with = object.getAsJsonArray("with");
                    Object[] args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = readArg(with.get(i));
                    }
                    result = Component.translatable(key, args);
                } else {
                    result = Component.translatable(key);
                }
            } else {
                throw new IllegalArgumentException("Not a component: " + element);
            }
            if (object.has("extra")) {
                for (JsonElement sibling : object.getAsJsonArray("extra")) {
                    result.append(read(sibling));
                }
            }
            return result;
        }

        private static Object readArg(JsonElement element) {
            if (!element.isJsonPrimitive()) {
                return read(element);
            }
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            } else if (primitive.isNumber()) {
                BigDecimal number = primitive.getAsBigDecimal();
                try {
                    return number.intValueExact();
                } catch (ArithmeticException notInt) {
                    try {
                        return number.longValueExact();
                    } catch (ArithmeticException notLong) {
                        return number.doubleValue();
                    }
                }
            }
            return primitive.getAsString();
        }
    }
}
