/*
 * Models an ad segment with an id, priority, channel and condition. The channel comes from the
 * Builder, while id, priority and condition are filled only by fromJson. fromJson first builds an
 * empty segment and then copies the three fields from the object. mergeUserSegment can later swap
 * in the channel of another segment.
 */
package com.welsalin.ads.core.api.segment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;

import org.json.JSONObject;

public class Segment {

    private static final String DEFAULT_KEY = StringDecoder.decode("");

    public static Builder Builder(){
        return new Builder();
    }

    /**
     * id, priority and condition are written only by fromJson; a segment made by Builder.build
     * alone keeps null, 0 and null here.
     */
    private String id;
    private int priority;
    private String channel;

    private String condition;

    /**
     * Only the channel is copied from the builder, so it is an empty string unless setChannel
     * received a non-null value.
     */
    private Segment(Builder builder){
        channel = builder.channel;
    }

    public String getId() {
        return id;
    }

    public int getPriority(){
        return priority;
    }

    public String getChannel(){
        return channel;
    }

    public String getCondition(){
        return condition;
    }

    /**
     * optString and optInt give an empty string and 0 for missing keys; with a null json the
     * segment keeps a null id and condition, priority 0 and an empty channel.
     */
    public static Segment fromJson(JSONObject json){
        Segment segment = Segment.Builder().build();
        if(json != null){
            segment.id = json.optString(StringDecoder.decode(""));
            segment.priority = json.optInt(StringDecoder.decode(""));
            segment.condition = json.optString(StringDecoder.decode(""));
        }
        return segment;
    }

    /**
     *
     * use channel of user-segment
     *
     * @param userSegment
     */
    public void mergeUserSegment(@Nullable Segment userSegment) {
        // A null argument leaves the current channel; otherwise it is overwritten, even when the
        // other segment's channel is empty.
        if(userSegment != null){
            this.channel =  userSegment.channel;
        }
    }

    @Override
    @NonNull
    public String toString() {
        return StringDecoder.decode("") + id + StringDecoder.decode("") + priority
                + StringDecoder.decode("") + getChannel()
                + StringDecoder.decode("") + condition;
    }


    public static class Builder {

        private String channel = "";

        private Builder() {}

        public Builder setChannel(String channel) {
            // A null channel is rejected with an error log and the previous value, initially
            // empty, stays.
            if (channel != null) {
                this.channel = channel;
                LogUtil.d(StringDecoder.decode(""), StringDecoder.decode("") + channel);
            } else {
                LogUtil.e(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            return this;
        }

        public Segment build(){
            return new Segment(this);
        }
    }
}
