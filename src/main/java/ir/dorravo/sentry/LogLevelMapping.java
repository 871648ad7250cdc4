/*
 * Builds a table once, at class load, from each LogLevel ordinal to a fixed case number, TRACE 1
 * through WTF 6.
 */
package ir.dorravo.sentry;

import ir.dorravo.internal.log.LogLevel;

/**
 * Ordinal lookup table used by switches over {@link LogLevel}.
 */
public abstract class LogLevelMapping {
    public static final int[] $SwitchMap$ir$metrix$internal$log$LogLevel;

    static {
        // The table is sized by the runtime enum, so any unlisted constant keeps the value 0.
        int[] mapping = new int[LogLevel.values().length];
        try {
            // Catching NoSuchFieldError means a missing constant skips its entry instead of
            // failing class initialization.
            mapping[LogLevel.TRACE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LogLevel.DEBUG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LogLevel.INFO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LogLevel.WARN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LogLevel.ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LogLevel.WTF.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ir$metrix$internal$log$LogLevel = mapping;
    }
}
