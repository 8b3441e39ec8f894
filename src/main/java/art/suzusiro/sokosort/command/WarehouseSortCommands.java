/*
 * Builds the /sokosort command tree with Brigadier and links each subcommand to a ModConfig
 * setting or to an action. Every subcommand is gated by the same permission level, while the bare
 * root and its help stay open. Each node also has a help child, and running most nodes without
 * arguments prints their help. Setters write the value, call ModConfig.save, then report the new
 * value. The items subcommand hands off to ItemDumpScheduler, which keeps dropping items on later
 * ticks.
 */
package art.suzusiro.sokosort.command;

import art.suzusiro.sokosort.registry.ModConfig;
import art.suzusiro.sokosort.util.DebugLog;
import art.suzusiro.sokosort.util.SortingChestLogger;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * SokoSort 用のコマンドを登録するクラス。
 */
public final class WarehouseSortCommands {

    /**
     * Level passed to hasPermission on every subcommand; the root literal has no requires, so a
     * source below this level can still run /sokosort and /sokosort help but cannot use any
     * subcommand.
     */
    private static final int REQUIRED_PERMISSION_LEVEL = 2;

    private WarehouseSortCommands() {
    }

    /**
     * コマンドの登録イベントを処理します。
     */
    public static void onRegister(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The root's own executes and the rootHelp child both call sendRootHelp, so /sokosort and
        // /sokosort help print the same lines.
        dispatcher.register(
                Commands.literal("sokosort")
                        .executes(ctx -> sendRootHelp(ctx.getSource()))
                        .then(rootHelp())
                        .then(filterRateCommand())
                        .then(filterTimeoutCommand())
                        .then(waitCommand())
                        .then(debugCommand())
                        .then(itemsCommand())
                        .then(logCommand())
                        .then(maxDepthCommand())
                        .then(maxNodesCommand())
        );
    }

    private static LiteralArgumentBuilder<CommandSourceStack> filterRateCommand() {
        // Bare filterRate prints its help; the integer branch sets FILTER_RATE.
        return Commands.literal("filterRate")
                .requires(src -> src.hasPermission(REQUIRED_PERMISSION_LEVEL))
                .executes(ctx -> sendHelp(ctx.getSource(), "command.sokosort.help.filter_rate"))
                .then(help("command.sokosort.help.filter_rate"))
                .then(Commands.argument("value", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            // The lower bound of 1 lets the parser reject 0 and negative numbers
                            // before this lambda runs, so value is at least 1 here.
                            int value = IntegerArgumentType.getInteger(ctx, "value");
                            ModConfig.FILTER_RATE.set(value);
                            ModConfig.save();
                            // The true flag also broadcasts the change to other operators, unlike
                            // help output, which only the sender sees.
                            ctx.getSource().sendSuccess(() ->
                                    Component.translatable("message.sokosort.filter_rate", value), true);
                            // The value becomes the command result, so /sokosort filterRate 5
                            // yields 5.
                            return value;
                        }));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> filterTimeoutCommand() {
        // Same shape as filterRate; only the config entry FILTER_TIMEOUT and the message key
        // differ.
        return Commands.literal("filterTimeout")
                .requires(src -> src.hasPermission(REQUIRED_PERMISSION_LEVEL))
                .executes(ctx -> sendHelp(ctx.getSource(), "command.sokosort.help.filter_timeout"))
                .then(help("command.sokosort.help.filter_timeout"))
                .then(Commands.argument("value", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            int value = IntegerArgumentType.getInteger(ctx, "value");
                            ModConfig.FILTER_TIMEOUT.set(value);
                            ModConfig.save();
                            ctx.getSource().sendSuccess(() ->
                                    Component.translatable("message.sokosort.filter_timeout", value), true);
                            return value;
                        }));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> waitCommand() {
        // on and off are separate literals rather than a boolean argument, and each executes is
        // attached to its literal, so /sokosort wait on sets the flag while /sokosort wait on help
        // only prints text.
        return Commands.literal("wait")
                .requires(src -> src.hasPermission(REQUIRED_PERMISSION_LEVEL))
                .executes(ctx -> sendHelp(ctx.getSource(), "command.sokosort.help.wait"))
                .then(help("command.sokosort.help.wait"))
                .then(Commands.literal("on").then(help("command.sokosort.help.wait_on"))
                        .executes(ctx -> {
                            ModConfig.WAIT_MODE.set(true);
                            ModConfig.save();
                            ctx.getSource().sendSuccess(() ->
                                    Component.translatable("message.sokosort.wait_on"), true);
                            // Toggles return a fixed 1 because there is no number to report.
                            return 1;
                        }))
                .then(Commands.literal("off").then(help("command.sokosort.help.wait_off"))
                        .executes(ctx -> {
                            ModConfig.WAIT_MODE.set(false);
                            ModConfig.save();
                            ctx.getSource().sendSuccess(() ->
                                    Component.translatable("message.sokosort.wait_off"), true);
                            return 1;
                        }));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> debugCommand() {
        // Besides on and off, a level branch picks a DebugLog.Detail; bare /sokosort debug level
        // prints its help, and full, detail and normal each go through setDebugLevel.
        return Commands.literal("debug")
                .requires(src -> src.hasPermission(REQUIRED_PERMISSION_LEVEL))
                .executes(ctx -> sendHelp(ctx.getSource(), "command.sokosort.help.debug"))
                .then(help("command.sokosort.help.debug"))
                .then(Commands.literal("on").then(help("command.sokosort.help.debug_on"))
                        .executes(ctx -> {
                            // Only DEBUG_MODE is written here; DEBUG_DETAIL keeps whatever was
                            // last set through the level branch.
                            ModConfig.DEBUG_MODE.set(true);
                            ModConfig.save();
                            ctx.getSource().sendSuccess(() ->
                                    Component.translatable("message.sokosort.debug_on"), true);
                            return 1;
                        }))
                .then(Commands.literal("off").then(help("command.sokosort.help.debug_off"))
                        .executes(ctx -> {
                            ModConfig.DEBUG_MODE.set(false);
                            ModConfig.save();
                            ctx.getSource().sendSuccess(() ->
                                    Component.translatable("message.sokosort.debug_off"), true);
                            return 1;
                        }))
                .then(Commands.literal("level")
                        .executes(ctx -> sendHelp(ctx.getSource(), "command.sokosort.help.debug_level"))
                        .then(help("command.sokosort.help.debug_level"))
                        .then(Commands.literal("full")
                                .then(help("command.sokosort.help.debug_level_full"))
                                .executes(ctx -> setDebugLevel(ctx.getSource(), DebugLog.Detail.FULL, "message.sokosort.debug_level_full")))
                        .then(Commands.literal("detail")
                                .then(help("command.sokosort.help.debug_level_detail"))
                                .executes(ctx -> setDebugLevel(ctx.getSource(), DebugLog.Detail.DETAIL, "message.sokosort.debug_level_detail")))
                        .then(Commands.literal("normal")
                                .then(help("command.sokosort.help.debug_level_normal"))
                                .executes(ctx -> setDebugLevel(ctx.getSource(), DebugLog.Detail.NORMAL, "message.sokosort.debug_level_normal"))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> itemsCommand() {
        // Unlike the setters, bare items acts instead of printing help, so its help text is
        // reached only through /sokosort items help.
        return Commands.literal("items")
                .requires(src -> src.hasPermission(REQUIRED_PERMISSION_LEVEL))
                .then(help("command.sokosort.help.items"))
                .executes(ctx -> {
                    CommandSourceStack src = ctx.getSource();
                    // With no position given, the drop point is the executing source's own
                    // position.
                    return dropAllItems(src, src.getPosition());
                })
                .then(Commands.argument("pos", Vec3Argument.vec3())
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            // Vec3Argument resolves relative and local coordinates against the
                            // source, so ~ ~1 ~ drops one block above it.
                            Vec3 pos = Vec3Argument.getVec3(ctx, "pos");
                            return dropAllItems(src, pos);
                        }));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> logCommand() {
        // Takes no argument; it dumps through SortingChestLogger for the source's level and sends
        // the confirmation only after dump returns.
        return Commands.literal("log")
                .requires(src -> src.hasPermission(REQUIRED_PERMISSION_LEVEL))
                .then(help("command.sokosort.help.log"))
                .executes(ctx -> {
                    // The source's level is used, so the dump covers the dimension the command
                    // runs in.
                    SortingChestLogger.dump(ctx.getSource().getLevel());
                    ctx.getSource().sendSuccess(() ->
                            Component.translatable("message.sokosort.log_complete"), true);
                    return 1;
                });
    }

    private static LiteralArgumentBuilder<CommandSourceStack> maxDepthCommand() {
        // Same shape as filterRate, writing MAX_DEPTH, with the same lower bound of 1 and the
        // value returned as the result.
        return Commands.literal("maxDepth")
                .requires(src -> src.hasPermission(REQUIRED_PERMISSION_LEVEL))
                .executes(ctx -> sendHelp(ctx.getSource(), "command.sokosort.help.max_depth"))
                .then(help("command.sokosort.help.max_depth"))
                .then(Commands.argument("value", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            int value = IntegerArgumentType.getInteger(ctx, "value");
                            ModConfig.MAX_DEPTH.set(value);
                            ModConfig.save();
                            ctx.getSource().sendSuccess(() ->
                                    Component.translatable("message.sokosort.max_depth", value), true);
                            return value;
                        }));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> maxNodesCommand() {
        // Same shape as maxDepth, writing MAX_NODES instead.
        return Commands.literal("maxNodes")
                .requires(src -> src.hasPermission(REQUIRED_PERMISSION_LEVEL))
                .executes(ctx -> sendHelp(ctx.getSource(), "command.sokosort.help.max_nodes"))
                .then(help("command.sokosort.help.max_nodes"))
                .then(Commands.argument("value", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            int value = IntegerArgumentType.getInteger(ctx, "value");
                            ModConfig.MAX_NODES.set(value);
                            ModConfig.save();
                            ctx.getSource().sendSuccess(() ->
                                    Component.translatable("message.sokosort.max_nodes", value), true);
                            return value;
                        }));
    }

    /**
     * Shared by the three level literals; the caller picks messageKey so each level confirms with
     * its own text, and like the other toggles it returns 1.
     */
    private static int setDebugLevel(CommandSourceStack src, DebugLog.Detail level, String messageKey) {
        ModConfig.DEBUG_DETAIL.set(level);
        ModConfig.save();
        src.sendSuccess(() -> Component.translatable(messageKey), true);
        return 1;
    }

    /**
     * Builds a help child that prints the given keys; varargs would allow several lines, though
     * every caller here passes one key.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> help(String... keys) {
        return Commands.literal("help").executes(ctx -> sendHelp(ctx.getSource(), keys));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> rootHelp() {
        return Commands.literal("help").executes(ctx -> sendRootHelp(ctx.getSource()));
    }

    /**
     * Prints the root line and then one line per subcommand, in the order onRegister attaches
     * them, whether or not the sender passes the permission check; with nine keys, it returns 9.
     */
    private static int sendRootHelp(CommandSourceStack source) {
        return sendHelp(source,
                "command.sokosort.help.root",
                "command.sokosort.help.filter_rate",
                "command.sokosort.help.filter_timeout",
                "command.sokosort.help.wait",
                "command.sokosort.help.debug",
                "command.sokosort.help.items",
                "command.sokosort.help.log",
                "command.sokosort.help.max_depth",
                "command.sokosort.help.max_nodes");
    }

    /**
     * Each key goes out as its own translatable message with broadcast off, so only the sender
     * sees it; the result is the number of lines sent, e.g. 1 for a subcommand's help node.
     */
    private static int sendHelp(CommandSourceStack src, String... keys) {
        for (String key : keys) {
            src.sendSuccess(() -> Component.translatable(key), false);
        }
        return keys.length;
    }

    /**
     * Starts the scheduler and returns 1 at once, while items keep dropping on later ticks, so the
     * message marks the start, not completion; running it again while a dump is still going
     * restarts the queue from the full registry at the new level and position.
     */
    private static int dropAllItems(CommandSourceStack src, Vec3 pos) {
        ItemDumpScheduler.start(src.getLevel(), pos);
        src.sendSuccess(() -> Component.translatable("message.sokosort.drop_all_items_started"), true);
        return 1;
    }
}
