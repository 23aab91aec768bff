/*
 * A single global mutable switch, true by default.
 */
package app.player;

public class FeatureFlags {
    public static boolean enabled = true;
}
