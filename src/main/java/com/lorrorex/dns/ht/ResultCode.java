/*
 * Defines result codes: LOGIN_CANCELED is 0 and LOGIN_OK is 1.
 */
package com.lorrorex.dns.ht;

public class ResultCode {
    public static final int LOGIN_CANCELED = 0;
    public static final int LOGIN_OK = 1;
}
