/*
 * Holds a user's login fields, treats a null userCode as no user, and checks a typed password
 * against the stored one.
 */
package com.lorrorex.dns.ht.entity;

import com.lorrorex.dns.ht.util.D64;

public class User {

	public String userCode;
	public String userPwd;
	public String userName;
	public String storeCode;
	public String oTelNo;//输出短信接收手机号
	
	public boolean isValid(){
		return this.userCode!=null;
	}
	public boolean isNotValid(){
		return this.userCode==null;
	}
	public void reset(){
		this.userCode = null;
		this.userName = null;
		this.userPwd = null;
		this.storeCode = null;
		this.oTelNo = null;
	}
	
	/**
	 * Returns false if either side is null; otherwise the stored value goes through D64.decrypt
	 * with a fixed key and must equal the input exactly.
	 */
	public boolean checkPwd(String szUserPwd){
		boolean bPwdIsRight = false;
		if(this.userPwd==null || szUserPwd==null){
			bPwdIsRight = false;
		}
		else{
			// 解码保存的密码得到明文，与传递密码比较
			D64 d64 = new D64();
			d64.setKey("teddygir");
			String sPassWd = d64.decrypt(this.userPwd);
			bPwdIsRight = sPassWd.equals(szUserPwd);
		}
		return bPwdIsRight;
	}
}
