/*
 * Maps PaymentHash's ordinal to 1 in a table sized to every UpiHashCommand constant.
 */
package com.payu.upibolt.utils;

import com.payu.commonmodelssdk.enums.UpiHashCommand;

public abstract class UpiHashCommandSafeSwitchMap {

    public static final int[] $SwitchMap$com$payu$commonmodelssdk$enums$UpiHashCommand;

    static {
        int[] iArr = $SwitchMap$com$payu$commonmodelssdk$enums$UpiHashCommand = new int[UpiHashCommand.values().length];
        // The field already holds the array, so if this write throws NoSuchFieldError the table
        // stays all zeros.
        try {
            iArr[UpiHashCommand.PaymentHash.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant absent at runtime; leave it unmapped
        }
    }
}
