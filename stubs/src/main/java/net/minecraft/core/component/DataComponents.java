// Stand-in for Minecraft's DataComponents: the item data kinds the mod uses.
package net.minecraft.core.component;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("minecraft:custom_data",
            data -> data.copyTag(), tag -> CustomData.of((CompoundTag) tag));
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("minecraft:custom_name",
            name -> StringTag.valueOf(Component.Serializer.toJson(name, null)),
            tag -> Component.Serializer.fromJson(tag.getAsString(), null));

    /** Host: every kind, for reading saved stacks. */
    public static final List<DataComponentType<?>> ALL = List.of(CUSTOM_DATA, CUSTOM_NAME);
}
