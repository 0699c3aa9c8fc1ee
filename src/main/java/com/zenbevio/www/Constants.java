package com.zenbevio.www;

public class Constants {
	//渠道参数: appId 与广告 mediaId ("appId&mediaId")
	public static String appId = "";
	public static String adAppID = "";
	//广告位
	public static String splashID = "";
	public static String bannerID = "";
	public static String nativeID = "";
	public static String nativeID2 = "";
	public static String nativeIconID = "";
	public static String videoID = "";
	public static String insertID = "";
	//软著
	public static String sRuanzhu = "";
	public static String sRuanZhuHao = "";
	//隐私政策
	public static String yinsiurl = "";
	//配置服务器
	public static String configServerBaseUrl = "";
	public static String configPackageName = "";

	//远程配置开关
	public static boolean bKg = true;
	//定时开关: time 之前不开广告
	public static boolean bTime = false;
	public static boolean bBaoli = false;

	/**
	 * These start at 0. The tests expect remote config to replace them: with ifopen 1, insert_show
	 * "1", nav_cd 20 and age 16, they become 1, 1, 20 and 16.
	 */
	public static int nStatus = 0;
	public static int nPlan = 0;
	public static int adShowTime = 0;
	public static int nAge = 0;
	//{年, 月, 日, 时} (GMT+8)
	public static int[] time = {2026, 1, 1, 0};
}
