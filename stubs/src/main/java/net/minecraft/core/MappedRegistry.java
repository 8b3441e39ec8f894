// Stand-in for Minecraft's MappedRegistry: values kept in insertion order, tags read from data/*/tags/.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.neoforged.fml.loading.FMLLoader;

import org.jetbrains.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new LinkedHashMap<>();
    private boolean tagsStale = true;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public void register(ResourceLocation name, T value) {
        if (byId.containsKey(name)) {
            throw new IllegalStateException("Duplicate registration " + name + " in " + key.location());
        }
        byId.put(name, value);
        byValue.put(value, name);
        tagsStale = true;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    @Nullable
    public ResourceLocation getKey(T value) { return byValue.get(value); }

    @Override
    @Nullable
    public T get(@Nullable ResourceLocation name) { return name == null ? null : byId.get(name); }

    @Override
    public Optional<T> getOptional(@Nullable ResourceLocation name) { return Optional.ofNullable(name == null ? null : byId.get(name)); }

    @Override
    public boolean containsKey(ResourceLocation name) { return byId.containsKey(name); }

    @Override
    public Stream<TagKey<T>> getTagNames() { return tags().keySet().stream(); }

    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }

    /** Host: whether the value is in the tag. */
    public boolean isInTag(T value, TagKey<T> tag) {
        Set<T> members = tags().get(tag);
        return members != null && members.contains(value);
    }

    /** Host: the tags that hold the value. */
    public Stream<TagKey<T>> tagsOf(T value) {
        return tags().entrySet().stream().filter(e -> e.getValue().contains(value)).map(Map.Entry::getKey);
    }

    /** Reads every data/<ns>/tags/<registry>/*.json on the class path again after new registrations. */
    private Map<TagKey<T>, Set<T>> tags() {
        // Unlike the game, tags are read from the class path whenever registrations have made them
        // stale, not bound from data packs; #tag entries are not expanded, and unregistered ids
        // are dropped silently.
        if (!tagsStale) return tags;
        tagsStale = false;
        tags.clear();
        String folder = key.location().getPath();
        Map<ResourceLocation, Resource> files = FMLLoader.listClasspathResources("data", "tags/" + folder, p -> p.getPath().endsWith(".json"));
        for (Map.Entry<ResourceLocation, Resource> file : files.entrySet()) {
            String path = file.getKey().getPath();
            String name = path.substring(("tags/" + folder + "/").length(), path.length() - ".json".length());
            Set<T> members = new HashSet<>();
            try (Reader reader = new InputStreamReader(file.getValue().open(), StandardCharsets.UTF_8)) {
                JsonObject obj = JsonParser.parseReader(reader).getAsJsonObject();
                for (JsonElement e : obj.getAsJsonArray("values")) {
                    getOptional(ResourceLocation.tryParse(e.getAsString())).ifPresent(members::add);
                }
            } catch (IOException e) {
                continue;
            }
            tags.put(TagKey.create(key, ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(), name)), members);
        }
        return tags;
    }
}
