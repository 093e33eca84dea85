package app.player.callbacks;

public class BsTypeSwitchMap {
    // Ordinal lookup table for PrefKeys.BsType
    public static final int[] BS_TYPE = new int[PrefKeys.BsType.values().length];
}
