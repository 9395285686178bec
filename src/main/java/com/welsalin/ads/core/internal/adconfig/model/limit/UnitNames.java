/*
 * Maps the three agreed unit codes to display names for the limit classes. The codes and names are
 * decoded once, when the class loads.
 */
package com.welsalin.ads.core.internal.adconfig.model.limit;

import com.welsalin.ads.StringDecoder;

public class UnitNames {
    // 约定的三种单位
    public static final String UNIT_FIRST = StringDecoder.decode("");
    public static final String UNIT_SECOND = StringDecoder.decode("");
    public static final String UNIT_THIRD = StringDecoder.decode("");



    public static String getUnitName(String unit) {
        String unitName = "";

        // unit must not be null, because equals is called on it. Every branch assigns a name, so a
        // code that matches none of the three gets the name from the last branch.
        if (unit.equals(UNIT_FIRST)) {
            unitName = StringDecoder.decode("");
        }else if (unit.equals(UNIT_SECOND)) {
            unitName = StringDecoder.decode("");
        }else if (unit.equals(UNIT_THIRD)) {
            unitName = StringDecoder.decode("");
        } else {
            unitName = StringDecoder.decode("");
        }
        return unitName;
    }
}
