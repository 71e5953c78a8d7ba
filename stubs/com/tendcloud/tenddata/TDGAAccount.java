// Stand-in for the TalkingData account of the game analytics SDK (not served by any registry).
package com.tendcloud.tenddata;

public final class TDGAAccount {
	public enum AccountType {
		ANONYMOUS
	}

	public static TDGAAccount setAccount(String accountId) {
		return new TDGAAccount();
	}

	public void setAccountType(AccountType type) {
	}
}
