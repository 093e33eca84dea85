/*
 * Holds the account reply LoginManager keeps: a status code and result text, plus nested Service
 * settings and User account data.
 */
package org.sopcast.android.beans;

import com.alibaba.fastjson.JSON;

public class AuthInfo {
    public int code;
    public String result;
    public Service service;
    public User user;

    public static class Service {
        public String auth_url, ch_url, vod_url, epg_url, update_url, message_url, token, name, reseller, telephone, website;
        public int type;
        public boolean enabledVoD;
    }

    public static class User {
        public String user_id, user_name;
        public int user_status;
        public long EndTime;
    }

    @Override
    public String toString() {
        // fastjson writes the public fields of this object and its nested Service and User as one
        // JSON string.
        return JSON.toJSONString(this);
    }
}
