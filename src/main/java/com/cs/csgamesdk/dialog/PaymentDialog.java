package com.cs.csgamesdk.dialog;

/**
 * The platform's pay dialog: the H5 pay page reports the SDK order id of the payment it opened
 * here (CSJSImpl).
 */
public class PaymentDialog {

    public static String h5_sdk_order_id;
}
