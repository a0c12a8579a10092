/*
 * Payment result codes: 0 means success, 1 means failure.
 */
package com.obvanix.utils.CallBack;

public class PDPaymentResultCode {

    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_FAIL = 1;
}
