/*
 * Registers the menu types for the sorting chest and filter screens under the sokosort namespace
 * through a deferred register. The MENUS register must be attached to the mod event bus before the
 * holders below can resolve.
 */
package art.suzusiro.sokosort.registry;

import art.suzusiro.sokosort.menu.FilterMenu;
import art.suzusiro.sokosort.menu.SortingChestMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "sokosort");

    /**
     * Each MenuType is built from a menu constructor reference, which the client calls to create
     * its copy of the menu when the server opens one.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<SortingChestMenu>> SORTING_CHEST_MENU =
            MENUS.register("sorting_chest", () ->
                    new MenuType<>(SortingChestMenu::new, FeatureFlags.VANILLA_SET));

    public static final DeferredHolder<MenuType<?>, MenuType<FilterMenu>> FILTER_MENU =
            MENUS.register("filter", () ->
                    new MenuType<>(FilterMenu::new, FeatureFlags.VANILLA_SET));

}
