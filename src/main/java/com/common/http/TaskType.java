/*
 * Catalog of every server endpoint the app calls. Each constant pairs a module/method path with a
 * host, and the one-argument constructor makes that host Server. HttpTask calls getUrl for the
 * full address when it builds each request. Constants are matched by identity: HttpTask.saveReply,
 * for example, switches on the login, user, logout, unread and order-count types. Renaming or
 * removing a constant therefore changes behaviour outside this enum.
 */
package com.common.http;

import com.elmevia.model.Configs;

/**
 * 接口类型：每个接口对应服务器上的 模块/方法 路径，
 * 地址前缀在请求时从 Configs 读取（商城接口用 MallUrl，Api 接口用 DormUrl，其余用 ServerUrl）。
 */
public enum TaskType {
    /**
     * Paths have no leading slash and are appended straight to the host prefix, so each prefix in
     * Configs must end with a separator. For example, ServerUrl plus achievement/applyExamList.
     */
    TaskOrMethod_AchievementApplyExamList("achievement/applyExamList"),
    TaskOrMethod_AchievementFinalExamList("achievement/finalExamList"),
    TaskOrMethod_AchievementGetFinalExam("achievement/getFinalExam"),
    TaskOrMethod_AchievementGetFinalYear("achievement/getFinalYear"),
    /**
     * The Java name and the path need not share a module name; this constant's path lives under
     * user/ on the server.
     */
    TaskOrMethod_ActivationAccount("user/activationAccount"),
    TaskOrMethod_ActivityGetActivity("activity/getActivity"),
    TaskOrMethod_ActivityListActivities("activity/listActivities"),
    /**
     * Host.Dorm is set per constant, never inferred from the path. All five api/ entries pass it
     * explicitly, and leaving it out would send them to ServerUrl.
     */
    TaskOrMethod_ApiCheckRealName("api/checkRealName", Host.Dorm),
    TaskOrMethod_ApiEnrollist("api/enrollist", Host.Dorm),
    /**
     * It has the same method name as TaskOrMethod_EnrolGetEnrol below, but a different module and
     * host, so the two are separate endpoints.
     */
    TaskOrMethod_ApiGetEnrol("api/getEnrol", Host.Dorm),
    TaskOrMethod_ApiGetStudentInfo("api/getStudentInfo", Host.Dorm),
    TaskOrMethod_ApiSaveStudentInfo("api/saveStudentInfo", Host.Dorm),
    TaskOrMethod_AppmenubarColumnOneClick("appmenubar/columnOneClick"),
    TaskOrMethod_CampusGetHomePage("campus/getHomePage"),
    TaskOrMethod_CampusGetListTypes("campus/getListTypes"),
    TaskOrMethod_CampusGetServer("campus/getServer"),
    TaskOrMethod_CampusServerPageView("campus/serverPageView"),
    TaskOrMethod_CheckCASUserInfo("user/checkCASUserInfo"),
    TaskOrMethod_CommonServerGetCommonServer("commonServer/getCommonServer"),
    TaskOrMethod_CommonServerSubmit("commonServer/submit"),
    TaskOrMethod_CommonWorkCancelCommonWork("commonWork/cancelCommonWork"),
    TaskOrMethod_CommonWorkGetApprovalList("commonWork/getApprovalList"),
    TaskOrMethod_CommonWorkGetCommonWork("commonWork/getCommonWork"),
    TaskOrMethod_CommonWorkGetCommonWorkQuestion("commonWork/getCommonWorkQuestion"),
    TaskOrMethod_CommonWorkSubmitCommonWork("commonWork/submitCommonWork"),
    TaskOrMethod_CommunityGetStructure("community/getStructure"),
    TaskOrMethod_CommunityGetUserStructure("community/getUserStructure"),
    /** 社团详情、申请社团职务（社团模块，树中原无对应接口） */
    TaskOrMethod_CommunityGetCommunity("community/getCommunity"),
    TaskOrMethod_CommunityApplyStructure("community/applyStructure"),
    TaskOrMethod_ContactsGet("contacts/get"),
    TaskOrMethod_CourseListCourse("course/listCourse"),
    TaskOrMethod_Courseware_Detail("courseware/detail"),
    TaskOrMethod_Courseware_List("courseware/list"),
    /**
     * The first Mall-hosted constant. Every goods/ path is Mall-hosted, as are the shop,
     * shoppingCar, orders, mallHome, groupBuying, userAddress and favorite/mall paths.
     */
    TaskOrMethod_CustomGoodsList("goods/customGoodsList", Host.Mall),
    TaskOrMethod_DiscussDeleteDiscussion("discuss/deleteDiscussion"),
    TaskOrMethod_DiscussListDiscussions("discuss/listDiscussions"),
    TaskOrMethod_DiscussSendDiscussion("discuss/sendDiscussion"),
    TaskOrMethod_DonationAlumniHistory("donation/alumniHistory"),
    TaskOrMethod_DonationDirectories("donation/directories"),
    TaskOrMethod_DonationGetAlumniDetails("donation/getAlumniDetails"),
    TaskOrMethod_DonationGetWantDetails("donation/getWantDetails"),
    TaskOrMethod_DonationGetWantDonation("donation/getWantDonation"),
    TaskOrMethod_DonationIWantDonationHistory("donation/iWantDonationHistory"),
    TaskOrMethod_DonationList("donation/list"),
    TaskOrMethod_DonationListGetAlumniDonation("donation/listGetAlumniDonation"),
    TaskOrMethod_DonationListSubmitDonation("donation/listSubmitDonation"),
    /**
     * enrol/dormList and enrol/dormSave use the default Server host, because the Dorm host comes
     * only from the explicit argument and never from words in the path.
     */
    TaskOrMethod_EnrolDormList("enrol/dormList"),
    TaskOrMethod_EnrolDormSave("enrol/dormSave"),
    TaskOrMethod_EnrolGetEnrol("enrol/getEnrol"),
    TaskOrMethod_EnrolProgress("enrol/progress"),
    TaskOrMethod_EnrolRealNamePhone("enrol/realNamePhone"),
    TaskOrMethod_EnrolTakeRoomKey("enrol/takeRoomKey"),
    TaskOrMethod_ExamSchedule_GetExamSchedule("examSchedule/getExamSchedule"),
    /**
     * favorite/apply and favorite/mallApply share a module but go to different hosts, so Mall
     * favorites must use the Mall constants.
     */
    TaskOrMethod_FavoriteApply("favorite/apply"),
    TaskOrMethod_FavoriteListFavorites("favorite/listFavorites"),
    TaskOrMethod_FavoriteMallApply("favorite/mallApply", Host.Mall),
    TaskOrMethod_FavoriteMallListFavorites("favorite/mallListFavorites", Host.Mall),
    TaskOrMethod_ForgetPwd("user/forgetPwd"),
    TaskOrMethod_GetEnglishScore("cet/getEnglishScore"),
    TaskOrMethod_GetNewcomersInform("newcomers/getNewcomersInform"),
    /**
     * The pay/ constants, including SaveNewOrders and UpdataOrderGoods further down, go to the
     * Server host. By contrast, orders/saveNewOrders goes to the Mall host.
     */
    TaskOrMethod_GetPayDataParams("pay/getPayDataParams"),
    TaskOrMethod_GetPayDetail("pay/getPayDetail"),
    TaskOrMethod_GetPayTypeParams("pay/getPayTypeParams"),
    TaskOrMethod_GetRefundInfo("pay/getRefundInfo"),
    TaskOrMethod_GetWaitPayCenterParams("pay/getWaitPayCenterParams"),
    TaskOrMethod_GetWaitPayList("pay/getWaitPayList"),
    TaskOrMethod_GetWaitPayRefundList("pay/getWaitPayRefundList"),
    TaskOrMethod_GetWay("pay/getWay"),
    TaskOrMethod_GoodsGoodsData("goods/goodsData", Host.Mall),
    TaskOrMethod_GoodsListGoods("goods/listGoods", Host.Mall),
    TaskOrMethod_GoodsListTypeGoods("goods/listTypeGoods", Host.Mall),
    TaskOrMethod_Goods_GoodsEvaluate("goods/goodsEvaluate", Host.Mall),
    TaskOrMethod_GreenChannelSave("enrol/greenChannelSave"),
    /**
     * All eleven groupBuying/ constants carry Host.Mall. A new one added with the one-argument
     * constructor would be sent to ServerUrl instead.
     */
    TaskOrMethod_GroupBuyingConfirmOrder("groupBuying/confirmOrder", Host.Mall),
    TaskOrMethod_GroupBuyingEvaluateOrders("groupBuying/evaluateOrders", Host.Mall),
    TaskOrMethod_GroupBuyingGetActivityList("groupBuying/getActivityList", Host.Mall),
    TaskOrMethod_GroupBuyingGetBuyingCode("groupBuying/getBuyingCode", Host.Mall),
    TaskOrMethod_GroupBuyingGetGoodsInfo("groupBuying/getGoodsInfo", Host.Mall),
    TaskOrMethod_GroupBuyingGetOrderInfo("groupBuying/getOrderInfo", Host.Mall),
    TaskOrMethod_GroupBuyingGetPayTypeParams("groupBuying/getPayTypeParams", Host.Mall),
    TaskOrMethod_GroupBuyingGoodsEvaluate("groupBuying/goodsEvaluate", Host.Mall),
    TaskOrMethod_GroupBuyingListOrder("groupBuying/listOrder", Host.Mall),
    TaskOrMethod_GroupBuyingOrderIsExist("groupBuying/orderIsExist", Host.Mall),
    TaskOrMethod_GroupBuyingSaveNewOrder("groupBuying/saveNewOrder", Host.Mall),
    /**
     * Path strings are sent exactly as written and must match the server character for character,
     * including case; hobbygroup/agrenPosts is used as is.
     */
    TaskOrMethod_HobbygroupAgrenPosts("hobbygroup/agrenPosts"),
    TaskOrMethod_HobbygroupGetHobbyGroup("hobbygroup/getHobbyGroup"),
    TaskOrMethod_HobbygroupListPosts("hobbygroup/listPosts"),
    TaskOrMethod_HobbygroupListTypes("hobbygroup/listTypes"),
    TaskOrMethod_HobbygroupRepliedPosts("hobbygroup/repliedPosts"),
    /** 发帖、删除自己的帖子、举报帖子（兴趣小组，树中原无对应接口） */
    TaskOrMethod_HobbygroupPublishPost("hobbygroup/publishPost"),
    TaskOrMethod_HobbygroupDeletePost("hobbygroup/deletePost"),
    TaskOrMethod_HobbygroupReportPost("hobbygroup/reportPost"),
    /**
     * Module names keep the server's casing, for example homepage here and schoolmatecenter and
     * teachingcenter below; nothing in this enum changes case.
     */
    TaskOrMethod_HomepageGethomelist("homepage/gethomelist"),
    TaskOrMethod_InformationGetInformation("information/getInformation"),
    TaskOrMethod_InformationGetInformationList("information/getInformationList"),
    TaskOrMethod_InternHistory("intern/history"),
    TaskOrMethod_InternLog_GetInternLog("internLog/getInternLog"),
    TaskOrMethod_InternLog_SaveInternLog("internLog/saveInternLog"),
    TaskOrMethod_InternPublish("intern/publish"),
    TaskOrMethod_Internlist("intern/list"),
    TaskOrMethod_LeaveSchoolActivity("leaveSchool/activity"),
    TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo("leaveSchool/getLeaveSchoolServiceInfo"),
    TaskOrMethod_LeaveSchoolHomeActivity("leaveSchool/homeActivity"),
    TaskOrMethod_MallHomeHome("mallHome/home", Host.Mall),
    TaskOrMethod_MessageClassifiedMsgs("message/classifiedMsgs"),
    TaskOrMethod_MessageListAdminMsgs("message/listAdminMsgs"),
    TaskOrMethod_MessageListChat("message/listChat"),
    TaskOrMethod_MessageSendMsg("message/sendMsg"),
    TaskOrMethod_MessageUpdateMsgStatus("message/updateMsgStatus"),
    TaskOrMethod_NewcomersEnrollist("newcomers/enrollist"),
    TaskOrMethod_OneCardSolutionList("oneCard/solutionList"),
    /** 加载试卷（在线考试答题卡，树中原无对应接口） */
    TaskOrMethod_OnlineExam_GetOnlineExam("onlineExam/getOnlineExam"),
    TaskOrMethod_OnlineExam_OnlineExamSubmit("onlineExam/onlineExamSubmit"),
    TaskOrMethod_OnlineTeach_ChangeLikes("onlineTeach/changeLikes"),
    /**
     * The Java name says Tech while the path says onlineTeach; only the path reaches the server.
     */
    TaskOrMethod_OnlineTechInfo("onlineTeach/techInfo"),
    TaskOrMethod_OnlineTechList("onlineTeach/techList"),
    TaskOrMethod_OrdersListOrders("orders/listOrders", Host.Mall),
    TaskOrMethod_OrdersSaveNewOrders("orders/saveNewOrders", Host.Mall),
    TaskOrMethod_PayCostAddBankCard("payCost/addBankCard"),
    TaskOrMethod_PayCostBankList("payCost/bankList"),
    TaskOrMethod_PayCostRemoveBankCard("payCost/removeBankCard"),
    TaskOrMethod_PayCostSaveRefund("payCost/saveRefund"),
    TaskOrMethod_PayCostUserBankList("payCost/userBankList"),
    TaskOrMethod_PayHomePage("pay/homePage"),
    TaskOrMethod_PingNotifyPayResult("pay/pingNotifyPayResult"),
    TaskOrMethod_QualityActivityList("quality/activityList"),
    TaskOrMethod_QualityCheckActivity("quality/checkActivity"),
    TaskOrMethod_QualityCountCredits("quality/countCredits"),
    TaskOrMethod_QualityDetailedCredits("quality/detailedCredits"),
    TaskOrMethod_QualityGetActivity("quality/getActivity"),
    TaskOrMethod_SaveNewOrders("pay/saveNewOrders"),
    TaskOrMethod_SchoolmatecenterGethomelist("schoolmatecenter/gethomelist"),
    TaskOrMethod_SchoolmatecenterSchoolorganization("schoolmatecenter/schoolorganization"),
    TaskOrMethod_SearchSearch("search/search"),
    TaskOrMethod_SecondHandGetDetails("secondHand/getDetails"),
    TaskOrMethod_SecondHandSerach("secondHand/serach"),
    /**
     * This constant maps to plain secondHand/publish; the extra words exist only in the Java name.
     */
    TaskOrMethod_SecondHandandLostPublish("secondHand/publish"),
    TaskOrMethod_ShopList("shop/list", Host.Mall),
    TaskOrMethod_ShopShopData("shop/shopData", Host.Mall),
    TaskOrMethod_ShoppingCarCheckGoods("shoppingCar/checkGoods", Host.Mall),
    TaskOrMethod_ShoppingCarDelShoppingCar("shoppingCar/delShoppingCar", Host.Mall),
    TaskOrMethod_ShoppingCarListShoppingCar("shoppingCar/listShoppingCar", Host.Mall),
    TaskOrMethod_ShoppingCarSaveShoppingCar("shoppingCar/saveShoppingCar", Host.Mall),
    /**
     * stumessage paths start in lowercase. TaskOrMethod_stumessageGetInformations further down
     * uses the same module under a lowercase Java name.
     */
    TaskOrMethod_StumessageGetCommunityList("stumessage/getCommunityList"),
    TaskOrMethod_StumessageGetHomePage("stumessage/getHomePage"),
    TaskOrMethod_SubmitInternPublish("intern/submitInternPublish"),
    TaskOrMethod_SurveyHome("survey/home"),
    TaskOrMethod_SurveyGetTopic("survey/getTopic"),
    TaskOrMethod_SurveySubmit("survey/submit"),
    TaskOrMethod_Teachingcenter_Gethomelist("teachingcenter/gethomelist"),
    TaskOrMethod_Teachingcenter_OnlineExamList("teachingcenter/onlineExamList"),
    TaskOrMethod_UpdataOrderGoods("pay/updataOrderGoods"),
    TaskOrMethod_UserAddressGetBuildingList("userAddress/getBuildingList", Host.Mall),
    TaskOrMethod_UserAddressListUserAddress("userAddress/listUserAddress", Host.Mall),
    TaskOrMethod_UserAddressSaveUserAddress("userAddress/saveUserAddress", Host.Mall),
    TaskOrMethod_UserApply("user/apply"),
    TaskOrMethod_UserApprove("user/approve"),
    TaskOrMethod_UserBangdingPhone("user/bangdingPhone"),
    TaskOrMethod_UserCheckName("user/checkName"),
    TaskOrMethod_UserDeletePhoto("user/deletePhoto"),
    TaskOrMethod_UserGetCode("user/getCode"),
    TaskOrMethod_UserGetOrganization("user/getOrganization"),
    TaskOrMethod_UserGetPhoto("user/getPhoto"),
    TaskOrMethod_UserGetPublicInfo("user/getPublicInfo"),
    TaskOrMethod_UserGetStaff("user/getStaff"),
    /**
     * On success, HttpTask.saveReply stores the reply's item object as the current user info.
     */
    TaskOrMethod_UserGetUser("user/getUser"),
    TaskOrMethod_UserListFriends("user/listFriends"),
    TaskOrMethod_UserListIntegrals("user/listIntegrals"),
    /**
     * On success, HttpTask.saveReply stores the user info, token, user id and whole reply. Later
     * requests send that token and user id in their headers.
     */
    TaskOrMethod_UserLogin("user/login"),
    /**
     * A successful logout clears all stored preferences in HttpTask.saveReply, including the token
     * and user id that request headers are read from.
     */
    TaskOrMethod_UserLogout("user/logout"),
    /**
     * Unlike user/uploadPhoto, this upload goes to the Mall host.
     */
    TaskOrMethod_UserMallUploadPhoto("user/mallUploadPhoto", Host.Mall),
    TaskOrMethod_UserModifyPwd("user/modifyPwd"),
    TaskOrMethod_UserNewregister("user/newregister"),
    /**
     * On success, saveReply saves the reply's item object as the mall unread data.
     */
    TaskOrMethod_UserOrdersCount("user/ordersCount"),
    TaskOrMethod_UserRegister("user/register"),
    TaskOrMethod_UserResetPwd("user/resetPwd"),
    TaskOrMethod_UserSendPhoneCode("user/sendPhoneCode"),
    TaskOrMethod_UserSetProperties("user/setProperties"),
    /**
     * On success, saveReply saves the reply's item object as the message notification data.
     */
    TaskOrMethod_UserUntreated("user/untreated"),
    TaskOrMethod_UserUploadPhoto("user/uploadPhoto"),
    TaskOrMethod_UserVerifyPatriarch("user/verifyPatriarch"),
    TaskOrMethod_UserVerifyUserType("user/verifyUserType"),
    TaskOrMethod_VoteGetVoteTopic("vote/getVoteTopic"),
    TaskOrMethod_VoteVoteSubmit("vote/voteSubmit"),
    /**
     * These last constants keep lowercase Java names. Only the naming style differs; nothing
     * treats them differently.
     */
    TaskOrMethod_contactsList("contacts/list"),
    TaskOrMethod_hobbygroupGetPost("hobbygroup/getPost"),
    TaskOrMethod_internLog_list("internLog/list"),
    TaskOrMethod_stumessageGetInformations("stumessage/getInformations"),
    /** 启动页取设置（底部栏目 channelMenus、aboutUrl、operate 等） */
    TaskOrMethod_SettingsGetSettings("settings/getSettings");

    /**
     * Package-private: only this enum's constructors and getUrl deal with a host, so callers see
     * only the resulting URL.
     */
    enum Host {
        Server, Mall, Dorm
    }

    private final String mPath;
    private final Host mHost;

    TaskType(String path) {
        // Every constant without an explicit host comes through here and uses Host.Server.
        this(path, Host.Server);
    }

    TaskType(String path, Host host) {
        mPath = path;
        mHost = host;
    }

    /** 模块/方法 */
    public String getPath() {
        return mPath;
    }

    public String getUrl() {
        // The prefix and path are joined with no separator, so the Mall host and shop/list give
        // MallUrl followed by shop/list. Any host other than Mall or Dorm falls through to
        // ServerUrl.
        switch (mHost) {
            case Mall:
                return Configs.MallUrl + mPath;
            case Dorm:
                return Configs.DormUrl + mPath;
            default:
                return Configs.ServerUrl + mPath;
        }
    }
}
