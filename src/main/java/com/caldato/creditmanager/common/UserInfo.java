/*
 * Holds the signed-in user's profile, settings and device details as process-wide static fields
 * that other classes read and assign directly; RequestInter, for one, sends token as a header and
 * clears it. Volatile makes each single write visible to other threads, but fields change one at a
 * time, so a reader may see a mix of old and new values. Strings without an initial value are null
 * until assigned.
 */
package com.caldato.creditmanager.common;

/**
 * 用于保存用户信息
 */
public class UserInfo {
    public static volatile String AppName_Chinese = "信贷牛牛";  //app名字
    public static volatile String userId;                        //用户ID
    public static volatile String name;                          //用户姓名
    public static volatile String realName;                      //用户真实姓名
    public static volatile String roles;                         //角色
    public static volatile String creditMangerId;                //信贷经理ID
    /**
     * Flags such as this are kept as text, so callers compare against strings like "false" rather
     * than booleans.
     */
    public static volatile String canBuy = "false";              //是否允许购买
    public static volatile String headImageUrl;                  //头像链接
    public static volatile String phone;                    //绑定的手机号
    public static volatile String money;                    //账户余额
    /**
     * Read for every RequestInter header; set to "" when a response carries the token-invalid
     * marker, and an empty token makes that path skip the logout.
     */
    public static volatile String token;                    //userToken
    public static volatile String openPush;                    //是否开启了推送
    public static volatile String locationCity;                      //定位的城市
    public static volatile boolean isVIP;                           //是否是VIP用户
    public static volatile String locationCityCode;                      //定位的城市Code
    public static volatile String regionCodes;                          //区域ID
    public static volatile String regionNames;                          //地理位置
    public static volatile String circleId = "1000";                    //圈子
    public static volatile String userInformationStateId;   //员工信息状态id
    public static volatile String userInformationStateName;   //员工信息状态name
    public static volatile String pushTypeCodes;   //推送服务类型
    public static volatile String personBillUrl;   //个人账单链接
    public static volatile String pushRegionCodes;   //推送服务区域
    public static volatile String toggle;   //推送服务
    public static volatile String phoneModel;   //手机型号
    public static volatile String phoneManufacturer;   //手机厂商
    public static volatile String platform;   //后台判断平台类型
    public static volatile String platformAndPhoneModelAndChannel;   //平台类型+手机型号
    public static volatile String validRedPacketSize;   //可用红包面额
    public static volatile String parentCompanyName;   //用户的公司名称
    public static volatile boolean faceCheck;   //用户是否认证
    public static volatile String secKillTimeStart;   //秒杀开始时间
    public static volatile String secKillTimeWarm;   //秒杀预热时间
    public static volatile String secKillTimeEnd;   //秒杀结束时间
    public static volatile boolean showVIPTip;   //提示是否购买VIP
    /**
     * Starts as "" rather than null, so string calls on it do not throw before it is assigned.
     */
    public static volatile String iMEI="";   //设备唯一标识码

    //网页链接
    public static volatile String jieDaiJiaWeb="https://www.sample-lender.example";
}
