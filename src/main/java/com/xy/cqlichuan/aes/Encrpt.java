package com.xy.cqlichuan.aes;

/**加密算法基类
 * @Package com.xy.cqlichuan.aes 
 * @Title: Encrpt.java 
 */
public interface Encrpt {
	/**加密
	* @param String content字符串
	* @param String key秘钥
	* @return String
	*/
	public String encrypt(String content, String key) throws Exception;
	
	 /**	解密
	* @param String content字符串
	* @param String key秘钥
	* @return String
	*/
	public String decrypt(String content, String key) throws Exception;
}
