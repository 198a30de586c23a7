package com.veltevio.jni.usersystem;

/**
 * The actions, status codes and payment results exchanged with native code.
 */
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
