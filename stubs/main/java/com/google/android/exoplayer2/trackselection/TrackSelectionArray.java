// Stand-in for ExoPlayer 2 TrackSelectionArray (only passed through Player.EventListener).
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
