/*
 * Callbacks along a payment's course, from its start to success with an order or failure with a
 * reason.
 */
package com.bralaro.payment;

import com.bralaro.define.GPOrder;

public interface BralaRoIABListener {
	void onPayType(int type);
	
	void otherPaymentFinish();
	
	void paymentFailed(String info);
	
	void paymentStart(String start);
	
	void paymentSuccess(GPOrder order);
	
	void setupHelperFailed();
}
