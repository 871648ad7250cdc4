/*
 * Builds a table once, at class load, from each Environment ordinal to a case number, DEVELOPMENT
 * 1 through STABLE 4.
 */
package ir.dorravo.sentry;

import ir.dorravo.internal.Environment;

/**
 * Ordinal lookup table used by switches over {@link Environment}.
 */
public abstract class EnvironmentMapping {
    public static final int[] $SwitchMap$ir$metrix$internal$Environment;

    static {
        // Any constant not assigned below keeps the value 0.
        int[] mapping = new int[Environment.values().length];
        try {
            // A constant missing at runtime only skips its own entry.
            mapping[Environment.DEVELOPMENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment.ALPHA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment.BETA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Environment.STABLE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ir$metrix$internal$Environment = mapping;
    }
}
