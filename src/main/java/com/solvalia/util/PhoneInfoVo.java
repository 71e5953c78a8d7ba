/*
 * Immutable snapshot of phone identifiers, built by PhoneUtil.getPhoneInfoVo. Any value may be
 * null when the telephony service has none, and each getter returns the stored string unchanged.
 */
package com.solvalia.util;

public class PhoneInfoVo {
	private final String imsi, phoneModel, line1Number, imei, simSerialNumber;

	public PhoneInfoVo(String imsi, String phoneModel, String line1Number, String imei, String simSerialNumber) {
		this.imsi = imsi;
		this.phoneModel = phoneModel;
		this.line1Number = line1Number;
		this.imei = imei;
		this.simSerialNumber = simSerialNumber;
	}

	public String getImsi() { return imsi; }

	public String getPhoneModel() { return phoneModel; }

	public String getLine1Number() { return line1Number; }

	public String getImei() { return imei; }

	public String getSimSerialNumber() { return simSerialNumber; }
}
