package com.bralaro.define;

/**
 * A paid order. The amount is kept as text.
 */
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
