/*
 * Holds one named sort-filter preset: descriptive metadata, a display name, an icon, a tooltip and
 * the FilterRule it applies. fromJson reads a preset object and resolves a localized name or
 * tooltip object to one string for the client's selected language. It builds the rule from either
 * a JSON object or an SNBT string. toJson writes the preset back, storing the name and tooltip
 * under the current language key only. Both directions read the language from the running
 * Minecraft client instance.
 */
package art.suzusiro.sokosort.filter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

public class FilterPreset {
    public final String id;
    public final int version;
    public final String author;
    public final String createdAt;
    public final String displayName;
    public final String displayIcon;
    public final String tooltip;
    public final FilterRule rule;
    
    public FilterPreset(String id, int version, String author, String createdAt, String displayName, String displayIcon, String tooltip, FilterRule rule) {
        this.id = id;
        this.version = version;
        this.author = author;
        this.createdAt = createdAt;
        this.displayName = displayName;
        this.displayIcon = displayIcon;
        this.tooltip = tooltip;
        this.rule = rule;
    }
    
    /**
     * Shorthand for presets built in code: empty id, author and creation text, and version 1.
     */
    public FilterPreset(String displayName, String displayIcon, String tooltip, FilterRule rule) {
        this("", 1, "", "", displayName, displayIcon, tooltip, rule);
    }
    
    /**
     * Resolves a language-keyed object by trying the selected language, then en_us, then whichever
     * entry the iterator yields first. An empty object has no entry, so next() throws
     * NoSuchElementException; the calls in fromJson sit outside its try block.
     */
    private static String pickLangString(JsonObject obj) {
        String lang = Minecraft.getInstance().getLanguageManager().getSelected();
        if (obj.has(lang)) return obj.get(lang).getAsString();
        if (obj.has("en_us")) return obj.get("en_us").getAsString();
        return obj.entrySet().iterator().next().getValue().getAsString();
    }
    
    public static FilterPreset fromJson(JsonObject obj) {
        String id = obj.has("id") ? obj.get("id").getAsString() : "";
        int ver = obj.has("version") ? obj.get("version").getAsInt() : 1;
        String author = obj.has("author") ? obj.get("author").getAsString() : "";
        String created = obj.has("created_at") ? obj.get("created_at").getAsString() : "";
        
        JsonElement nameElem = obj.get("display_name");
        // display_name and tooltip may each be a plain string or a language object, and a missing
        // key gives an empty string.
        String name = nameElem == null ? "" : nameElem.isJsonObject()
                ? pickLangString(nameElem.getAsJsonObject()) : nameElem.getAsString();
        String icon = obj.has("display_icon") ? obj.get("display_icon").getAsString() : "";
        
        JsonElement tipElem = obj.get("tooltip");
        String tip = tipElem == null ? "" : tipElem.isJsonObject()
                ? pickLangString(tipElem.getAsJsonObject()) : tipElem.getAsString();
        
        // Any exception while building the rule still yields the preset, with a fresh FilterRule
        // that matches nothing. Such exceptions include a missing filters key (a null element), an
        // SNBT syntax error or an unparsable id.
        try {
            JsonElement filtersElem = obj.get("filters");
            FilterRule rule;
            if (filtersElem.isJsonObject()) {
                rule = FilterRule.fromJson(filtersElem.getAsJsonObject());
            } else {
                String filterStr = filtersElem.getAsString();
                CompoundTag tag = TagParser.parseTag(filterStr);
                rule = FilterRule.fromTag(tag);
            }
            return new FilterPreset(id, ver, author, created, name, icon, tip, rule);
        } catch (Exception e) {
            return new FilterPreset(id, ver, author, created, name, icon, tip, new FilterRule());
        }
    }
    
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", id);
        obj.addProperty("version", version);
        obj.addProperty("author", author);
        obj.addProperty("created_at", createdAt);
        
        JsonObject nameObj = new JsonObject();
        // The name and tooltip are written as single-entry objects keyed by the current language.
        // A file saved under ja_jp and reloaded under en_us still shows the same text, because
        // pickLangString falls through to the first entry.
        String lang = Minecraft.getInstance().getLanguageManager().getSelected();
        nameObj.addProperty(lang, displayName);
        obj.add("display_name", nameObj);
        
        obj.addProperty("display_icon", displayIcon);
        
        JsonObject tipObj = new JsonObject();
        tipObj.addProperty(lang, tooltip);
        obj.add("tooltip", tipObj);
        
        // filters is always written in object form, never as SNBT, so a preset loaded from SNBT
        // changes format when saved.
        obj.add("filters", rule.toJson());
        return obj;
    }
}
