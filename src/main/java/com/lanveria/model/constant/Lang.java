/*
 * Maps the numeric language choice held in StaticParams.language_type to a language code string;
 * THAI yields "thai" while TH yields "th".
 */
package com.lanveria.model.constant;

/**  
 *  选择语言用的常量
 */
public class Lang {
	public static final int ZH = 0;
	public static final int THAI = 1;
	public static final int ID = 2;
	public static final int TH = 3;
	public static final int EN = 4;
	public static final int VI = 5;
	public static final int PT = 6;
	
	public static String getLang(){
		String lang = "zh";
		switch (StaticParams.language_type) {
		case ZH:
			lang = "zh";
			break;
		case THAI:
			lang = "thai";
			break;
		case ID:
			lang = "id";
			break;
		case TH:
			lang = "th";
			break;
		case EN:
			lang = "en";
			break;
		case VI:
			lang = "vi";
			break;
		case PT:
			lang = "pt";
			break;
		// Any value outside 0 to 6 keeps the initial "zh".
		default:
			break;
		}
		
		return lang;
	}
}
