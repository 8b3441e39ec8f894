// Stand-in for NeoForge's DeferredHolder: the value of a deferred registration, once the registry is filled.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    @Nullable
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation name) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, name));
    }

    @Override
    public T get() {
        // Only bind sets the value in this stub, while NeoForge's holder looks its key up in the
        // registry.
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + key);
        return value;
    }

    void bind(T value) { this.value = value; }

    public ResourceLocation getId() { return key.location(); }
}
