/*
 * Mutable bundle for one payment call: the server, zone and role paying, the product and its
 * description, the price with its currency, and an agent code.
 */
package com.bralaro.define;

public class PaymentParam {
	public String serverId;
	public String zoneName;
	public String userId;
	public String roleId;
	public String roleName;
	public String productId;
	public String description;
	/**
	 * As a float, a price such as 4.99 is not held exactly.
	 */
	public float amount;
	public String currency;
	public String agentCode;
	
	public PaymentParam(String serverId, String zoneName, String userId, String roleId, String roleName,
			String productId, String description, float amount, String currency, String agentCode)
	{
		this.serverId = serverId;
		this.zoneName = zoneName;
		this.userId = userId;
		this.roleId = roleId;
		this.roleName = roleName;
		this.productId = productId;
		this.description = description;
		this.amount = amount;
		this.currency = currency;
		this.agentCode = agentCode;
	}
}
