/*
 * Holds the server address and the request paths used by the app's network calls, all as public
 * static String fields. IPVAL is resolved once, when the class is first loaded, and SERVERURL and
 * APKURL are built from it at that moment. The remaining entries are bare paths starting with
 * /wxj-server and carry no scheme or host. Because no field is final, any code can reassign them
 * at run time.
 */
package com.fenleto.ananworker.constant;

/**
 * 用于保存一些静态值
 */
public class Constants {

    /**
     * Read from the ananworker.ip system property, falling back to the default host and port when
     * the property is unset. It must stay declared above SERVERURL and APKURL, because a static
     * initializer cannot use a field declared later by its simple name.
     */
    public static String IPVAL = System.getProperty("ananworker.ip", "203.0.113.10:8080");

    /**
     * Concatenated once at class load, so assigning a new IPVAL afterwards leaves this full URL
     * pointing at the old host.
     */
    public static String SERVERURL = "http://"+IPVAL+"/wxj-server/versionWorker.xml";
    /**
     * 登录url
     */
    public static String LOGINURL = "/wxj-server/user/login.do";
    /**
     * 验证码url
     */
    public static String CHECKCODEURL = "/wxj-server/user/getVdCode.do";

    /**
     * 注册接口
     */
    public static String REGISTERURL = "/wxj-server/user/register.do";
    /**
     * 获取师傅订单url
     */
    public static String GETWEIXIUUSERURL = "/wxj-server/trade/getWxjTrade.do";

    /**
     * 修改订单信息接口
     */
    public static String UPDATETRADE = "/wxj-server/trade/updatetrade.do";
    /**
     * 修改支付状态的接口
     */
    public static String UPDATETRADESTATUS = "/wxj-server/trade/updatepaystaus.do";

    /**
     * 获取业务单url
     */
    public static String WEIXIUURL = "/wxj-server/user/getAllTrade.do";
    /**
     * 获取师傅个人信息url
     */
    public static String JIANGINFOURL = "/wxj-server/user/getWorkerInfo.do";

    /**
     * 钱袋子的接口
     */
    public static String QIANBAOURL = "/wxj-server/wallet/getAccountBasic.do";

    /**
     * Like SERVERURL, this absolute URL captures IPVAL only at class initialization.
     */
    public static String APKURL = "http://"+IPVAL+"/wxj-server/ananworker.apk";
    /**
     * 获取任务的时候推送状态到服务器的接口
     */
    public static String TASKTUISONG = "/wxj-server/task/tuitask.do";
    /**
     * 注册成功之后调用的接口
     */
    public static String REGISTERTUISONG = "/wxj-server/user/tuisong.do";
    /**
     * 充值记录接口
     */
    public static String CHONGZHIURL = "/wxj-server/wallet/getAccountLog.do";

    /**
     * 获取周围任务的url
     */
    public static String AROUNDTASKURL = "/wxj-server/task/getAroundTask.do";

    /**
     * 获取所有任务的url
     */
    public static String JIANGTASKURL = "/wxj-server/task/getWxjTask.do";

    /**
     * 保存接单url
     */
    public static String SAVESERVICEURL = "/wxj-server/trade/saveTrade.do";

    /**
     * 获取师傅个人信息
     */
    public static String PERSONSIGN = "/wxj-server/user/getWxjPerson.do";

    /**
     * 师傅签入接口
     */
    public static String SERSIGN = "/wxj-server/user/isBusy.do";

    /**
     * 存贮当前位置的信息
     */
    public static String LOCATION = "/wxj-server/user/dingwei.do";

    /**
     * 推送维修状态的链接
     */
    public static String TRADE = "/wxj-server/trade/tuitrade.do";

    /**
     * 根据Id查询当前用户的isBusy的值
     */
    public static String GETBUSYSTATE = "/wxj-server/user/getIsbusy.do";

    /**
     * 邀请码的获取
     */
    public static String YAOQINGMAURL = "/wxj-server/user/hasAcode.do";

    /**
     * 提现的接口
     */
    public static String TIXIANURL = "/wxj-server/pay/tiXian.do";

    /**
     * 修改个人信息接口
     */
    public static String XIUGAIGERENURL = "/wxj-server/user/alterUserData.do";
    /**
     * byid查询服务名称
     */
    public static String SERVICENAMEURL = "/wxj-server/user/getBuss.do";

    /**
     * 获取服务类型
     */
    public static String SERVERTYPEURL = "/wxj-server/user/getBusinesslistMap.do";
}
