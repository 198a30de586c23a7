/*
 * Immutable order result holding only the paid amount as text.
 */
package com.bralaro.define;

public class GPOrder {
	private final String amount;
	
	public GPOrder(String amount)
	{
		this.amount = amount;
	}
	
	public String getAmount()
	{
		return amount;
	}
}
