package app.player.callbacks;

/**
 * Sized to PlayType's constant count so every ordinal is a valid index.
 */
public class BsTypeSwitchMap {
    // Ordinal lookup table for PrefKeys.PlayType
    public static final int[] BS_TYPE = new int[PrefKeys.PlayType.values().length];
}
