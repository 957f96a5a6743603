/*
 * Builds a table indexed by PluginType ordinal that gives AXIS 1, HDFC 2 and BHIM 3, while every
 * other constant keeps the default 0.
 */
package com.payu.upibolt;

import com.payu.commonmodelssdk.enums.PluginType;

public abstract class PluginTypeSwitchMap {

    public static final int[] $SwitchMap$com$payu$commonmodelssdk$enums$PluginType;

    static {
        int[] iArr = new int[PluginType.values().length];
        iArr[PluginType.AXIS.ordinal()] = 1;
        iArr[PluginType.HDFC.ordinal()] = 2;
        iArr[PluginType.BHIM.ordinal()] = 3;
        $SwitchMap$com$payu$commonmodelssdk$enums$PluginType = iArr;
    }
}
