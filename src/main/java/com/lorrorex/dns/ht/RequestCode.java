/*
 * Defines request code constants; LOGIN is 0.
 */
package com.lorrorex.dns.ht;

public class RequestCode {
    public static final int LOGIN = 0;
}
