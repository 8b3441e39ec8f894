/*
 * Decides whether an item stack belongs to a filter, using include and exclude sets of items and
 * item tags, plus an enabled flag and a priority. matches checks these in a fixed order. It treats
 * a tag in the namespace mod as meaning any item from the namespace named by the tag's path, not
 * as a registry tag. toTag/toJson and fromTag/fromJson convert the rule to and from NBT and JSON
 * with the same keys (prio, enabled, items_inc, items_exc, tags_inc, tags_exc), writing items and
 * tags as resource-location strings. Reading drops unknown item ids and tags that do not exist,
 * and matches also removes tags that have stopped existing.
 */
package art.suzusiro.sokosort.filter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class FilterRule {

    public final Set<Item> includeItems = new HashSet<>();
    public final Set<Item> excludeItems = new HashSet<>();
    public final Set<TagKey<Item>> includeTags = new HashSet<>();
    public final Set<TagKey<Item>> excludeTags = new HashSet<>();
    public boolean enabled = true;
    /**
     * priority is stored and serialized here, but matches never reads it.
     */
    public int priority = 1;

    /** MODタグ判定 */
    private static boolean isModTag(TagKey<Item> tag) {
        return tag.location().getNamespace().equals("mod");
    }

    /** MODタグ一致判定 */
    private static boolean matchesTag(ItemStack stack, TagKey<Item> tag) {
        // For a mod tag, the tag's path names an item namespace: mod:examplemod matches
        // examplemod:widget but not minecraft:stone. Every other tag uses the stack's real tag
        // membership.
        if (isModTag(tag)) {
            var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            return id.getNamespace().equals(tag.location().getPath());
        }
        return stack.is(tag);
    }

    /** タグが実在するかチェック */
    private static boolean isExistingTag(TagKey<Item> tag) {
        if (isModTag(tag)) {
            return true; // MODタグは常に有効
        }
        // Scans every item tag name the registry currently knows for an equal key, so each check
        // costs time in proportion to the number of tags.
        return BuiltInRegistries.ITEM.getTagNames().anyMatch(t -> t.equals(tag));
    }

    /** アイテムがルールに一致するか判定 */
    public boolean matches(ItemStack stack) {
        // Order settles conflicts. An item in both item sets is rejected. An item in includeItems
        // passes even when it carries an excluded tag, and an excluded tag beats any included tag.
        // Example: with includeItems {minecraft:stone} and excludeTags {minecraft:logs}, stone
        // returns true at the include-item step, oak_log returns false at the exclude-tag loop,
        // and dirt reaches the final false.
        if (!enabled) return false;
        Item item = stack.getItem();

        // アイテム除外優先
        if (excludeItems.contains(item)) return false;
        // アイテム包含
        if (includeItems.contains(item)) return true;

        // タグ除外
        for (Iterator<TagKey<Item>> it = excludeTags.iterator(); it.hasNext();) {
            TagKey<Item> tag = it.next();
            // A tag that no longer exists is removed through the iterator itself, which avoids
            // ConcurrentModificationException during the loop. As a result, matches can change the
            // rule's tag sets. Mod tags are never removed, because isExistingTag always accepts
            // them.
            if (!isExistingTag(tag)) {
                it.remove();
                continue;
            }
            if (matchesTag(stack, tag)) return false;
        }
        // タグ包含
        for (Iterator<TagKey<Item>> it = includeTags.iterator(); it.hasNext();) {
            TagKey<Item> tag = it.next();
            if (!isExistingTag(tag)) {
                it.remove();
                continue;
            }
            if (matchesTag(stack, tag)) return true;
        }
        // An enabled rule whose four sets are all empty rejects every stack.
        return false;
    }

    /**
     * The sets are HashSets, so the order of each written list is not fixed; the readers rebuild
     * sets and do not depend on order.
     */
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("prio", priority);
        tag.putBoolean("enabled", enabled);

        ListTag incItems = new ListTag();
        for (Item item : includeItems) {
            String id = BuiltInRegistries.ITEM.getKey(item).toString();
            incItems.add(StringTag.valueOf(id));
        }
        tag.put("items_inc", incItems);

        ListTag excItems = new ListTag();
        for (Item item : excludeItems) {
            String id = BuiltInRegistries.ITEM.getKey(item).toString();
            excItems.add(StringTag.valueOf(id));
        }
        tag.put("items_exc", excItems);

        ListTag incTags = new ListTag();
        for (var t : includeTags) {
            String id = t.location().toString();
            incTags.add(StringTag.valueOf(id));
        }
        tag.put("tags_inc", incTags);

        ListTag excTags = new ListTag();
        for (var t : excludeTags) {
            String id = t.location().toString();
            excTags.add(StringTag.valueOf(id));
        }
        tag.put("tags_exc", excTags);
        return tag;
    }

    /**
     * Mirrors toTag using JsonArray in place of ListTag. This object form is what
     * FilterPreset.toJson stores under filters.
     */
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("prio", priority);
        obj.addProperty("enabled", enabled);

        JsonArray incItems = new JsonArray();
        for (Item item : includeItems) {
            String id = BuiltInRegistries.ITEM.getKey(item).toString();
            incItems.add(id);
        }
        obj.add("items_inc", incItems);

        JsonArray excItems = new JsonArray();
        for (Item item : excludeItems) {
            String id = BuiltInRegistries.ITEM.getKey(item).toString();
            excItems.add(id);
        }
        obj.add("items_exc", excItems);

        JsonArray incTags = new JsonArray();
        for (var t : includeTags) {
            String id = t.location().toString();
            incTags.add(id);
        }
        obj.add("tags_inc", incTags);

        JsonArray excTags = new JsonArray();
        for (var t : excludeTags) {
            String id = t.location().toString();
            excTags.add(id);
        }
        obj.add("tags_exc", excTags);
        return obj;
    }

    public static FilterRule fromJson(JsonObject obj) {
        FilterRule rule = new FilterRule();
        // A missing prio or enabled defaults to 1 or true, and a missing list leaves its set
        // empty.
        rule.priority = obj.has("prio") ? obj.get("prio").getAsInt() : 1;
        rule.enabled = obj.has("enabled") ? obj.get("enabled").getAsBoolean() : true;

        if (obj.has("items_inc")) {
            for (JsonElement e : obj.getAsJsonArray("items_inc")) {
                // ResourceLocation.parse throws on a malformed id, which aborts the whole rule;
                // FilterPreset.fromJson then uses an empty rule instead. A well-formed id that is
                // not in the item registry is skipped silently.
                var id = ResourceLocation.parse(e.getAsString());
                BuiltInRegistries.ITEM.getOptional(id).ifPresent(rule.includeItems::add);
            }
        }
        if (obj.has("items_exc")) {
            for (JsonElement e : obj.getAsJsonArray("items_exc")) {
                var id = ResourceLocation.parse(e.getAsString());
                BuiltInRegistries.ITEM.getOptional(id).ifPresent(rule.excludeItems::add);
            }
        }
        if (obj.has("tags_inc")) {
            for (JsonElement e : obj.getAsJsonArray("tags_inc")) {
                var id = ResourceLocation.parse(e.getAsString());
                var key = TagKey.create(Registries.ITEM, id);
                // A tag that does not exist is dropped on load, while a mod tag is always kept.
                if (isExistingTag(key)) rule.includeTags.add(key);
            }
        }
        if (obj.has("tags_exc")) {
            for (JsonElement e : obj.getAsJsonArray("tags_exc")) {
                var id = ResourceLocation.parse(e.getAsString());
                var key = TagKey.create(Registries.ITEM, id);
                if (isExistingTag(key)) rule.excludeTags.add(key);
            }
        }
        return rule;
    }

    public static FilterRule fromTag(CompoundTag tag) {
        FilterRule rule = new FilterRule();
        rule.priority = tag.contains("prio") ? tag.getInt("prio") : 1;
        rule.enabled = tag.contains("enabled") ? tag.getBoolean("enabled") : true;

        // getList with TAG_STRING returns an empty list when the key is absent or holds another
        // type, so the lists need no contains check, unlike prio and enabled.
        ListTag incItems = tag.getList("items_inc", Tag.TAG_STRING);
        for (int i = 0; i < incItems.size(); i++) {
            var id = ResourceLocation.parse(incItems.getString(i));
            BuiltInRegistries.ITEM.getOptional(id).ifPresent(rule.includeItems::add);
        }
        ListTag excItems = tag.getList("items_exc", Tag.TAG_STRING);
        for (int i = 0; i < excItems.size(); i++) {
            var id = ResourceLocation.parse(excItems.getString(i));
            BuiltInRegistries.ITEM.getOptional(id).ifPresent(rule.excludeItems::add);
        }
        ListTag incTags = tag.getList("tags_inc", Tag.TAG_STRING);
        for (int i = 0; i < incTags.size(); i++) {
            var id = ResourceLocation.parse(incTags.getString(i));
            var key = TagKey.create(Registries.ITEM, id);
            if (isExistingTag(key)) rule.includeTags.add(key);
        }
        ListTag excTags = tag.getList("tags_exc", Tag.TAG_STRING);
        for (int i = 0; i < excTags.size(); i++) {
            var id = ResourceLocation.parse(excTags.getString(i));
            var key = TagKey.create(Registries.ITEM, id);
            if (isExistingTag(key)) rule.excludeTags.add(key);
        }
        return rule;
    }
}
