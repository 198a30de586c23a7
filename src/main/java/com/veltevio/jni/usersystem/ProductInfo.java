/*
 * Plain holder for a purchase's item and the buying role; both parts exist from construction, so
 * callers fill fields without null checks.
 */
package com.veltevio.jni.usersystem;

public class ProductInfo {
	public static class ItemInfo {
		public String productID;
		public String description;
		/**
		 * In thousandths of a dollar: 4990 is 4.99.
		 */
		public int amount;
	}
	
	public static class RoleInfo {
		public String unitServerID;
		public String zoneName;
		public String roleID;
		public String roleName;
	}
	
	public ItemInfo itemInfo = new ItemInfo();
	public RoleInfo roleInfo = new RoleInfo();
}
