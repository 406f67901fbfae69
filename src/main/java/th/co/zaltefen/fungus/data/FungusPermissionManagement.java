/*
 * Decides, for one permission type, whether an API may be used and whether a new login is needed,
 * by comparing the entry's combined level with the highest level reached so far. That level is
 * kept in two static counters shared by every instance: one for entries whose secure level is 9
 * and one for all others. setCurrentPermissionLevel raises the matching counter, and
 * clearPermission, called from FungusParameter.initialize, sets both back to 0.
 */
package th.co.zaltefen.fungus.data;

import th.co.zaltefen.fungus.admin.Debugger;

public class FungusPermissionManagement {

	/**
	 * Highest combined level recorded for entries outside the special secure group.
	 */
	private static int currentPermissionLevel = 0;
	/**
	 * Highest combined level recorded for entries whose secure level is SPECIAL_SECURE_LEVEL.
	 */
	private static int currentSpecialPermissionLevel = 0;
	private FungusPermission permission;
	private final int SPECIAL_SECURE_LEVEL = 9;

	public static final byte API_DENY = 0x00;
	public static final byte LOGIN_NONE = 0x01;
	public static final byte LOGIN_ANY = 0x02;
	public static final byte LOGIN_PASSWORD = 0x03;
	public static final byte LOGIN_OTP = 0x04;
	public static final byte LOGIN_PIN = 0x05;

	/**
	 * Combined level is secure level times ten plus API level, so secure "3" and API "1" give 31;
	 * a missing entry or a non-digit code counts as 0.
	 */
	private int getPermissionLevel() {
		int permLevel = 0;
		try {
			permLevel = getSecurityLevel() * 10 + getApiLevel();
		} catch (Exception e) {
		}
		return permLevel;
	}
	
	private int getSecurityLevel() {
		int securityLevel = 0;
		try {
			securityLevel = Integer.parseInt(permission.getSecureLevel());
		} catch (Exception e) {
		}
		return securityLevel;
	}

	private boolean isSpecialSecureGroup() {
		return (getSecurityLevel() == SPECIAL_SECURE_LEVEL);
	}
	
	public static void clearPermission() {
		currentPermissionLevel = 0;
		currentSpecialPermissionLevel = 0;
	}

	/**
	 * If the type is not in the table, permission stays null, and the getters below fall back to 0
	 * or "".
	 */
	public FungusPermissionManagement(String type) {
		try {
			permission = FungusParameter.getInstance().getPermissionList().get(type);
		} catch (Exception e) {
			Debugger.logE(this.getClass().getName(), "Permission list not exist.");
		}
	}

	public int getApiLevel() {
		int apiLevel = 0;
		try {
			apiLevel = Integer.parseInt(permission.getApiLevel());
		} catch (Exception e) {
		}
		return apiLevel;
	}
	
	public String getApiName() {
		String apiName = "";
		try {
			apiName = permission.getApiName();
		} catch (Exception e) {
		}
		return apiName;
	}
	
	/**
	 * True only when an entry exists and its API level is not 0.
	 */
	public boolean isApiAllow() {
		boolean isAllow = false;
		if (permission != null) {
			if (getApiLevel() != API_DENY) {
				isAllow = true;
			}
		}
		return isAllow;
	}

	/**
	 * API level 1 never needs a login; otherwise a login is needed when the group's counter is
	 * below the entry's level, e.g. counter 21 against entry 31 returns true. A missing entry has
	 * level 0 and so returns false.
	 */
	public boolean isRequireLogin() {
		if (getApiLevel() == LOGIN_NONE) {
			return false;
		}
		boolean resultFlag = false;
		if (isSpecialSecureGroup()) {
			Debugger.log(getClass().getName(), "Permission Level: " + currentSpecialPermissionLevel + " / " + getPermissionLevel());
			if (currentSpecialPermissionLevel < getPermissionLevel()) {
				return true;
			}
		} else {
			Debugger.log(getClass().getName(), "Permission Level: " + currentPermissionLevel + " / " + getPermissionLevel());
			if (currentPermissionLevel < getPermissionLevel()) {
				return true;
			}
		}
		return resultFlag;
	}

	/**
	 * Only ever raises the counter, so using a lower-level API afterwards cannot reduce the level
	 * already recorded.
	 */
	public void setCurrentPermissionLevel() {
		try {
			if (isSpecialSecureGroup()) {
				if (currentSpecialPermissionLevel < getPermissionLevel()) {
					currentSpecialPermissionLevel = getPermissionLevel();
				}
			} else {
				if (currentPermissionLevel < getPermissionLevel()) {
					currentPermissionLevel = getPermissionLevel();
				}
			}
		} catch (Exception e) {
		}
	}

}
