package com.zenvotec.crm.login;

/**
 * The two authorize ids the server hands out. LOGINAUTHORIZE comes with the login check
 * (Up_LoginCheck) and goes in the binary login frames (Up_LoginCheck, Up_ManualLogin);
 * WEBAUTHORIZE comes with the web login and goes in every JSON frame and every other binary frame.
 */
public class AuthorizeType {
	public static final int LOGINAUTHORIZE = 0;
	public static final int WEBAUTHORIZE = 1;
}
