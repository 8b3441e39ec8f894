/*
 * Builds the mod's sorting config: items handled per tick, a search timeout, a pause switch, debug
 * flags, limits on route depth and node count, and an isolation alert toggle. It keeps the loaded
 * config once its load event arrives, so save can write changes. isDebugMode lets a system
 * property or an environment variable override the configured debug flag.
 */
package art.suzusiro.sokosort.registry;

import art.suzusiro.sokosort.util.DebugLog;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = "sokosort")
public final class ModConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue FILTER_RATE =
            BUILDER.comment("1Tickに処理するアイテム数を指定する設定")
                    .defineInRange("filterRate", 1, 1, Integer.MAX_VALUE);

    public static final ModConfigSpec.IntValue FILTER_TIMEOUT =
            BUILDER.comment("フィルター探索を打ち切るまでの最大Tick数")
                    .defineInRange("filterTimeout", 30, 1, Integer.MAX_VALUE);

    public static final ModConfigSpec.BooleanValue WAIT_MODE =
            BUILDER.comment("搬送処理を一時停止する待機モードの有効/無効")
                    .define("wait", false);

    // プロパティ→環境変数→trueの順でデバッグフラグの既定値を決定
    private static final boolean DEBUG_DEFAULT =
            Boolean.parseBoolean(System.getProperty("sokosort.debug",
                    System.getenv().getOrDefault("SOKOSORT_DEBUG", "true")));

    public static final ModConfigSpec.BooleanValue DEBUG_MODE =
            BUILDER.comment("デバッグ情報の出力を有効にするか")
                    .define("debug", DEBUG_DEFAULT);

    public static final ModConfigSpec.EnumValue<DebugLog.Detail> DEBUG_DETAIL =
            BUILDER.comment("デバッグログの詳細度")
                    .defineEnum("debugDetail", DebugLog.Detail.NORMAL);

    public static final ModConfigSpec.IntValue MAX_DEPTH =
            BUILDER.comment("ルート探索時の最大深さ")
                    .defineInRange("maxDepth", 128, 1, Integer.MAX_VALUE);

    public static final ModConfigSpec.IntValue MAX_NODES =
            BUILDER.comment("ルート探索で訪れる最大ノード数")
                    .defineInRange("maxNodes", 2000, 1, Integer.MAX_VALUE);

    public static final ModConfigSpec.BooleanValue ISOLATION_ALERT =
            BUILDER.comment("隔離スロットが満杯になった際にチャットで通知するか")
                    .define("isolationAlert", true);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private static net.neoforged.fml.config.ModConfig CONFIG;

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event) {
        // ClientConfig listens to the same event, so comparing the spec by identity keeps each
        // CONFIG bound to its own file.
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

    /**
     * デバッグモードの状態を取得します。
     *
     * <p>システムプロパティ {@code sokosort.debug} が設定されていればそれを優先し、
     * 未設定の場合は環境変数 {@code SOKOSORT_DEBUG}、さらに未設定の場合は
     * {@link #DEBUG_MODE} の値を返します。これにより runtime でフラグを
     * 上書きできるとともに、設定ファイルでも制御可能です。</p>
     */
    public static boolean isDebugMode() {
        // A property that is present always wins, even when it is not "true": -Dsokosort.debug=0
        // returns false even if the config says true. The environment variable behaves the same
        // way, and the config value counts only when both are unset. The lookups run on every
        // call, unlike DEBUG_DEFAULT.
        String prop = System.getProperty("sokosort.debug");
        if (prop != null) {
            return Boolean.parseBoolean(prop);
        }
        String env = System.getenv("SOKOSORT_DEBUG");
        if (env != null) {
            return Boolean.parseBoolean(env);
        }
        return DEBUG_MODE.get();
    }
}
