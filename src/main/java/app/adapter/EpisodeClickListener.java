package app.adapter;

import android.view.View;

/**
 * Plays the episode whose url and title it was made with.
 */
public class EpisodeClickListener implements View.OnClickListener {
    public final EpisodeAdapter adapter;
    public final String url;
    public final String title;

    public EpisodeClickListener(EpisodeAdapter adapter, String url, String title) {
        this.adapter = adapter;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // The argument order is title, then url.
        EpisodeAdapter.playEpisode(adapter, title, url);
    }
}
