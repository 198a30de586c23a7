/*
 * Value of one account's id and token with the role and server it plays on; every field is final,
 * so a changed role needs a new instance.
 */
package com.bralaro.account.po;

/**
 * A signed-in platform account and the role it plays. Unknown values are given as "".
 */
public class MobUser {
	private final String userid;
	private final String token;
	private final String roleId;
	private final String roleName;
	private final String serverId;
	private final String serverName;
	
	/**
	 * Stores the values as given, with no null or empty check.
	 */
	public MobUser(String userid, String token, String roleId, String roleName, String serverId, String serverName)
	{
		this.userid = userid;
		this.token = token;
		this.roleId = roleId;
		this.roleName = roleName;
		this.serverId = serverId;
		this.serverName = serverName;
	}
	
	public String getUserid()
	{
		return userid;
	}
	
	public String getToken()
	{
		return token;
	}
	
	public String getRoleId()
	{
		return roleId;
	}
	
	public String getRoleName()
	{
		return roleName;
	}
	
	public String getServerId()
	{
		return serverId;
	}
	
	public String getServerName()
	{
		return serverName;
	}
}
