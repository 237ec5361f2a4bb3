/*
 * Maps pages to fixed pairs of a package name and an activity name, so code can name a page by an
 * enum constant instead of raw strings. Each constant passes its two strings to the constructor,
 * which stores them through the public setters. The getters then return them. The constants are
 * grouped by business area: hotel, flight, bus, customer service, railway, "my" account pages,
 * global hotel and others.
 */
package com.velralio.android.rn;

/**
 * A constant's name need not equal its activity name, as BusOrderDetailActivity and
 * BUSMainFragmentActivity show, so the constant name cannot stand in for getActivityName().
 */
public enum ActivityConfig {
    // #region react化页面列表
    HotelDetailsActivity("com.velralio.android.hotel", "HotelDetailsActivity"),
    HotelListActivity("com.velralio.android.hotel", "HotelListActivity"),
    HotelDetailsMapActivity("com.velralio.android.hotel", "HotelDetailsMapActivity"),
    OrderManagerHotelListLoginActivity("com.velralio.android.hotel", "OrderManagerHotelListLoginActivity"),
    OrderManagerHotelListActivity("com.velralio.android.hotel", "OrderManagerHotelListActivity"),
    HotelOrderDetailsActivity("com.velralio.android.hotel", "HotelOrderDetailsActivity"),
    ModifyPhoneTabActivity("com.velralio.android.myelong", "ModifyPhoneTabActivity"),
    HotelTransferRoomFillinActivity("com.velralio.android.hotel", "HotelTransferRoomFillinActivity"),

    FlightOrderDetailsNewActivity("com.velralio.android.flight", "FlightOrderDetailsNewActivity"),
    FlightOrderListNewActivity("com.velralio.android.flight", "FlightOrderListNewActivity"),
    FlightsSearchActivity("com.velralio.android.flight", "FlightsSearchActivity"),
    FlightListActivity("com.velralio.android.flight", "FlightListActivity"),
    InternationalFlightOrderDetailActivity("com.velralio.android.flight", "InternationalFlightOrderDetailActivity"),

    /**
     * The bus and group order pages both use the activity name "OrderDetailActivity", so only the
     * package name tells them apart; a lookup keyed on activity name alone would confuse them.
     */
    BusOrderDetailActivity("com.velralio.android.bus", "OrderDetailActivity"),
    BUSMainFragmentActivity("com.velralio.android.bus", "MainFragmentActivity"),

    YouFangCustomerChatActivity("com.velralio.android.specialhouse", "YouFangCustomerChatActivity"),

    TicketMyCommentActivity("com.velralio.android.tickets", "TicketMyCommentActivity"),
    YouFangPublishEvaluationActivity("com.velralio.android.specialhouse", "YouFangPublishEvaluationActivity"),

    // 酒店支付页面
    BookingHotelPaymentCounter("com.velralio.android.hotel", "com.velralio.hotel.activity.payment.BookingHotelPaymentCounter"),
    /**
     * Activity names take two forms: bare simple names like this one, and fully qualified class
     * names like BookingHotelPaymentCounter above and the WeiXin entry at the end. A caller that
     * joins package and activity name cannot assume one form.
     */
    RailwaySearchActicvity("com.velralio.android.railway", "RailwaySearchActivity"),

    EChattingActivity("com.velralio.android.echat", "EChattingActivity"),

    // 客户中心页面
    CustomerServiceComplaintProgressDetailActivity("com.velralio.android.customer", "CustomerServiceComplaintProgressDetailActivity"),
    ComplaintDictListActivity("com.velralio.android.customer", "ComplaintDictListActivity"),
    OnlineChatingActivity("com.velralio.android.customer", "OnlineChatingActivity"),
    PhoneCustomerHomeActivity("com.velralio.android.customer", "PhoneCustomerHomeActivity"),

    // 团购
    GroupOrderDetailActivity("com.velralio.android.group", "OrderDetailActivity"),

    // 12306订单详情页
    MyElongRailwayOrderDetails12306Activity("com.velralio.android.railway", "MyElongRailwayOrderDetails12306Activity"),

    // 优惠码
    MyElongDiscountCodeActivity("com.velralio.android.myelong", "MyElongDiscountCodeActivity"),
    // 代金券
    MyElongCashHomeActivity("com.velralio.android.myelong", "MyElongCashHomeActivity"),

    // 意见反馈
    FeedbackActivity("com.velralio.android.myelong", "FeedbackActivity"),

    // #endregion

    // #region react化页面列表
    // 机票支付实现
    FlightsPaymentCounterImpl("com.velralio.android.flight", "FlightsPaymentCounterImpl"),

    /**
     * The global hotel entries share one package, and each activity name matches its constant
     * name.
     */
    GlobalHotelRestructSearchActivity("com.velralio.android.globalhotel","GlobalHotelRestructSearchActivity"),

    GlobalHotelListActivity("com.velralio.android.globalhotel","GlobalHotelListActivity"),

    GlobalHotelRestructDetailsActivity("com.velralio.android.globalhotel","GlobalHotelRestructDetailsActivity"),

    GlobalHotelUserMyCommentListActivity("com.velralio.android.globalhotel","GlobalHotelUserMyCommentListActivity"),

    GlobalHotelOrderDetailActivity("com.velralio.android.globalhotel","GlobalHotelOrderDetailActivity"),

    GlobalHotelAskRoadActivity("com.velralio.android.globalhotel","GlobalHotelAskRoadActivity"),

    GlobalHotelCommentFillinActivity("com.velralio.android.globalhotel","GlobalHotelCommentFillinActivity"),

    GlobalHotelRestructPaymentCounterImpl("com.velralio.android.globalhotel","GlobalHotelRestructPaymentCounterImpl"),
    // #endregion

    MyElongWeiXinTrustPayTransitionalActivity("com.velralio.android.myelong","com.velralio.myelong.activity.MyElongWeiXinTrustPayTransitionalActivity"),
    /**
     * The semicolon ends the constant list so the fields, constructor and accessors below can
     * follow.
     */
    ;

    /**
     * Both fields are set once per constant during enum initialisation but stay writable through
     * the setters.
     */
    private String packageName;
    private String activityName;

    /**
     * Both values go through the setters, which only assign, so the order of the two calls has no
     * effect.
     */
    ActivityConfig(String packageName, String activityName) {
        this.setActivityName(activityName);
        this.setPackageName(packageName);
    }

    /**
     * Returns the first constructor argument, e.g. "com.velralio.android.bus" for
     * BusOrderDetailActivity.
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * The activity name given to the constructor, e.g. "OrderDetailActivity" for
     * BusOrderDetailActivity.
     */
    public String getActivityName() {
        return activityName;
    }

    /**
     * Each enum constant is a single shared instance, so this changes the package name every later
     * caller sees for that constant.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * As with setPackageName, the new value replaces the constant's activity name for every later
     * reader.
     */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
