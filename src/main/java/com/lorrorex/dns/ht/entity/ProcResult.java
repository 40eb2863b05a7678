/*
 * Holds one result code and three text strings.
 */
package com.lorrorex.dns.ht.entity;

public class ProcResult {
	public String Code;
	public String Text;
	public String Text2;
	public String Text3;
}
