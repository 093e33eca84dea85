/*
 * Serializable channel record with four int fields, a NameBean, a list of SourcesBean entries and
 * a group string. Each getter and setter reads or writes the public field of the same name, so
 * code that uses the fields and code that uses the accessors always see the same values.
 */
package org.sopcast.android.beans;

import java.io.Serializable;
import java.util.List;

public class ChannelBean implements Serializable {
    public int chid, sid, epgSameAs, level;
    public NameBean name;
    /**
     * Java serialization follows into this list, so the List implementation assigned here must
     * itself be Serializable, as ArrayList is.
     */
    public List<SourcesBean> sources;
    public String group;

    public int getChid() { return chid; }
    public void setChid(int chid) { this.chid = chid; }
    public int getSid() { return sid; }
    public void setSid(int sid) { this.sid = sid; }
    public int getEpgSameAs() { return epgSameAs; }
    public void setEpgSameAs(int epgSameAs) { this.epgSameAs = epgSameAs; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public NameBean getName() { return name; }
    public void setName(NameBean name) { this.name = name; }
    public List<SourcesBean> getSources() { return sources; }
    public void setSources(List<SourcesBean> sources) { this.sources = sources; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }

    /**
     * Nested types implement Serializable too, since serializing a ChannelBean also writes its
     * name and its sources.
     */
    public static class NameBean implements Serializable {
        public String init;

        public String getInit() { return init; }
        public void setInit(String init) { this.init = init; }
    }

    public static class SourcesBean implements Serializable {
        public String address, subTitle;

        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getSubTitle() { return subTitle; }
        public void setSubTitle(String subTitle) { this.subTitle = subTitle; }
    }
}
