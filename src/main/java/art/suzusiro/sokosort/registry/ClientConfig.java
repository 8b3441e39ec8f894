/*
 * Defines a config spec with a single integer option for how tags are displayed. It keeps the
 * loaded config once its load event arrives, so save can write changes to disk at any time; save
 * does nothing until that has happened.
 */
package art.suzusiro.sokosort.registry;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = "sokosort")
public final class ClientConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // 0=FULL,1=END,2=SCROLL
    public static final ModConfigSpec.IntValue TAG_DISPLAY_MODE =
            BUILDER.comment("タグの表示形式 0=FULL 1=END 2=SCROLL")
                    .defineInRange("tagDisplayMode", 0, 0, 2);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private static net.neoforged.fml.config.ModConfig CONFIG;

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        // The load event fires for every config of the mod, so the identity check binds CONFIG
        // only to this spec's file.
        if (event.getConfig().getSpec() == SPEC) {
            CONFIG = event.getConfig();
        }
    }

    /**
     * 設定を即時に保存します。
     */
    public static void save() {
        if (CONFIG != null) {
            CONFIG.getLoadedConfig().save();
        }
    }
}
