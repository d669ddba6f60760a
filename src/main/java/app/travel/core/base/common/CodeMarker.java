/*
 * mark has an empty body, so calling it changes nothing at runtime.
 */
package app.travel.core.base.common;

/**
 * Marks a branch that intentionally does nothing.
 */
public final class CodeMarker {

    public static void mark() {
    }
}
