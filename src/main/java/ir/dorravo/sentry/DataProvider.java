/*
 * Holds one mutable, raw-typed list that callers read and fill directly.
 */
package ir.dorravo.sentry;

import java.util.ArrayList;

public final class DataProvider {
    public final ArrayList items = new ArrayList<>();
}
