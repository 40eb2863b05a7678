package com.lorrorex.dns.ht.util;

import java.math.BigDecimal;
import java.nio.charset.Charset;

/**
 * TSPL commands for the TSC label printer, each one line ending in "\n", as bytes in the charset
 * set by setCharsetName (the platform charset until then).
 */
public class DataForSendToPrinterTSC {
	private static Charset mCharset = Charset.defaultCharset();

	public static void setCharsetName(String charsetName) {
		mCharset = Charset.forName(charsetName);
	}

	/** SIZE w mm,h mm: the label's width and height. */
	public static byte[] sizeBymm(double m, double n) {
		return toBytes("SIZE " + num(m) + " mm," + num(n) + " mm\n");
	}

	/** GAP m mm,n mm: the gap between labels and its offset. */
	public static byte[] gapBymm(double m, double n) {
		return toBytes("GAP " + num(m) + " mm," + num(n) + " mm\n");
	}

	/** CLS: clears the image buffer. */
	public static byte[] cls() {
		return toBytes("CLS\n");
	}

	/** BARCODE x,y,"type",height,human,rotation,narrow,wide,"content" */
	public static byte[] barCode(int x, int y, String codeType, int height, int human,
			int rotation, int narrow, int wide, String content) {
		return toBytes("BARCODE " + x + "," + y + ",\"" + codeType + "\"," + height + ","
				+ human + "," + rotation + "," + narrow + "," + wide + ",\"" + content + "\"\n");
	}

	/** TEXT x,y,"font",rotation,x-multiplication,y-multiplication,"content" */
	public static byte[] text(int x, int y, String font, int rotation, int xMultiplication,
			int yMultiplication, String content) {
		return toBytes("TEXT " + x + "," + y + ",\"" + font + "\"," + rotation + ","
				+ xMultiplication + "," + yMultiplication + ",\"" + content + "\"\n");
	}

	/** PRINT m: prints the buffer m times. */
	public static byte[] print(int m) {
		return toBytes("PRINT " + m + "\n");
	}

	// 40.0 is written as 40, 2.5 stays 2.5
	private static String num(double d) {
		return new BigDecimal(String.valueOf(d)).stripTrailingZeros().toPlainString();
	}

	private static byte[] toBytes(String command) {
		return command.getBytes(mCharset);
	}
}
