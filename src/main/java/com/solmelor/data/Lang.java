/*
 * Maps StaticParameter.language_type to the request language code; any value other than 1 or 2
 * falls back to zh.
 */
package com.solmelor.data;

/**
 * 请求参数中的语言，由StaticParameter.language_type决定
 */
public class Lang {
	public static final int ZH = 0;
	public static final int THAI = 1;
	public static final int ID = 2;

	public static String getLang() {
		String lang = "zh";
		switch (StaticParameter.language_type) {
		case THAI:
			lang = "thai";
			break;
		case ID:
			lang = "id";
			break;
		default:
			break;
		}
		return lang;
	}
}
