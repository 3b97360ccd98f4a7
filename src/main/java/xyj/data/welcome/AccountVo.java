/*
 * Holds one bound account name and password; defaultAccount returns one with both fields set
 * rather than null.
 */
package xyj.data.welcome;

/**
 * 绑定账号数据类
 * 
 */
public class AccountVo {
	/**
	 * 绑定的的账号 
	 */
	public String account;
	/**
	 * 绑定的的密码
	 */
	public String pass;
	
	
	public static AccountVo defaultAccount(){
		AccountVo av = new AccountVo();
		av.account = "";
		av.pass = "";
		return av;
	}
}
