/*
 * The outer class only groups EpgBean; each EpgBean carries id, name, start and playbackUrl as
 * plain strings behind matching getters and setters, and nothing here parses start.
 */
package org.sopcast.android.beans;

public class EpgBeans {
    public static class EpgBean {
        public String id, name, start, playbackUrl;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getStart() { return start; }
        public void setStart(String start) { this.start = start; }
        public String getPlaybackUrl() { return playbackUrl; }
        public void setPlaybackUrl(String playbackUrl) { this.playbackUrl = playbackUrl; }
    }
}
