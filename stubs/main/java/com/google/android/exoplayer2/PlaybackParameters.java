// Stand-in for ExoPlayer 2 PlaybackParameters (only passed through Player.EventListener).
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
