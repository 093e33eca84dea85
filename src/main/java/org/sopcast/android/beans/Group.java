/*
 * Names a list of ChannelBean items; the empty constructor leaves both fields null until they are
 * filled in.
 */
package org.sopcast.android.beans;

import java.util.List;

public class Group {
    public String name;
    public List<ChannelBean> channnels;

    public Group() {
    }

    public Group(String name, List<ChannelBean> channnels) {
        this.name = name;
        this.channnels = channnels;
    }
}
