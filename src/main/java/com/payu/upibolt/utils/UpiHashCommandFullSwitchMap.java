/*
 * Fills a table indexed by UpiHashCommand ordinal with the numbers 1 to 4 for PaymentHash,
 * PgDetails, HDFCAuthToken and VerifyPayment, in that order, while other constants keep the
 * default 0.
 */
package com.payu.upibolt.utils;

import com.payu.commonmodelssdk.enums.UpiHashCommand;

public abstract class UpiHashCommandFullSwitchMap {

    public static final int[] $SwitchMap$com$payu$commonmodelssdk$enums$UpiHashCommand;

    static {
        int[] iArr = new int[UpiHashCommand.values().length];
        iArr[UpiHashCommand.PaymentHash.ordinal()] = 1;
        iArr[UpiHashCommand.PgDetails.ordinal()] = 2;
        iArr[UpiHashCommand.HDFCAuthToken.ordinal()] = 3;
        iArr[UpiHashCommand.VerifyPayment.ordinal()] = 4;
        $SwitchMap$com$payu$commonmodelssdk$enums$UpiHashCommand = iArr;
    }
}
