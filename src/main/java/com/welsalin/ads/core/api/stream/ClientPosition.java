/*
 * Describes where ads are placed in a list: a sorted set of fixed indexes and an optional repeat
 * interval. A position is built with newPosition and the chained add and set methods, copied with
 * clone, or read by fromJson, which feeds the same methods so their checks apply. isValid reports
 * whether any placement rule is set. Messages are logged under AdapterAdParams.TAG, whose value
 * depends on the latest AdapterAdParams build.
 */
package com.welsalin.ads.core.api.stream;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ClientPosition {

    /**
     * Integer.MAX_VALUE marks that no repeat interval is set.
     */
    public static final int NO_REPEAT = 0x7FFFFFFF;

    private static final String FIXED_POSITIONS_KEY = StringDecoder.decode("");
    private static final String REPEAT_ENABLED_KEY = StringDecoder.decode("");
    private static final String REPEAT_INTERVAL_KEY = StringDecoder.decode("");

    public static ClientPosition newPosition(){
        return new ClientPosition();
    }

    @NonNull
    private final ArrayList<Integer> fixedPositions = new ArrayList<>();
    private int repeatInterval = NO_REPEAT;

    @NonNull
    public ClientPosition addFixedPosition(int... index){
        for (int it : index){
            if(it < 0){
                LogUtil.e(AdapterAdParams.TAG, StringDecoder.decode("") + it);
                return this;
            }
            int insertIndex = Collections.binarySearch(fixedPositions, it);
            if(insertIndex < 0){
                fixedPositions.add(~insertIndex, it);
            }
        }
        return this;
    }

    @NonNull
    public List<Integer> getFixedPositions(){
        return fixedPositions;
    }

    @NonNull
    public ClientPosition setRepeatPosition(int interval){
        if(interval >= 2 && interval <= 0xFFFF){
            repeatInterval = interval;
        }else{
            LogUtil.e(AdapterAdParams.TAG, StringDecoder.decode("") + interval);
            repeatInterval = NO_REPEAT;
        }
        return this;
    }

    public int getRepeatInterval(){
        return repeatInterval;
    }

    public boolean isValid(){
        // Because setRepeatPosition stores only 2 or more, the interval test comes down to being
        // anything other than NO_REPEAT.
        boolean ret = (fixedPositions.size() > 0) || (repeatInterval != NO_REPEAT && repeatInterval > 1);
        LogUtil.d(AdapterAdParams.TAG, StringDecoder.decode("") + ret);
        return ret;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("") + fixedPositions + StringDecoder.decode("") + (repeatInterval == NO_REPEAT ? StringDecoder.decode("") : repeatInterval);
    }

    @NonNull
    public static ClientPosition clone(@NonNull ClientPosition position) {
        ClientPosition clientPosition = new ClientPosition();
        clientPosition.fixedPositions.addAll(position.fixedPositions);
        clientPosition.repeatInterval = position.repeatInterval;
        return clientPosition;
    }

    /**
     * Missing keys read as an empty string or 0. Spaces are removed before splitting, and empty
     * pieces are skipped. A non-numeric piece makes Integer.valueOf throw NumberFormatException,
     * which is not caught here. The interval is read only when the enabled flag equals 1, and a
     * missing interval reads as 0, which setRepeatPosition rejects.
     */
    public static ClientPosition fromJson(JSONObject json){
        ClientPosition position = new ClientPosition();
        if(json != null){
            String fixed = json.optString(FIXED_POSITIONS_KEY).trim().replace(" ", "");
            String[] positions = fixed.split(StringDecoder.decode(""));
            for (String it : positions){
                if(!TextUtils.isEmpty(it)){
                    position.addFixedPosition(Integer.valueOf(it));
                }
            }
            boolean repeatEnabled = json.optInt(REPEAT_ENABLED_KEY) == 1;
            if(repeatEnabled){
                position.setRepeatPosition(json.optInt(REPEAT_INTERVAL_KEY));
            }
        }
        return position;
    }
}
