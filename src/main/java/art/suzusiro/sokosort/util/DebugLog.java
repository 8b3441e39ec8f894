package art.suzusiro.sokosort.util;

import art.suzusiro.sokosort.registry.ModConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.MarkerManager;
import org.apache.logging.log4j.ThreadContext;
import org.apache.logging.log4j.message.Message;
import org.apache.logging.log4j.message.SimpleMessage;

/**
 * Utility for three-level debug logging.
 * <p>
 * Messages are emitted only when the corresponding detail level is
 * enabled and {@link ModConfig#isDebugMode()} is {@code true}.
 */
public class DebugLog {
    /**
     * Fallback logger for callers that do not pass their own logger.
     */
    private static final Logger FALLBACK_LOGGER = LogManager.getLogger("art.suzusiro.sokosort.debug");
    /** Marker for {@link Detail#NORMAL} messages. */
    private static final Marker NORMAL_MARKER =
            MarkerManager.getMarker("SOKOSORT_DEBUG_NORMAL");
    /** Marker for {@link Detail#DETAIL} messages. */
    private static final Marker DETAIL_MARKER =
            MarkerManager.getMarker("SOKOSORT_DEBUG_DETAIL");
    /** Marker for {@link Detail#FULL} messages. */
    private static final Marker FULL_MARKER =
            MarkerManager.getMarker("SOKOSORT_DEBUG_FULL");

    /**
     * Detail level for log message filtering.
     */
    public enum Detail {
        /** Lowest verbosity: NORMAL. */
        NORMAL,
        /** Medium verbosity: NORMAL + DETAIL. */
        DETAIL,
        /** Highest verbosity: NORMAL + DETAIL + FULL. */
        FULL
    }

    /**
     * Log a simple string message to the appropriate Log4j2 level.
     *
     * @param logger caller logger, or null to use the fallback logger
     * @param detail minimum level required to emit this message
     * @param toChat whether to broadcast to chat when enabled
     * @param msg    message text to output
     */
    public static void log(Logger logger, Detail detail, boolean toChat, String msg) {
        // SimpleMessage takes the text as is, so braces in msg are not treated as format
        // placeholders.
        logMessage(logger, detail, toChat, new SimpleMessage(msg));
    }

    /**
     * Log a Log4j2 message to the appropriate level for the requested detail.
     *
     * @param logger caller logger, or null to use the fallback logger
     * @param detail minimum level required to emit this message
     * @param toChat whether to broadcast to chat when enabled
     * @param message message to output
     */
    public static void logMessage(Logger logger, Detail detail, boolean toChat, Message message) {
        if (!shouldLog(detail)) return;
        Logger target = logger != null ? logger : FALLBACK_LOGGER;
        Marker marker = toMarker(detail);
        Level level = toLevel(detail);
        // Exposes the detail name to Log4j2 layouts and filters for this one call; finally clears
        // it even when logging throws, so it never leaks into later messages on this thread.
        ThreadContext.put("sokosortDebugDetail", detail.name());
        try {
            target.atLevel(level)
                .withMarker(marker)
                .log(message);
        } finally {
            ThreadContext.remove("sokosortDebugDetail");
        }
        // Chat output follows the log: nothing is broadcast when debug mode is off, since the
        // method returned early.
        if (toChat && shouldChat(detail)) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // No server is running here, as on a client or before startup; the message then goes
            // only to the log.
            if (server != null) {
                // Formatted again for chat; false sends it to the chat area, not the action-bar
                // overlay.
                server.getPlayerList().broadcastSystemMessage(Component.literal(message.getFormattedMessage()), false);
            }
        }
    }

    /**
     * Log a simple string message to the appropriate Log4j2 level.
     *
     * @param detail minimum level required to emit this message
     * @param toChat whether to broadcast to chat when enabled
     * @param msg    message text to output
     */
    public static void log(Detail detail, boolean toChat, String msg) {
        log(FALLBACK_LOGGER, detail, toChat, msg);
    }

    /**
     * Check whether chat output is enabled for the given detail level
     * according to the current configuration value.
     *
     * @param detail minimum level required to emit this message
     * @return true if the message should be sent to chat
     */
    private static boolean shouldChat(Detail detail) {
        // Does not check debug mode; it is only reached after shouldLog has passed.
        Detail current = ModConfig.DEBUG_DETAIL.get();
        return current.ordinal() >= detail.ordinal();
    }

    /**
     * Decide whether a message at the given detail level should be emitted.
     *
     * @param detail minimum level required to emit this message
     * @return true if the message should be logged
     */
    private static boolean shouldLog(Detail detail) {
        if (!ModConfig.isDebugMode()) return false;
        Detail current = ModConfig.DEBUG_DETAIL.get();
        // Relies on the constant order NORMAL < DETAIL < FULL: with DETAIL configured (ordinal 1),
        // NORMAL (0) and DETAIL (1) pass and FULL (2) is dropped.
        return current.ordinal() >= detail.ordinal();
    }

    /**
     * Check whether a message at the given detail level would be emitted.
     *
     * @param detail minimum level required to emit this message
     * @return true when the message would be logged
     */
    public static boolean isEnabled(Detail detail) {
        return shouldLog(detail);
    }

    /**
     * Convert a {@link Detail} value into its corresponding Log4j2 {@link Marker}.
     *
     * @param detail target detail level
     * @return marker used for tagging log statements
     */
    public static Marker toMarker(Detail detail) {
        return switch (detail) {
            case NORMAL -> NORMAL_MARKER;
            case DETAIL -> DETAIL_MARKER;
            case FULL -> FULL_MARKER;
        };
    }

    /**
     * Convert a {@link Detail} value into the severity level used with Log4j2.
     *
     * @param detail target detail level
     * @return Log4j2 severity level
     */
    public static Level toLevel(Detail detail) {
        // The logger's own level still applies: FULL messages at TRACE are dropped unless the
        // logger allows TRACE, even when enabled here.
        return switch (detail) {
            case NORMAL -> Level.INFO;
            case DETAIL -> Level.DEBUG;
            case FULL -> Level.TRACE;
        };
    }

}
