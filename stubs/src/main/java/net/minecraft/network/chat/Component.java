// Stand-in for Minecraft's Component: text that is literal or translated, with appended siblings.
package net.minecraft.network.chat;

import com.google.gson.*;
import java.math.BigDecimal;
import net.minecraft.core.HolderLookup;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    class Serializer {
        /**
         * The provider is ignored in toJson and fromJson, where Minecraft serializes through
         * registry-aware ops built from it.
         */
        public static String toJson(Component component, HolderLookup.Provider provider) {
            return write(component).toString();
        }

        public static MutableComponent fromJson(String json, HolderLookup.Provider provider) {
            JsonElement element = json == null ? JsonNull.INSTANCE : JsonParser.parseString(json);
            return element.isJsonNull() ? null : read(element);
        }

        private static JsonObject write(Component component) {
            MutableComponent c = (MutableComponent) component;
            JsonObject object = new JsonObject();
            object.addProperty(c.text != null ? "text" : "translate", c.text != null ? c.text : c.key);
            JsonArray with = new JsonArray();
            JsonArray extra = new JsonArray();
            for (Object arg : c.args) {
                with.add(arg instanceof Component a ? write(a) : arg instanceof Number n ? new JsonPrimitive(n)
                        : arg instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(arg)));
            }
            c.siblings.forEach(sibling -> extra.add(write(sibling)));
            if (!with.isEmpty()) {
                object.add("with", with);
            }
            if (!extra.isEmpty()) {
                object.add("extra", extra);
            }
            return object;
        }

        private static MutableComponent read(JsonElement element) {
            if (element.isJsonPrimitive()) {
                return literal(element.getAsString());
            }
            JsonObject object = element.getAsJsonObject();
            JsonArray with = object.has("with") ? object.getAsJsonArray("with") : new JsonArray();
            MutableComponent c = object.has("text") ? literal(object.get("text").getAsString())
                    : translatable(object.get("translate").getAsString(), with.asList().stream().map(Serializer::readArg).toArray());
            if (object.has("extra")) {
                object.getAsJsonArray("extra").forEach(sibling -> c.append(read(sibling)));
            }
            return c;
        }

        private static Object readArg(JsonElement element) {
            if (!(element instanceof JsonPrimitive p)) {
                return read(element);
            } else if (!p.isNumber()) {
                return p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
            }
            BigDecimal n = p.getAsBigDecimal();
            return n.scale() > 0 ? (Object) n.doubleValue() : n.longValue() == n.intValue() ? (Object) n.intValue() : (Object) n.longValue();
        }
    }
}
