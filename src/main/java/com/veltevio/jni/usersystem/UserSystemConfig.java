/*
 * Enums shared by user systems; USPayType has no constants, so only null can be passed for it.
 */
package com.veltevio.jni.usersystem;

public interface UserSystemConfig {
	enum USAction {
		kActionLogin,
		kActionLogout,
		kActionPurchase
	}
	
	enum USStatusCode {
		kStatusSuccess,
		kStatusFail
	}
	
	enum USPayResult {
		SUCCESS,
		FAILED
	}
	
	enum USPayType {
	}
}
