package com.lorrorex.dns.ht.entity;

public class Reason {//差异原因 PORFTB020
		public String Code;// , 原因代号 String 14
		public String Name;// 名称   String 50 名称 		
}
