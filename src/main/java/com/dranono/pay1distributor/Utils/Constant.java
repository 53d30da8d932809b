package com.dranono.pay1distributor.Utils;

/**
 * Session values of the logged-in user (filled from the login response or the stored row) and
 * the tags used for presenter requests and EventBus payloads.
 */
public class Constant {

    public static String token = "";
    public static String UserId = "";
    public static String group_ids = "";
    public static String shopname = "";
    public static String mobile = "";
    public static String profile_id = "";
    public static String passflag = "";
    public static String name = "";
    public static String email = "";
    public static String zipCode = "";
    public static String FCMToken = "";
    /** Numeric text: callers parse it with Double.valueOf / Long.valueOf. */
    public static String balance = "0";
    public static String imgProfileLink = "";

    public static String SupportCallNumber = "";
    public static String SupportEmailID = "";
    public static String SupportRMNumber = "";
    public static String SupportWhatsupNumber = "";

    public static boolean logoutCalled = false;

    public static final String onRefresh = "onRefresh";
    public static final String SYNC_RETAILERS = "SYNC_RETAILERS";
    public static final String SYNC_RETAILER_DETAILS = "SYNC_RETAILER_DETAILS";
    public static final String SYNC_COMPLAINT_RAISED = "SYNC_COMPLAINT_RAISED";

    /** Presenter tags of retailerAndSalesmanList; the suffix is the show_list_of value. */
    public static final String retailerList_0 = "retailerList_0";
    public static final String retailerDetails_6 = "retailerDetails_6";
    public static final String salesmanList_11 = "salesmanList_11";

    public static final String BACK_TO_EXIT = "Please click BACK again to exit";
}
