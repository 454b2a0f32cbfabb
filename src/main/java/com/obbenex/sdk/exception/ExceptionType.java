/*
 * Maps an integer result code to a fixed Chinese message through one switch: 1 means success, the
 * negative codes cover third-party login, registration, SMS, binding, account and password
 * failures, and any other code falls to the default unknown-error text.
 */
package com.obbenex.sdk.exception;

public class ExceptionType {
	/**
	 * Codes -10008 and -10019 return the same wrong-password text, so the message alone cannot
	 * tell them apart; for example, 5 or -10020 both yield the default message.
	 */
	public static String getExceptionMsg(int errCode){
		String msg = "";
		switch(errCode){
			case  1: msg ="成功";  break;
			case  -1  : msg ="三方登陆数据解析错误";  break;
			case  -10000  : msg ="参数错误";  break;
			case  -10001  : msg ="用户名已存在";  break;
			case  -10002  : msg ="创建用户失败";  break;
			case  -10003  : msg ="验证码校验失败";  break;
			case  -10004  : msg ="手机号已存在";  break;
			case  -10005  : msg ="发送短信失败";  break;
			case  -10006 : msg ="绑定短信失败";  break;
			case  -10007  : msg ="用户不存在";  break;
			case  -10008  : msg ="密码错误";  break;
			case  -10009  : msg ="手机号码格式不正确";  break;
			case  -10010  : msg ="手机/邮箱与当前不匹配";  break;
			case  -10011  : msg ="新老密码一样，修改密码失败";  break;
			case  -10012  : msg ="发送验证码太快，请稍后尝试";  break;
			case  -10013  : msg ="邮箱账号未注册或未绑定";  break;
			case  -10014  : msg ="邮箱格式不正确";  break;
			case  -10015  : msg ="手机号未注册或未绑定";  break;
			case  -10016  : msg ="密码格式错误";  break;
			case  -10017  : msg ="手机号已注册或已被绑定";  break;
			case  -10018  : msg ="邮箱账号已注册或已被绑定";  break;
			case  -10019  : msg ="密码错误";  break;
			case  -20000  : msg ="用户信息解析失败";  break;
			default:msg="未知错误";break;
		}
		return msg;
	}
}
