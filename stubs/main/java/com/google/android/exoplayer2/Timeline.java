// Stand-in for ExoPlayer 2 Timeline (only passed through Player.EventListener).
package com.google.android.exoplayer2;

public class Timeline {
}
