package com.elmevia.model;

public class Configs {
    private static final int type = 2;

    // 按类型取服务器地址：奇数为测试环境，偶数为正式环境
    public static String getUrlByType(int t) {
        switch (t) {
            case 1:
                return "https://service-test.example/";
            case 2:
                return "https://service.example/";
            case 3:
                return "https://service-test.example/";
            case 4:
                return "https://service.example/";
            case 5:
                return "https://service-test.example/api/";
            case 6:
                return "https://service.example/api/";
            case 7:
                return "https://service-test.example/app/";
            case 8:
                return "https://service.example/app/";
            default:
                throw new RuntimeException("configs:get server error!");
        }
    }

    public static final int Protocol_Post = 112;
    public static final int Protocol_Onecard = 113;

    public static String ClientCode = "tlsz";
    public static final String EncryptMD5Confuse = "MD5_SALT_HERE";
    public static final String EncryptConfuse = "ENCRYPT_KEY_HERE";
    public static final int TimeOut = 30;
    public static final String LoginStateChange = "LoginStateChange";

    //订单结束广播编号
    public static final int StoreOrder_finish = 111;

    //退款成功广播Code
    public static final int REFUND_SUCCESS = 10110;

    public static final boolean IsOrderRemind = true;
    public static final boolean IsUnLinkageVersion = true;

    public static String ServerUrl = getUrlByType(Configs.type) + "app/";
    public static String NewServerUrl = getUrlByType(8);
    public static String MallUrl = getUrlByType(Configs.type + 2) + "app/";
    public static String DormUrl = getUrlByType(Configs.type + 4);
    public static final String ShareTargetUrl = ServerUrl + "share/show?";
    public static final String QrCodeExtraUrl = ServerUrl + "thirdparty/transfer?";

    public static final String PayUrl = "http://pay.example/PayPortal/";
    public static final String UnionPayMode = "00";
    public static final int REQUESTCODE_IMAGE = 10010;
    public static final int REQUESTCODE_CAMERA = 10011;
    public static final int REQUESTCODE_Qrcode = 10012;
    public static final int REQUESTCODE_CropResult = 10014;

    public static final int REQUESTCODE_Publish = 10013;
    /** 发表协议有关 */
    public static final int REQUESTCODE_Publish_Protocol = 10015;

    public static final int REQUESTCODE_BindingPhone = 10016;
    public static final int REQUESTCODE_AddressManager = 10017;
    public static final int REQUESTCODE_Evaluate = 10018;
    public static final int REQUESTCODE_QualityCredit = 10019;
    public static final int REQUESTCODE_IdentityCardReissued = 10020;
    public static final int REQUESTCODE_IdentityRequest = 10021;
    public static final int REQUESTCODE_GroupBuyingPublishEvaluate = 10022;
    public static final int ReQusetCode_UnLinkagePersonChannelLogin = 10023;
    public static final boolean IsShowServiceShare = true;
    public static boolean IsShowStoreChannel = false;
    /** 跳转去视频课程的时候，更新列表 */
    public static final int OnlineTeachingList_Refresh = 10025;
    public static final int CoursewareDownload_Refresh = 10026;

    public static final int JUMP_RESULT_GOODS_DELETE = 121;

    public static String[] mTabCode;

    //Tab下面字
    public static String[] mTabNames;

    //Tab导航栏_不选中_图片
    public static String[] mTabImgs;

    //Tab导航栏_选中_图片
    public static String[] mTabImgsSeleted;

    //广播注册标示
    public static final String GroupBuying_Broadcast_register_MyCarDollar = "com.zhuochuang.hsej.phaset.deals";

    /**日期格式*/
    public static final int DateFormatYMDHMS = 100003;
    public static final int DateFormatYMDHM = 100002;
    public static final int DateFormatYMD = 100001;

    public static final int UmengShare_Post = 0;
    public static final int UmengShare_Infomation = 1;
    public static final int UmengShare_App = 2;
    public static final int UmengShare_Services = 3;
    public static final int UmengShare_GroupBuying = 4;
    public static final int UmengShare_AboutHS = 5;
    public static final int UmengShare_Integral = 6;

    public static final int COLLAPSIBLE_STATE_NONE = 0;
    public static final int COLLAPSIBLE_STATE_SPREAD = 2;
    public static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
    /*********
     * 个人信息更改类型
     *********/
    /** 昵称 */
    public static final int AccountChangeType_NickName = 0;
    /** 个人介绍 */
    public static final int AccountChangeType_Introduce = 1;
    /** 专业 */
    public static final int AccountChangeType_Specialty = 2;
    /** 个人宣言 */
    public static final int AccountChangeType_Declaration = 3;
    public static String WebUrl = Configs.getUrlByType(Configs.type);
    public static String MyCardUrl = Configs.getUrlByType(Configs.type) + "mingpian/index.html";
    public static final String unicodeTag = "\\u";
    /** An Unicode text tag */
    public static final String UnicodeTag = "\\U000";
    public static final String AdvertiseImg = "advertise.jpg";

    public static final int Newcomers_Request = 12010;
    public static final int COLLAPSIBLE_DEFAULT_MAX_LINE_COUNT = 5;

}
