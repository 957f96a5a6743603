/*
 * Builds a table indexed by UpiHashCommand ordinal in which only PaymentHash maps to 1, and every
 * other constant reads the default 0.
 */
package com.payu.upibolt.utils;

import com.payu.commonmodelssdk.enums.UpiHashCommand;

public abstract class UpiHashCommandSwitchMap {

    public static final int[] $SwitchMap$com$payu$commonmodelssdk$enums$UpiHashCommand;

    static {
        int[] iArr = new int[UpiHashCommand.values().length];
        iArr[UpiHashCommand.PaymentHash.ordinal()] = 1;
        $SwitchMap$com$payu$commonmodelssdk$enums$UpiHashCommand = iArr;
    }
}
