/*
 * Holds the server base address, the relative endpoint paths that get joined to it, a few shared
 * mutable values and some code constants. Most paths end in '?' or 'name=', so the caller appends
 * the query value right after the constant; nothing here joins or encodes.
 */
package com.beltavex.sc.Utils;

public class Constant {
 /**
  * BASE_URL ends with '/' and the endpoint constants start without one, so BASE_URL +
  * GET_LOGIN_API + "u1" gives the api path followed by Login?userid=u1.
  */
 public static final String BASE_URL="https://www.company.example:4807/api/";
    public static final String GET_LOGIN_API = "Login?userid=";
    public static final String GET_USER_DATA = "GetUserData?usercode=";
    public static final String GET_SYNC_MASTER_MOB_API = "ACXAndroidSyncMob";
    public static final String GET_CUSTOMER_MASTER_API = "SyncCustomerMaster?psrcode=";
    public static final String GET_ITEM_MASTER = "ItemMasterNewupdate?statecode=";
    public static final String GET_PRICE_TABLE = "AcxGetPriceListNew?usercode=";
    public static final String GET_ACX_FREE_ITEM_GROUP = "ACXFREEITEMGROUPTABLE";
    public static final String GET_FEEDBACK_API = "FeedbackDum";
    public static final String GET_PSR_BEAT_MASTER_API = "PsrBeatMaster?psrcode=";
    public static final String GET_PSR_RETAIL_MASTER_API = "PsrRetailerMaster?psrcode=";
    public static final String GET_PSR_MASTER_API = "PsrMaster?psrcode=";
    /**
     * Unlike its neighbours, this constant is already absolute and repeats the base host, so it is
     * used without BASE_URL, and a host change must be made here as well.
     */
    public static final String GET_CUST_MASTER_API = "https://www.company.example:4807/api/UserProfile?usercode=";
    public static final String GET_ACX_SCHEME_VIEW = "AcxSchemeView";
    public static final String GET_WEEK_MASTER_API = "AcxWeekMaster";
    public static final String GET_COMPETITOR_MASTER_API = "AcxCompetitor";
    public static final String GET_CUSTOMER_ADDRESS = "VW_CUSTADDRES";
    public static final String GET_GST_TAX = "VW_GSTTAX?hsncode=";
    public static final String GetHierarchyList = "HierarchyList?UserCode=";
    public static final String GetAsmSo = "GetManagerHiearchy?name=";
    public static final String GET_Order_SUMMARY_API = "PsrSummary?fromdate=";
    public static final String POST_Sales_Order_Header_API = "InsertSalesHeader";
    public static final String POST_Sales_Order_Line_API = "InsertSalesLine";
    public static final String GET_PSR_SUMMERY_API = "PsrSummaryBeatWise?PSRCODE=";
    public static final String POST_FEEDBACK = "Feedback";
    public static final String POST_PSR_RETAILER_API = "PostPsrRetailerMaster";
    public static final String POST_PRIMARY_Sales_Order_Line_API = "INDENTLINE";
    /**
     * This ends in a bare '?', so the caller supplies the whole query string, key names included;
     * the same holds for GET_PSR_INVOICE_DETAIL, GetSchemeForDashboard and GetDPRDATA_DISTRIBUTOR.
     */
    public static final String POSTPRIMARYORDER = "PurchIndentHeader_V1?";
    public static final String POSTSECONDARYORDER = "JsonHeaderLineOrder_V2";
    public static final String GET_NEW_ITEM_MASTER = "ItemMasterNewupdate?statecode";
    public static final String GET_ITEM_MASTER_SO = "ItemMasterNewPri?statecode=";
    public static final String POST_Shop_Status = "ShopStatusEntry";
    public static final String GET_RETAILERSTATUS_API = "Outstanding?psrcode=";
    public static final String GET_PRICE_GROUP = "PriceGroup?psrcode=";
    public static final String GET_PSR_INVOICE_SUMMERY_API = "PsrInvoiceHeaderReaport?PSRCODE=";
    public static final String GET_PSR_INVOICE_DETAIL = "PsrInvoiceLineReport?";
    public static final String GET_Market_Summary_report = "PSRMarketSummary?FILTERCODE=";
    public static final String AcxChannelType_API = "AcxChannelType";
    public static final String AXE_CUSTOMER_GROUP_MASTER = "AcxCustGroupMaster";
    public static final String Get_OrderSummaryLine = "PsrSummaryLine?psrcode=";
    public static final String GET_ATTENDANCE_ENTRY_API = "AttendanceMaster?usercode=";
    /**
     * This has the same value as GET_COMPETITOR_MASTER_API, so both names reach the same endpoint;
     * GETCUSTOMERMASTERALL likewise equals GET_CUSTOMER_MASTER_API.
     */
    public static final String CompetitorDetail_API = "AcxCompetitor";
    public static final String GET_ACTIVITY_PUNCHING = "GetActivityPunch?ActivityPuchDate=";
    public static final String GET_ACTIVITY_PUNCHING_SPINNER = "ActivityMaster";
    public static final String POST_EDIT_BEAT_API = "EditPsrBeatMaster?beatcode=";
    public static final String POST_ADD_BEAT_API = "Dummy";
    public static final String POST_ADD_BRANDING_API = "PsrMarketAssets";
    public static final String POST_ACTIVITY_PUNCHING = "ActivityPunchingPost";
    public static final String POST_ADD_COMPETITOR_DETAIL_API = "CompetitorDetail";
    public static final String GetSchemeForDashboard = "GetSchemeForDashboard?";
    public static final String GET_DayStart_End = "DayStart_End";
    public static final String GETTargetLine = "GetTargetLine?usercode=";
    public static final String GETBARCHART = "TargetAchievement?usercode=";
    public static final String GETSecondaryTargetAchvmnt = "SecondaryTargetAchievement?usercode=";
    public static final String GET_RSM_FOR_PSR = "GetUserByRSM?USERCODE=";
    public static final String GETCUSTOMERMASTERALL = "SyncCustomerMaster?psrcode=";
    public static final String GETBEATMASTERALL = "GetAllPsrBeatMaster?psrcode=";
    public static final String GETREATAILERMASTERALL = "GetAllPsrRetailerMaster?usercode=";
    /**
     * This path carries an extra segment but is still relative to BASE_URL.
     */
    public static final String GET_Secondary_target_report = "GetMasterData/GetSecondaryTargetAchievementReport?usercode=";
    public static final String GET_Filter_API = "GetMasterData/Getreportfilters?usercode=";
    public static final String Get_Last_Visit_Retailer = "GetLastVisitRetailer?CUSTOMERCODE=";
    public static final String GETJOINTWORKENDTIME ="GETJOINTWORKENDTIME?USERID=";
    public static final String GETSHOPSTATUSMASTER = "GetShopStatusMaster";
    public static final String GetStatusReport = "ShopStatusEntryReport?DATE=";
    public static final String GetDPRDATA = "DprReport?Date=";
    public static final String POSTDPRDATA = "DprReportPost";
    public static final String GetDPRDATA_DISTRIBUTOR = "GetDsrReport?";
    public static final String GetOutLetType = "GetOutletType";
    public static final String POST_UPDATE_LOCATION_RETAILERINFO = "UpdateLatLong";

    public static final String GET_ACX_PSRDEALER = "PSRDISTRIBUTORLINK?sitecode=";


    /**
     * These are plain mutable statics shared by the whole process without synchronization, and
     * they return to their initial values whenever the process is recreated.
     */
    public static int countResponse = 0;
    public static int flag = 0;

    public static final int SLPASH_DURATION = 2000;
    public static boolean noScheme = true;
    /**
     * Latitude and Longitude stay 0 until something assigns them, so a reader cannot tell the
     * default from a real reading of exactly zero.
     */
    public static double Latitude = 0;
    public static double Longitude = 0;

    /**
     * Interface fields are implicitly public static final ints. The values -1 and -3 appear in
     * both ASMSO and WORKING with opposite pairings, so compare a code only against constants of
     * the same interface.
     */
    public interface ASMSO {
        int PRIMARY = -1;
        int SECONDRY = -3;
    }

    public interface WORKING {
        int INDIVIDUAL = -3;
        int JOINT = -1;
    }
    /**
     * SiteCode is held as a String so its leading zeros survive.
     */
    public static final String SiteCode = "000059144";
}
