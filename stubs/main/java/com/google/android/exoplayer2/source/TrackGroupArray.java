// Stand-in for ExoPlayer 2 TrackGroupArray (only passed through Player.EventListener).
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
