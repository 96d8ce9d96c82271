/*
 * Gathers the client's constants: server endpoints formed by appending paths to BASE_URL,
 * broadcast action strings, and full outside addresses. Some endpoints end in "?", so text
 * appended to them becomes the query string, while others end in a bare path. WC_APPRAISE and
 * COMMENT hold the same string. Every endpoint is computed from BASE_URL when the class
 * initialises, so changing it moves them all at once.
 */
package com.vellerix.lookingforwc.utils;

public class GlobalConsts {

	/**
	 * 生产服务器
	 */
	public static final String BASE_URL = "http://wc.service.example/";

	/**
	 * 注册登录
	 */
	public static final String LOGIN = BASE_URL + "Home/User/Login";
	/**
	 * 获取手机验证码
	 * verifytype 1 注册 2修改密码3手机换绑
	 */
	public static final String GET_NUM = BASE_URL + "Home/User/getverify?";
	/**
	 * 报告厕所
	 */
	public static final String ADD_WC = BASE_URL + "Home/UserOperation/add";
	/**
	 * 更新厕所
	 */
	public static final String UPDATA_WC = BASE_URL
			+ "Home/UserOperation/update";
	/**
	 * 厕所详情
	 */
	public static final String WC_INFO = BASE_URL + "Home/Index/showWc?";
	/**
	 * 周围厕所信息
	 */
	public static final String HOME_WC_LIST = BASE_URL + "Home/Index/index?";
	/**
	 * 我的厕所
	 */
	public static final String USER_WC_LIST = BASE_URL
			+ "Home/UserOperation/myList?";
	/**
	 * 更新用户位置
	 */
	public static final String USER_LOCATION = BASE_URL
			+ "Home/UserOperation/locationUser?";
	/**
	 * 投诉
	 */
	public static final String REPORT_WC = BASE_URL
			+ "Home/UserOperation/juBao?";
	/**
	 * 建议反馈
	 */
	public static final String USER_ADVICE = BASE_URL
			+ "Home/UserOperation/Opinion";
	/**
	 * 获取头像
	 */
	public static final String GET_HEADER_URL = BASE_URL
			+ "Home/UserOperation/userAvatar?";
	/**
	 * 厕所评价
	 */
	public static final String WC_APPRAISE = BASE_URL
			+ "Home/UserOperation/comment?";
	/**
	 * 厕所评价
	 */
	public static final String COMMENT = BASE_URL
			+ "Home/UserOperation/comment?";
	/**
	 * 我的个人设置
	 */
	public static final String USER_SET = BASE_URL + "Home/UserInfo/EditInfo";
	/**
	 * 用户签到
	 */
	public static final String USER_QIANDAO = BASE_URL
			+ "Home/UserOperation/sign?";
	/**
	 * 用户签到列表
	 */
	public static final String GET_USER_QIANDAO_LIST = BASE_URL
			+ "Home/UserOperation/signList?";
	/**
	 * 我的信息列表
	 */
	public static final String USER_MSG = BASE_URL
			+ "Home/UserOperation/messageList?";
	/**
	 * 更新版本
	 */
	public static final String SET_VERSION = BASE_URL
			+ "Home/Version/version?";
	/**
	 * 发布求助
	 */
	public static final String ADD_SOS = BASE_URL + "Home/SosHelp/addSos";

	/**
	 * Intent action names, not addresses; a receiver's filter has to name exactly the same string
	 * to get these broadcasts.
	 */
	public static final String SOS_HELP_ACTION = "com.enjoy.looking.sos.help.action";
	/**
	 * Differs from SOS_HELP_ACTION only by the extra main segment, so the two are separate actions
	 * and a filter for one does not catch the other.
	 */
	public static final String MAIN_SOS_HELP_ACTION = "com.enjoy.main.looking.sos.help.action";
	public static final String SOS_ACTION = "com.enjoy.looking.sos.action";
	public static final String MAIN_SOS_ACTION = "com.enjoy.main.looking.sos.action";
	/**
	 * Built on BASE_URL and ending in "?", unlike the action strings around it.
	 */
	public static final String DO_GOOD_THING = BASE_URL
			+ "Home/SosHelp/doGood?";
	/**
	 * 添加厕所时广播会
	 */
	public static final String FROM_ADD_ACTION = "com.enjoy.looking.addwc.action";
	/**
	 * 厕所列表广播会
	 */
	public static final String WCLIST_ACTION = "com.enjoy.looking.wclist.action";

	/**
	 * 更新厕所广播回
	 */
	public static final String FROM_CHANGE_ACTION = "com.enjoy.looking.changewc.action";

	
	
	/**
	 * 获取新闻列表
	 */
	public static final String GET_NEWS_LIST = BASE_URL + "Api/News";
	/**
	 * 获取新闻内容
	 */
	public static final String GET_NEWS_CONTENT = BASE_URL + "Api/News/show";
	/**
	 * 获取娱乐链接
	 */
	public static final String GET_YULE_URLS = BASE_URL + "Api/Yule";
	
	/**
	 * The FUN_ values are complete outside addresses, not built on BASE_URL, so changing BASE_URL
	 * leaves them untouched; some carry their own query parts.
	 */
	public static final String FUN_PFW ="http://m.pengfu.com/?qq-pf-to=pcqq.c2c"; 
	public static final String FUN_DZW ="http://duanziwang.com/";
	public static final String FUN_QSBK ="http://www.qiushibaike.com/";
	public static final String FUN_RBDZ ="http://joke.roboo.com/";
	public static final String FUN_BZMH ="http://m.baozoumanhua.com/";
	public static final String FUN_XNM ="http://wap.xiaonim.com/xnm/wap/i.jsp?e=00000000";
}
