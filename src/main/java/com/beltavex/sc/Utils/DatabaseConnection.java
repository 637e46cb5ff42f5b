/*
 * Holds the app's whole local store: a SQLiteOpenHelper over Safechem.db at schema version 9, plus
 * one method for each query, insert, update or delete used by the attendance, beat, retailer,
 * sales order, purchase indent, scheme, target and report screens. Tables come from four places:
 * onCreate on a new file, onUpgrade steps keyed to the old version, CreateConfig's IF NOT EXISTS
 * list, and createTable, which rebuilds the server-defined tables listed in DashboardActivity.
 * Nearly every method first points the shared sq field at a fresh handle, and many leave text in
 * sqldb_message or sqldb_query for later reading. Order editing turns on the static
 * OrderListFrag.strCurrentOrderNo: the order-building methods set it, the quantity, scheme and
 * bill methods read it, and approveOrder and approveOrderSo clear it. Returned cursors belong to
 * the caller, who must close them.
 */
package com.beltavex.sc.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.content.ContentValues;
import android.database.Cursor;
import com.beltavex.sc.Activities.DashboardActivity;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.util.Log;
import com.beltavex.sc.Activities.BeatDetails;
import com.beltavex.sc.Fragments.PSRBeatList;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.beltavex.sc.Fragments.OrderListFrag;
import java.util.ArrayList;
import java.util.List;
import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Activities.asmSoLogin.AsmSoActivity;
import android.widget.Toast;
import android.os.Build;
import com.beltavex.sc.Activities.BaseActivity;

/**
 * Each public method opens its handle through getWritableDatabase or getReadableDatabase. The
 * helper creates or upgrades the file on the first such call, by comparing the version stored in
 * the file with DATABASE_VERSION.
 */
public class DatabaseConnection extends SQLiteOpenHelper {

    // column additions applied to tables created by earlier database versions
    private static final String Add_DATE_IN_DPRReport = "ALTER TABLE DPRReport ADD COLUMN date text";
    /**
     * SQLite rejects ADD COLUMN for a column the table already has, so statements like these can
     * run only once per table. That is why onUpgrade runs each one only inside the step for the
     * version that introduced the column.
     */
    private static final String Add_GPSPRovider_IN_Attendance = "ALTER TABLE Attendance ADD COLUMN GPSProvider text";
    private static final String Add_HighAccuracy_IN_Attendance = "ALTER TABLE Attendance ADD COLUMN HighAccuracy text";
    private static final String Add_custGroup = "ALTER TABLE postretailerinfo ADD COLUMN custGroup text";
    private static final String Add_ltr_IN_DPRReport = "ALTER TABLE DPRReport ADD COLUMN ltr text";
    private static final String Add_ltr_IN_Line = "ALTER TABLE Line ADD COLUMN ltr text";
    private static final String Add_outletType = "ALTER TABLE postretailerinfo ADD COLUMN outletType text";
    private static final String Add_remark_IN_DPRReport = "ALTER TABLE DPRReport ADD COLUMN remark text";
    private static final String Add_rsm_IN_Heirarchy = "ALTER TABLE Heirarchy ADD COLUMN rsm text";

    /**
     * Maps a local order number (OrderNo) to a second order number (SONO). UpdateLineOrder
     * rewrites SONO for the old OrderNo when an order is renumbered.
     */
    private static final String CREATE_TABLE_APPSONO = "CREATE TABLE IF NOT EXISTS APPSONO(SONO text, OrderNo text)";
    private static final String CREATE_TABLE_HierarchyList = "CREATE TABLE IF NOT EXISTS HierarchyList(usercode text, username text, siteid text)";
    /**
     * Item catalogue for purchase indents. insertItemMasterSO fills it, and insertOrderDetailSo
     * and insertEditOrderDetailSo join it to PriceTableso to find prices.
     */
    private static final String CREATE_TABLE_ItemMasterSO = "CREATE TABLE IF NOT EXISTS ItemMasterSO(ItemCode text, ItemName text, Price real, UOM text, ItemGroup text,PackSize real, PackCrateSize real, PackLtr real, ItemSubGroup text,PCSBillingApplicable text,HSNCODE text,EXEMPT integer, Block integer,ProductNature text,Packamount text)";
    /**
     * One row for each site, PSR and beat combination. The dealer, PSR, beat and outlet spinners
     * and counts all read distinct values from it, and insertUserData stores salespersoncode in
     * upper case.
     */
    private static final String CREATE_TABLE_USERDATA = "create table if not exists UserData(siteid text,dealername text,psrcode text,psrname text,salespersoncode text,beatcode text,beatname text,outletcount text,pricegroup text,acxplantcode text,gstregistrationdate text,inventgstinno text,compositionscheme text,statecode text)";
    /**
     * Captured coordinates for each customer. post stays 0 until updateLocation marks the row with
     * the matching ids value as sent.
     */
    private static final String CREATE_TABLE_Location = "CREATE TABLE IF NOT EXISTS Location(CustomerCode text,lat text, long text, post text,ids text)";
    /**
     * Links each dealer to its SO, ASM and RSM. SchemeValidation reads rsm from here by dealerid,
     * and files older than version 7 gain the rsm column through onUpgrade.
     */
    private static final String CREATE_TABLE_HEIRARCHY = "create table if not exists Heirarchy(dealerid text,dealername text,area text,so text,asm text,customercode text,mobileNo text,rsm text)";
    /**
     * Queue of edited retailer cards waiting to be sent. updateRetailerName deletes a retailer's
     * row here once it has written the edit into PSRRetailerMaster.
     */
    private static final String CREATE_TABLE_postretailerinfo = "create table if not exists postretailerinfo(retailercode text,retailername text,mobile text,channelgroup text,retaileraddress text,email text,contactperson text,gstin text,custGroup text,outletType text)";
    /**
     * Balance for each customer. getRetailerStatus turns it into the text Retailer Status followed
     * by the stored balance.
     */
    private static final String CREATE_TABLE_Retailerstatus = "create table if not exists RetailerStatus(customercode text ,balance text)";
    /**
     * Retailer master for the PSR. The Post column separates downloaded rows, which
     * insertPSRRetailMaster marks 2 and deletePsrRetailerMaster clears, from rows created or
     * edited on the device, which are marked 0 and stay until sent.
     */
    private static final String CREATE_TABLE_PSRRetailerMaster = "CREATE TABLE  IF NOT EXISTS  PSRRetailerMaster(RetailerCode text, RetailerName text, MobileNo text, TinNo text, Address text, Area text, PSRCode text, BeatCode text, Latitude real, Longitude real, Outstanding real, SiteCode text, PriceGroup text,RetailerGroup text ,SchemeDiscType integer, Blocked integer, STATE text,CompositeScheme integer,UT integer,GSTINNo text,post text)";
    /**
     * Market report rows. deleteMarketReport followed by insertMarketReport calls replaces them as
     * a set, and getMarketReport reads them.
     */
    private static final String MarketReport = "CREATE TABLE  IF NOT EXISTS  MarketReport(psR_name text,plannedcalls text,sO_approvedate text,tls text,amount text,boxqty text)";
    /**
     * Daily target plan with one row for each item, dealer, PSR and beat on an mDate. Status moves
     * through OPEN, CLOSE, LEAVE or HOLIDAY, and post stays 0 until updateTargetShowList marks the
     * row sent.
     */
    private static final String AddTargetShowList = "Create table  if not exists AddTargetShowList(DealerName text,BeatName text, itemName TEXT,Qty text,mDate text,PSR text,Status text,userCode text,latitude text,longitude text,post text,DealerCode text,PsrCode text,BeatCode text)";

    /**
     * Distributor master for every site. The unsynced-data report and its site list join it by
     * sitecode to show distributor names.
     */
    private static final String CREATE_TABLE_CUSTOMER_MASTER_ALL = "CREATE TABLE IF NOT EXISTS CustomerMasterALL(CustomerCode text, CustomerName text,STATECODE text, COMPOSITESCHEME text, GSTNO text,gstregistrationdate text)";
    /**
     * Beats created on the device. post 0 marks a beat not yet sent, and UpdateBeat sets it to 1
     * by beatCode.
     */
    private static final String Create_AddNewBeatTable = "CREATE TABLE IF NOT EXISTS AddBeat(beatCode text,beatName text,day int,post int,siteid text,datetime text,createdby text)";
    /**
     * Beat renames made on the device. They are sent while post is 0, and updateEditBeat then
     * marks them 1.
     */
    private static final String Create_EditBeatTable = "CREATE TABLE IF NOT EXISTS EditBeat(beatCode text,beatName text,day int,post int)";
    private static final String TAG = "DatabaseConnection";
    private static final String DATABASE_NAME = "Safechem.db";
    /**
     * Raising this number makes the helper call onUpgrade with the stored and new versions, so
     * each new schema change needs its own oldVersion step there.
     */
    private static final int DATABASE_VERSION = 9;
    /**
     * RTGS amounts for each dealer and date. insertRtgsList adds rows with amount 0 and Status
     * OPEN, UpdateRtgs fills in the amounts, and deleteRtgsList drops the rows still at zero and
     * closes the date.
     */
    private static final String CREATE_TABLE_RTGS = "create table if not exists Rtgs(usercode text,soname text, dealername text,amount text,date text,Status text,post text,latitude text,longitude text,sitecode text,socode text)";
    private static final String Create_FeedbackTypeTable = "CREATE TABLE IF NOT EXISTS feedbacktype(Feedback_Type text)";
    /**
     * Feedback entries with an optional image blob. post stays 0 until updateFeedbackPurpose marks
     * the Feedback_ID as sent.
     */
    private static final String CREATE_TABLE_FEEDBACK_PURPOSE = "Create table if not exists feedbackpurpose(Feedback_ID text,Feedback_Type text,Feedback TEXT,Image BLOB,post int,CREATEDDATE text)";
    /**
     * attendancedate has no declared type, so SQLite gives it no type affinity and keeps each
     * value in the form it was bound. getStatus and getAttendanceValidation compare it as text.
     */
    private static final String CREATE_TABLE_ATTENDANCE = "create table if not exists Attendance(usercode text,status text,lat text,lon text,attendancedate,post text,usertype text,dataareaid text,datetime text,highaccuracy text,gpsprovider text)";
    /**
     * Circular file names and formats, listed by getCircular and cleared by deleteCircular.
     */
    private static final String CREATE_TABLE_CIRCULAR = "create table if not exists Circular(fIleName text,Format text)";

    /**
     * Activity punches. Post '0' means unsent, updatePunchingActivity sets 2, and both delete
     * methods remove every row whose Post is not '0'.
     */
    private static final String CREATE_TABLE_ActivityPunching = "create table if not exists ActivityPunching(ActivityId text,ActivityCode text,ActivityPuchDate text,LAT text,LONG text,post text,remark text,userCode text)";
    /**
     * Code and description pairs for activities. getActivityPunching1 joins punches to it by
     * ActivityCode, and getActivityPunchingSpinner lists it after a prompt row.
     */
    private static final String CREATE_TABLE_ActivityPunchingSpinner = "create table if not exists ActivityPunchingSpinner(code text,description text)";
    /**
     * Attendance codes by description. getAttendanceCode searches it before falling back to fixed
     * codes.
     */
    private static final String CREATE_TABLE_AttendanceMaster = "create table if not exists AttendanceMaster(AttendanceCode text,Description text)";

    /**
     * Secondary target and achievement for each dealer and item. Every query in this class uses
     * the table name with the spelling Achvmnet.
     */
    private static final String CREATE_TABLE_SecondaryTargetAchvment = "create table if not exists SecondaryTargetAchvmnet(dealercode text,itemname text,qty text,achievment text,so text,mdate text,targetmt text,achmt text,sitecode text)";
    /**
     * Channel list for the retailer card. insertChannelTypeFirstValue adds a sel001/select
     * placeholder row to it.
     */
    private static final String CREATE_TABLECHANNELTYPE = "Create table if not exists ChannelType(channelcode text,channelname text)";
    private static final String CREATE_TABLE_SecondaryTargetAchvmentReport = "create table if not exists SecondaryReport(itemName text,qty text,achievment text,sitecode text)";
    /**
     * Pairs of dealer and PSR names. deletePSrdealerName clears them before a reload.
     */
    private static final String CREATE_TABLE_PSRDEALER = "create table if not exists PsrDealerName(dealername text,psrname text)";
    /**
     * Monthly target and achievement for each user and product group. The getTargetLine queries
     * and getGetTargetText read it.
     */
    private static final String CREATE_TABLE_TargetLine = "create table if not exists TargetLine(usercode text,targetmonth text,productgroup text,targetqty text,achqty text,targetmt text,achmt text,sitecode text)";
    /**
     * Outlet types. insertOutetTypefirstvlaue adds a select placeholder row and insertOutLetType
     * adds the real values.
     */
    private static final String CREATE_TABLE_OutLetType = "CREATE TABLE IF NOT EXISTS OutLetType(outleT_TYPE text) ";
    /**
     * customergroupname has no declared type. SQLite accepts that and stores each value as it was
     * bound.
     */
    private static final String CREATE_TABLE_CUSTOMER_GROUP_MASTER = "CREATE TABLE IF NOT EXISTS customerGroupMaster(customergroupcode TEXT, customergroupname);";
    /**
     * Invoice line detail for a PSR. insertPSRInvoiceDetail writes it, deleteInvoiceLinePsrSummary
     * clears it, and files older than version 8 gain ltr through onUpgrade.
     */
    private static final String CREATE_TABLE_Line = "Create table if not exists Line(producT_SUBCATEGORY text, producT_NICKNAME text, qty text, amount text,ltr text)";
    /**
     * Order summary report rows. getOrderSummaryReport reads them back with rounding.
     */
    private static final String CREATE_TABLEOrderSummary = "CREATE TABLE IF NOT EXISTS OrderSummary(psR_CODE TEXT, customeR_CODE TEXT, customeR_NAME TEXT, boxqty TEXT, amount TEXT,sO_APPROVEDATE TEXT,ltr TEXT);";
    private static final String CREATE_TABLEOrderSummaryLine = "CREATE TABLE IF NOT EXISTS OrderSummaryLine(customeR_code TEXT, producT_subcategory TEXT, box TEXT, ltr TEXT, amount TEXT);";

    /**
     * New product launches with an image blob. insertNEwLaunchDetail writes them inside an
     * explicit transaction.
     */
    private static final String CREATE_NewLaunchTABLE = "Create table  IF NOT EXISTS NewLaunch (BrandName text, Moleculeame text,Category text,images BLOB);";
    /**
     * Invoice summary for each PSR. insertPsrInVoiceSummary writes the key Amount, which lands in
     * amount because SQLite column names ignore case.
     */
    private static final String CREATE_TABLE_PSRINVOICE_SUMMERY = "CREATE TABLE IF NOT EXISTS PSRInvoiceSummary(PSRCode text,CustomerCode text,CustomerName text,invoiceNo text,invoiceApprovedate text,Box text,amount text)";
    /**
     * Daily performance report rows. Files older than version 5 start with the table from the
     * version 4 step and gain remark, ltr and date through the version 5 step.
     */
    private static final String CREATE_TABLE_DPRReport = "CREATE TABLE IF NOT EXISTS DPRReport(distributor text,so text, beatname text, customeR_NAME text,productname text,qty text,status text ,tc text,pd text,tls text,tlsd text,remark text ,ltr text,date text)";
    /**
     * Joint working sessions. endtime stays '' while a session is open, and post 0 marks a row
     * still to be sent.
     */
    private static final String CREATE_TABLE_JOINT_WORKING = "CREATE TABLE IF NOT EXISTS JOINTWORKING(jointid text, usercode text, workingwith text,starttime text,endtime text,post text)";

    /**
     * Beat master across all PSRs. getUnsynchedDataReport joins it by beatcode to show beat names.
     */
    private static final String CREATE_TABLE_PSRBeatMasterALL = "CREATE TABLE IF NOT EXISTS PSRBeatMasterALL(PSRCode text, BeatCode text, BeatName text, BeatDay integer, CustomerCode text, NoOfRetailer integer,Blocked integer,sitecode text)";

    /**
     * Retailer master across all PSRs. insertPSRRetailMasterALL writes rows with Post 2, and
     * deletePsrRetailerMasterALL clears exactly those rows.
     */
    private static final String CREATE_TABLE_PSRRETAILER_MASTER_ALL = "CREATE TABLE IF NOT EXISTS PsrRetailerMasterALL (RetailerCode text, RetailerName text, MobileNo text, TinNo text, Address text, Area text, PSRCode text, BeatCode text,City text, Latitude real, Longitude real, Outstanding real, SiteCode text, PriceGroup text,RetailerGroup text ,SchemeDiscType integer, Blocked integer, STATE text,CompositeScheme integer,UT integer,GSTINNo text,channelgroupname text,customergroupname text,Post text,PaymentTerm text,ContactPersonName text,DistanceFromDistributor text, PinCode text,Email text,GSTREGISTRATIONDATE text)";
    /**
     * Login configuration. SQLite gives the ntext type name text affinity because it contains
     * TEXT, and the tab before text in the Area column is plain whitespace.
     */
    private static final String ConfiginoTable =
            "CREATE TABLE IF NOT EXISTS [ConfigInfo] (_id integer primary key, MobileNo ntext, RecId ntext, userId text, UserPassword text,UserType integer," +
                    "userCode text, UserName text, state text, Area\ttext,Blocked integer,Modified integer,LoginType integer,ProjectType integer, LastSyncDate text," +
                    "userstatus int, DataAreadID text );";
    /**
     * One row for each server-defined table. createTable compares TableVersion with the version
     * the server sends, and resets the two record markers when it rebuilds a table.
     */
    private static final String Synctable = "CREATE TABLE IF NOT EXISTS [SyncTable] (TableId integer primary key, TableName text, TableVersion real, SyncCreatedRecID ntext, SyncModifyRecID ntext);";
    private static final String CREATE_TABLECOMPETITORTYPE =
            "CREATE TABLE  IF NOT EXISTS competitorType(CompetitorType text);";
    private static final String CREATE_TABLECOMPETITORDETAIL =
            "CREATE TABLE IF NOT EXISTS competitordetailfrag(competitorname text," +
                    "competitordetail text,image BLOB);";
    private static final String CREATE_TABLEBRANDINGFRAG =
            "CREATE TABLE  IF NOT EXISTS brandingfrag(branding text,sampling text);";

    /**
     * RSM codes for the user. SchemeValidation reads them when the user type is not 11 to 14.
     */
    private static final String CREATE_TABLE_PSRRSM = "CREATE TABLE IF NOT EXISTS PSRRSM(rsm text)";
    /**
     * Dealer, SO, PSR and beat combinations. The report filter spinners and getRtgssodata read
     * them.
     */
    private static final String create_Table_report_filter =
            " CREATE TABLE IF NOT EXISTS reportfiler(dealercode text,dealername text,  socode " +
                    "text,  soname text,  psrCode " +
                    "text,  psrName text,  beatCode text,  beatName text);";
    /**
     * Sales figures for each sales person and site. getTableDataReport sums them or filters them
     * by site.
     */
    private static final String CREATE_TABLE_TableData = "create table if not exists TableData(salesCytd text ,saleslsm text,saleslytd text,salescm text,salespersoncode text,siteid text)";
    /**
     * Same shape as TableData. getPieChartData and getPieChartData1 sum these rows or filter them
     * by sales person and site.
     */
    private static final String CREATE_TABLE_PieChartData = "create table if not exists PieChartData(salesCytd text ,saleslsm text,saleslytd text,salescm text,salespersoncode text,siteid text)";
    /**
     * Current, last and previous month target and achievement for each SO. getBarChartData sums
     * them or filters them by SO.
     */
    private static final String CREATE_TABLE_BarChartData = "create table if not exists BarChartData(so text,cmtarget text, lmtarget text, llmtarget text,cmachivement text,lmachivement text,llmachivement text)";
    /**
     * Distributor ids and names. getDistinctSitedIdfordsr lists them after an All row.
     */
    private static final String CREATE_TABLE_DSR_DISTRIBUTOR = "CREATE TABLE IF NOT EXISTS DSRDIST(siteid text, name text)";

    /**
     * Shop status report rows. getStatusReport reads them and deletestatusReport clears them.
     */
    private static final String CREATE_TABLE_statusreport = "CREATE TABLE IF NOT EXISTS statusreport(retailername text,  beatname text,  status text, time text);";
    /**
     * Sync log. insertlog and insertlognew keep one row per tablename: they update first and
     * insert only when no row matched.
     */
    private static final String CREATE_TABLE_userlog = "CREATE TABLE IF NOT EXISTS userlog (logid text, syncdate text,syncvrsn text, manufacturer text, model text, osversion text, logstat text,post text,tablename text)";

    // create a singleton connection
    private static DatabaseConnection mInstance = null;
    /**
     * Last error or notice text. The order, indent and query methods write it, and the
     * order-building methods also return it, with "" meaning no problem.
     */
    String sqldb_message = "";
    /**
     * Text of the last SQL a method built. It is only kept for reading back, and each method that
     * sets it overwrites it.
     */
    String sqldb_query;
    /**
     * Handle shared by all methods, and nearly every method reassigns it before use.
     * insertRtgsList, insertSecondaryTarget, insertReportFilter, deleteRtgsList and
     * insertDataScheme use it without reassigning it, so another method must have opened it first.
     */
    SQLiteDatabase sq;
    /**
     * Context kept for the Toast that insertLeave and insertHoliday show when a date is already
     * confirmed.
     */
    private Context ctx;

    /**
     * Opens nothing yet. The file is created or upgraded on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public DatabaseConnection(Context ctx) {
        // A null cursor factory selects the default cursor type.
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = ctx;
    }

    // get singleton object
    public static DatabaseConnection getInstance(Context contex) {
        // The first caller's context is kept. Later calls return the same helper and ignore the
        // context they pass, though the public constructor can still build separate instances.
        if (mInstance == null) {
            mInstance = new DatabaseConnection(contex);
        }
        return mInstance;
    }

    /**
     * Runs only when Safechem.db does not exist yet. The helper runs it inside a transaction and
     * then stores version 9, so onUpgrade never runs for a file created here.
     */
    @Override
    public void onCreate(SQLiteDatabase sq) {
        // Keeps the creating handle in the shared field; later methods replace it with their own
        // handle.
        this.sq = sq;
        // Each statement uses IF NOT EXISTS, so CreateConfig can create the same tables again
        // later without error.
        this.sq.execSQL(Synctable);
        this.sq.execSQL(ConfiginoTable);
        this.sq.execSQL(Create_FeedbackTypeTable);
        this.sq.execSQL(Create_AddNewBeatTable);
        this.sq.execSQL(Create_EditBeatTable);
        this.sq.execSQL(CREATE_TABLE_FEEDBACK_PURPOSE);
        this.sq.execSQL(CREATE_TABLE_ATTENDANCE);
        this.sq.execSQL(CREATE_TABLE_USERDATA);
        this.sq.execSQL(CREATE_NewLaunchTABLE);
        this.sq.execSQL(CREATE_TABLE_CIRCULAR);
        this.sq.execSQL(CREATE_TABLE_AttendanceMaster);
        this.sq.execSQL(CREATE_TABLE_Retailerstatus);
        this.sq.execSQL(CREATE_TABLE_BarChartData);
        this.sq.execSQL(CREATE_TABLE_TargetLine);
        this.sq.execSQL(CREATE_TABLE_RTGS);
        this.sq.execSQL(CREATE_TABLE_SecondaryTargetAchvment);
        this.sq.execSQL(create_Table_report_filter);
        this.sq.execSQL(CREATE_TABLE_SecondaryTargetAchvmentReport);
        this.sq.execSQL(CREATE_TABLE_Line);
        this.sq.execSQL(MarketReport);
        this.sq.execSQL(CREATE_TABLEOrderSummary);
        this.sq.execSQL(CREATE_TABLE_ActivityPunching);
        // CREATE_TABLE_ActivityPunchingOrder and CREATE_TABLE_LAST_VISIT_RETAILER are declared
        // below this method. As static final string constants they already hold their text before
        // any instance exists, so they work here.
        this.sq.execSQL(CREATE_TABLE_ActivityPunchingOrder);
        this.sq.execSQL(CREATE_TABLE_ActivityPunchingSpinner);
        this.sq.execSQL(CREATE_TABLE_statusreport);
        this.sq.execSQL(CREATE_TABLE_userlog);
        this.sq.execSQL(CREATE_TABLE_APPSONO);
        this.sq.execSQL(CREATE_TABLE_ItemMasterSO);
        this.sq.execSQL(CREATE_TABLE_DPRReport);
        this.sq.execSQL(CREATE_TABLE_PSRBeatMasterALL);
        this.sq.execSQL(CREATE_TABLE_PSRRETAILER_MASTER_ALL);
        this.sq.execSQL(CREATE_TABLE_CUSTOMER_MASTER_ALL);
        this.sq.execSQL(CREATE_TABLE_DSR_DISTRIBUTOR);
        this.sq.execSQL(CREATE_TABLE_LAST_VISIT_RETAILER);
        this.sq.execSQL(CREATE_TABLE_JOINT_WORKING);
        this.sq.execSQL(CREATE_TABLE_PSRRSM);
        this.sq.execSQL(CREATE_TABLE_HierarchyList);
        this.sq.execSQL(CREATE_TABLE_OutLetType);


    }

    /**
     * Holds two kinds of row. Visit rows have shopStatus set and are read by getlastVisitRetailer;
     * product rows have productname set and are read by getlastVisitRetailerExpand through their
     * statusid.
     */
    private static final String CREATE_TABLE_LAST_VISIT_RETAILER = "CREATE TABLE IF NOT EXISTS LASTVISITRETAILER(shopStatus text, statusid text, statusDate text,createdby text,qty text,productname text,remark text)";
    /**
     * The newlines and runs of spaces inside the column list are plain whitespace to SQLite.
     */
    private static final String CREATE_TABLE_ActivityPunchingOrder = "create table if not exists ActivityPunchingOrder( activityId text,activityCode text,siteCode text,activityPuchDate text,\n" +
            "                                                 dataareaid text,lat text,aLong text,recid text,transactionid text, \n" +
            "                                                modifieddatetime text,createddatetime text)";





    /**
     * Each step is a separate if, not an else-if. A file at version 2 therefore runs the steps for
     * versions 3 through 9 in order and ends with the current schema, while a file at version 8
     * runs only the last step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The helper calls this only for an older file. A newer file goes to onDowngrade, and the
        // default onDowngrade throws.
        if (newVersion > oldVersion) {
            if (oldVersion < 3) {
                db.execSQL("ALTER TABLE Attendance ADD COLUMN HighAccuracy text");
                db.execSQL("ALTER TABLE Attendance ADD COLUMN GPSProvider text");
            }
            if (oldVersion < 4) {
                db.execSQL("CREATE TABLE IF NOT EXISTS APPSONO(SONO text, OrderNo text)");
                db.execSQL("CREATE TABLE IF NOT EXISTS ItemMasterSO(ItemCode text, ItemName text, Price real, UOM text, ItemGroup text,PackSize real, PackCrateSize real, PackLtr real, ItemSubGroup text," +
                        "PCSBillingApplicable text,HSNCODE text,EXEMPT integer, Block integer,ProductNature text,Packamount text)");

                // DPRReport is created here without remark, ltr and date, and the version 5 step
                // adds them, so that step must stay after this one.
                db.execSQL("CREATE TABLE IF NOT EXISTS DPRReport(distributor text,so text, beatname text, customeR_NAME text,productname text,qty text,status text ,tc text,pd text,tls text,tlsd text)");


                db.execSQL("CREATE TABLE IF NOT EXISTS PSRBeatMasterALL(PSRCode text, BeatCode text, BeatName text, BeatDay integer, CustomerCode text, NoOfRetailer integer,Blocked integer,sitecode text)");
                db.execSQL("CREATE TABLE IF NOT EXISTS PsrRetailerMasterALL (RetailerCode text, RetailerName text, MobileNo text, TinNo text, Address text, Area text, PSRCode text, BeatCode text," +
                        "City text, Latitude real, Longitude real, Outstanding real, SiteCode text, PriceGroup text,RetailerGroup text ,SchemeDiscType integer, Blocked integer, STATE text," +
                        "CompositeScheme integer,UT integer,GSTINNo text,channelgroupname text,customergroupname text,Post text,PaymentTerm text,ContactPersonName text," +
                        "DistanceFromDistributor text, PinCode text,Email text,GSTREGISTRATIONDATE text)");

                db.execSQL("CREATE TABLE IF NOT EXISTS CustomerMasterALL(CustomerCode text, CustomerName text,STATECODE text, COMPOSITESCHEME text, GSTNO text,gstregistrationdate text)");

            }
            if (oldVersion < 5) {
                db.execSQL("CREATE TABLE IF NOT EXISTS DSRDIST(siteid text, name text)");
                db.execSQL("ALTER TABLE DPRReport ADD COLUMN remark text");
                db.execSQL("ALTER TABLE DPRReport ADD COLUMN ltr text");
                db.execSQL("ALTER TABLE DPRReport ADD COLUMN date text");

            }
            if (oldVersion < 6) {
                db.execSQL("CREATE TABLE IF NOT EXISTS LASTVISITRETAILER(shopStatus text, statusid text, statusDate text,createdby text,qty text,productname text,remark text)");
                db.execSQL("CREATE TABLE IF NOT EXISTS JOINTWORKING(jointid text, usercode text, workingwith text,starttime text,endtime text,post text)");
            }
            if (oldVersion < 7) {
                // Adds rsm to Heirarchy, which SchemeValidation reads for user types 11 to 14.
                // Also creates PSRRSM, which it reads for every other user type.
                db.execSQL("ALTER TABLE Heirarchy ADD COLUMN rsm text");
                db.execSQL("CREATE TABLE IF NOT EXISTS PSRRSM(rsm text)");
            }
            if (oldVersion < 8) {
                db.execSQL("CREATE TABLE IF NOT EXISTS HierarchyList(usercode text, username text, siteid text)");
                // Adds the ltr column to Line, which getPSRInvoiceDetail selects and
                // insertPSRInvoiceDetail writes.
                db.execSQL("ALTER TABLE Line ADD COLUMN ltr text");
            }
            if (oldVersion < 9) {
                db.execSQL("CREATE TABLE IF NOT EXISTS OutLetType(outleT_TYPE text) ");
                // postretailerinfo gains the two columns insertPostRetailerInfo writes. OutLetType
                // starts empty until its placeholder and values are inserted.
                db.execSQL("ALTER TABLE postretailerinfo ADD COLUMN custGroup text");
                db.execSQL("ALTER TABLE postretailerinfo ADD COLUMN outletType text");
            }


        }


    }

    /**
     * Re-runs IF NOT EXISTS statements on the writable file, so running it again leaves existing
     * tables and their rows as they are. It also creates tables onCreate leaves out, such as
     * ChannelType, Heirarchy, postretailerinfo, Location and AddTargetShowList, so it must run
     * before any method touches those.
     */
    public void CreateConfig() {
        // This local handle shadows the sq field, so the field keeps whatever an earlier method
        // set.
        SQLiteDatabase sq = getWritableDatabase();


        sq.execSQL("CREATE TABLE IF NOT EXISTS [SyncTable] (TableId integer primary key, TableName text, TableVersion real, SyncCreatedRecID ntext, SyncModifyRecID ntext);");//Create table first
        sq.execSQL("CREATE TABLE IF NOT EXISTS [ConfigInfo] (_id integer primary key, MobileNo ntext, RecId ntext, userId text, UserPassword text,UserType integer,userCode text, UserName text, state text, Area\ttext,Blocked integer,Modified integer,LoginType integer,ProjectType integer, LastSyncDate text,userstatus int, DataAreadID text );");
        sq.execSQL("CREATE TABLE IF NOT EXISTS feedbacktype(Feedback_Type text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS AddBeat(beatCode text,beatName text,day int,post int,siteid text,datetime text,createdby text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS EditBeat(beatCode text,beatName text,day int,post int)");
        sq.execSQL("Create table if not exists ChannelType(channelcode text,channelname text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS customerGroupMaster(customergroupcode TEXT, customergroupname);");
        sq.execSQL("CREATE TABLE  IF NOT EXISTS  PSRRetailerMaster(RetailerCode text, RetailerName text, MobileNo text, TinNo text, Address text, Area text, PSRCode text, BeatCode text, Latitude real, Longitude real, Outstanding real, SiteCode text, PriceGroup text,RetailerGroup text ,SchemeDiscType integer, Blocked integer, STATE text,CompositeScheme integer,UT integer,GSTINNo text,post text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS PSRInvoiceSummary(PSRCode text,CustomerCode text,CustomerName text,invoiceNo text,invoiceApprovedate text,Box text,amount text)");

        sq.execSQL("CREATE TABLE  IF NOT EXISTS competitorType(CompetitorType text);");
        sq.execSQL("Create table if not exists feedbackpurpose(Feedback_ID text,Feedback_Type text,Feedback TEXT,Image BLOB,post int,CREATEDDATE text)");
        sq.execSQL("CREATE TABLE  IF NOT EXISTS brandingfrag(branding text,sampling text);");
        sq.execSQL("CREATE TABLE IF NOT EXISTS competitordetailfrag(competitorname text,competitordetail text,image BLOB);");
        sq.execSQL("create table if not exists postretailerinfo(retailercode text,retailername text,mobile text,channelgroup text,retaileraddress text,email text,contactperson text,gstin text,custGroup text,outletType text)");
        sq.execSQL("create table if not exists Heirarchy(dealerid text,dealername text,area text,so text,asm text,customercode text,mobileNo text,rsm text)");
        sq.execSQL("create table if not exists PsrDealerName(dealername text,psrname text)");
        sq.execSQL("create table if not exists Attendance(usercode text,status text,lat text,lon text,attendancedate,post text,usertype text,dataareaid text,datetime text,highaccuracy text,gpsprovider text)");
        sq.execSQL("create table if not exists UserData(siteid text,dealername text,psrcode text,psrname text,salespersoncode text,beatcode text,beatname text,outletcount text,pricegroup text,acxplantcode text,gstregistrationdate text,inventgstinno text,compositionscheme text,statecode text)");
        sq.execSQL("Create table  IF NOT EXISTS NewLaunch (BrandName text, Moleculeame text,Category text,images BLOB);");
        sq.execSQL("create table if not exists Circular(fIleName text,Format text)");
        sq.execSQL("create table if not exists AttendanceMaster(AttendanceCode text,Description text)");
        sq.execSQL("create table if not exists RetailerStatus(customercode text ,balance text)");
        sq.execSQL("create table if not exists BarChartData(so text,cmtarget text, lmtarget text, llmtarget text,cmachivement text,lmachivement text,llmachivement text)");
        sq.execSQL("create table if not exists PieChartData(salesCytd text ,saleslsm text,saleslytd text,salescm text,salespersoncode text,siteid text)");
        sq.execSQL("create table if not exists TargetLine(usercode text,targetmonth text,productgroup text,targetqty text,achqty text,targetmt text,achmt text,sitecode text)");
        sq.execSQL("Create table  if not exists AddTargetShowList(DealerName text,BeatName text, itemName TEXT,Qty text,mDate text,PSR text,Status text,userCode text,latitude text,longitude text,post text,DealerCode text,PsrCode text,BeatCode text)");
        sq.execSQL("create table if not exists SecondaryTargetAchvmnet(dealercode text,itemname text,qty text,achievment text,so text,mdate text,targetmt text,achmt text,sitecode text)");
        sq.execSQL("create table if not exists SecondaryReport(itemName text,qty text,achievment text,sitecode text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS OrderSummary(psR_CODE TEXT, customeR_CODE TEXT, customeR_NAME TEXT, boxqty TEXT, amount TEXT,sO_APPROVEDATE TEXT,ltr TEXT);");
        sq.execSQL("create table if not exists TableData(salesCytd text ,saleslsm text,saleslytd text,salescm text,salespersoncode text,siteid text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS OrderSummaryLine(customeR_code TEXT, producT_subcategory TEXT, box TEXT, ltr TEXT, amount TEXT);");
        sq.execSQL("CREATE TABLE IF NOT EXISTS Location(CustomerCode text,lat text, long text, post text,ids text)");
        sq.execSQL("create table if not exists ActivityPunching(ActivityId text,ActivityCode text,ActivityPuchDate text,LAT text,LONG text,post text,remark text,userCode text)");
        sq.execSQL("create table if not exists ActivityPunchingOrder( activityId text,activityCode text,siteCode text,activityPuchDate text,\n                                                 dataareaid text,lat text,aLong text,recid text,transactionid text, \n                                                modifieddatetime text,createddatetime text)");
        sq.execSQL("create table if not exists ActivityPunchingSpinner(code text,description text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS userlog (logid text, syncdate text,syncvrsn text, manufacturer text, model text, osversion text, logstat text,post text,tablename text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS APPSONO(SONO text, OrderNo text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS ItemMasterSO(ItemCode text, ItemName text, Price real, UOM text, ItemGroup text,PackSize real, PackCrateSize real, PackLtr real, ItemSubGroup text,PCSBillingApplicable text,HSNCODE text,EXEMPT integer, Block integer,ProductNature text,Packamount text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS DPRReport(distributor text,so text, beatname text, customeR_NAME text,productname text,qty text,status text ,tc text,pd text,tls text,tlsd text,remark text ,ltr text,date text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS PSRBeatMasterALL(PSRCode text, BeatCode text, BeatName text, BeatDay integer, CustomerCode text, NoOfRetailer integer,Blocked integer,sitecode text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS PsrRetailerMasterALL (RetailerCode text, RetailerName text, MobileNo text, TinNo text, Address text, Area text, PSRCode text, BeatCode text,City text, Latitude real, Longitude real, Outstanding real, SiteCode text, PriceGroup text,RetailerGroup text ,SchemeDiscType integer, Blocked integer, STATE text,CompositeScheme integer,UT integer,GSTINNo text,channelgroupname text,customergroupname text,Post text,PaymentTerm text,ContactPersonName text,DistanceFromDistributor text, PinCode text,Email text,GSTREGISTRATIONDATE text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS CustomerMasterALL(CustomerCode text, CustomerName text,STATECODE text, COMPOSITESCHEME text, GSTNO text,gstregistrationdate text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS DSRDIST(siteid text, name text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS LASTVISITRETAILER(shopStatus text, statusid text, statusDate text,createdby text,qty text,productname text,remark text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS JOINTWORKING(jointid text, usercode text, workingwith text,starttime text,endtime text,post text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS PSRRSM(rsm text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS HierarchyList(usercode text, username text, siteid text)");
        sq.execSQL("CREATE TABLE IF NOT EXISTS OutLetType(outleT_TYPE text) ");

    }


    /**
     * Queues one location row with the post value the caller passes. getLocation returns rows
     * whose Post is 0 (column names ignore case), and updateLocation marks them 1 by ids.
     */
    public void insertLocation(String Code, String lat, String lon, String post, String ids) {
        sq = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("CustomerCode", Code);
        contentValues.put("lat", lat);
        contentValues.put("long", lon);
        contentValues.put("post", post);
        contentValues.put("ids", ids);


        sq.insert("Location", null, contentValues);
    }






    /**
     * Stores one price group. getPriceGroup lists the groups by isDefault, and
     * insertNewRetailerCard looks a group up by name to turn the chosen name into its code.
     */
    public void insertPriceGroup(String PriceGroupCode, String PriceGroupName, String isDefault) {
        sq = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("PriceGroupCode", PriceGroupCode);
        contentValues.put("PriceGroupName", PriceGroupName);
        contentValues.put("isDefault", isDefault);
        sq.insert("PriceGroup", null, contentValues);
    }

    /**
     * Brings each server-defined table in line with its version. Unknown table ids are created and
     * registered, changed versions are dropped and rebuilt, and matching versions get CREATE TABLE
     * IF NOT EXISTS. Returns "" on success or the exception text; there is no transaction, so
     * tables handled before a failure keep their changes.
     */
    public String createTable() {
        String message;
        try {

            SQLiteDatabase sq = getWritableDatabase();
            String sql;
            // flag means 0 for the same version, 1 for a table not registered yet and 2 for a
            // changed version. It is set on every pass before it is used.
            int flag = -1;
            // TableString, TableIds, TableVerions and TableNames are read at the same index, so
            // the four lists must share their order and length.
            for (int i = 0; i < DashboardActivity.TableString.size(); i++) {
                sql = "SELECT * FROM [SyncTable] WHERE TableId = '" + DashboardActivity.TableIds.get(i) + "'";
                Cursor cursor = sq.rawQuery(sql, null);
                if (cursor == null) {
                    flag = 1;
                } else {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int versionIndex = cursor.getColumnIndexOrThrow("TableVersion");
                        float version = cursor.getFloat(versionIndex);
                        // Float.valueOf parses the server's version text and is unboxed for the !=
                        // test. A server "2.0" against a stored 2.0 gives flag 0, while "2.1"
                        // gives flag 2.
                        if (Float.valueOf(DashboardActivity.TableVerions.get(i)) != version) {
                            flag = 2;
                        } else {
                            flag = 0;
                        }
                    } else {
                        flag = 1;
                    }
                    cursor.close();
                }
                if (flag == 0) {

                    // substring(12) drops the first 12 characters, the length of CREATE TABLE. A
                    // server statement such as CREATE TABLE Items(...) becomes CREATE TABLE IF NOT
                    // EXISTS Items(...), keeping its leading space.
                    sql = "CREATE TABLE IF NOT EXISTS" + (DashboardActivity.TableString.get(i).substring(12));
                    sq.execSQL(sql);
                }


                // Flags 1 and 2 both drop the table and rebuild it from the server statement, so
                // any rows it held are gone.
                if (flag > 0) {
                    sql = "DROP TABLE IF EXISTS " + DashboardActivity.TableNames.get(i);
                    sq.execSQL(sql);
                    sq.execSQL(DashboardActivity.TableString.get(i).toString());
                    if (flag == 1) {
                        // A new table is registered with its version and with both record markers
                        // at '0'.
                        sql = "Insert into SyncTable (TableId, TableName, TableVersion, SyncCreatedRecId, SyncModifyRecId) values (" + DashboardActivity.TableIds.get(i) + ", '" + DashboardActivity.TableNames.get(i) + "', " + DashboardActivity.TableVerions.get(i) + ", '0', '0') ";
                    } else {
                        // A changed version is stored and both record markers are reset to '0'.
                        sql = "Update SyncTable set TableVersion = " + DashboardActivity.TableVerions.get(i) + ", SyncCreatedRecId = '0' , SyncModifyRecId = '0' where TableId = " + DashboardActivity.TableIds.get(i);
                    }
                    sq.execSQL(sql);

                }
            }

            // The empty message tells the caller that every table was handled.
            message = "";

        } catch (Exception e) {
            // The first exception ends the loop, so tables later in the lists are not handled in
            // this call.
            message = e.getMessage();
        }
        return message;
    }


    /**
     * Stores one competitor code and name in CompetitorMaster.
     */
    public void insertCompetitorMaster(String CompetitorCode, String CompetitorName) {
        sq = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("CompetitorCode", CompetitorCode);
        contentValues.put("CompetitorName", CompetitorName);
        sq.insert("CompetitorMaster", null, contentValues);
    }

    /**
     * Stores one PSR in PSRMaster, which getPsrMaster and getPsrNameSpinner1 read.
     */
    public void insertPSRMaster(String psrCode, String name, String address, String phone, String dlNumber, String state) {
        sq = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("PSRCode", psrCode);
        contentValues.put("PSRName", name);
        contentValues.put("Address", address);
        contentValues.put("ContactNo", phone);
        contentValues.put("DLNo", dlNumber);
        contentValues.put("State", state);
        sq.insert("PSRMaster", null, contentValues);
    }

    /**
     * Stores one beat in PSRBeatMaster. fetchPsrBeatList lists beats from it, and
     * fetchNewPsrBeatList checks it by PSRCode and BeatCode.
     */
    public void insertPSRBeatMaster(String PSRCode, String BeatCode, String BeatName, String BeatDay, String NoOfRetailer, String sitecode) {
        sq = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("PSRCode", PSRCode);
        contentValues.put("BeatCode", BeatCode);
        contentValues.put("BeatName", BeatName);
        contentValues.put("BeatDay", BeatDay);
        contentValues.put("NoOfRetailer", NoOfRetailer);
        contentValues.put("sitecode", sitecode);
        sq.insert("PSRBeatMaster", null, contentValues);
    }

    /**
     * Returns every PSRBeatMaster row; table names ignore case, so PSRbeatMaster finds the table.
     * Callers count the rows of the cursor.
     */
    public Cursor getBeatCount() {
        sq = getReadableDatabase();
        Cursor c = sq.rawQuery("select * from PSRbeatMaster ", null);
        return c;
    }
    public Cursor fetchNoOfRetailers() {
        sq = getReadableDatabase();

        // Returns a single row: the constant _id that CursorAdapter needs, and the count of
        // distinct retailers in PSRRetailerMaster.
        String selectQuery1 = "SELECT 1 _id, Count(distinct RetailerCode) as Customer from PSRRetailerMaster A ";
        Cursor c = sq.rawQuery(selectQuery1, null);
        return c;
    }


    public Cursor getPsrMaster() {
        sq = getReadableDatabase();
        // Every PSR row, for callers that read the cursor directly.
        Cursor c = sq.rawQuery("select * from PSRMaster ", null);
        return c;
    }

    /**
     * Stores one distributor in CustomerMaster. The beat list and retailer info queries join it by
     * site code to show distributor names.
     */
    public void insertCustomerMaster(String STATECODE, String CustomerName, String GSTNO, String COMPOSITESCHEME, String custCode, String gstRegistrationDate) {
        sq = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("STATECODE", STATECODE);
        contentValues.put("CustomerName", CustomerName);
        contentValues.put("GSTNO", GSTNO);
        contentValues.put("COMPOSITESCHEME", COMPOSITESCHEME);
        contentValues.put("gstregistrationdate", gstRegistrationDate);
        contentValues.put("CustomerCode", custCode);
        sq.insert("CustomerMaster", null, contentValues);
    }

    /**
     * Stores one downloaded retailer with Post "2". deletePsrRetailerMaster clears that mark
     * before a reload, so rows created on the device with Post 0 survive.
     */
    public void insertPSRRetailMaster(String cITY, String channelGroupName, String Email, String contactPersonName, String pinCode, String retailCode, String retailerName, String mobileNo, String address, String area,
                                      String psrCode, String beatCode, String latitude, String longitude, String outstanding,
                                      String siteCode, String pricegroup, String schemeDiscType, String Blocked, String state,
                                      String compositescheme, String UT, String GSTNo, String customerGroupName, String channelGroupName2, String gstRegistrationDate, String CUST_GROUP , String OUTLET_TYPE) {

        sq = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("City", cITY);
        contentValues.put("Email", Email);
        contentValues.put("ContactPersonName", contactPersonName);
        contentValues.put("PinCode", pinCode);
        contentValues.put("channelgroupname", channelGroupName);
        contentValues.put("MobileNo", mobileNo);
        contentValues.put("Address", address);
        contentValues.put("Area", area);
        contentValues.put("PSRCode", psrCode);
        contentValues.put("BeatCode", beatCode);
        contentValues.put("Latitude", latitude);
        contentValues.put("Longitude", longitude);
        contentValues.put("Outstanding", outstanding);
        contentValues.put("SiteCode", siteCode);
        contentValues.put("PriceGroup", pricegroup);
        contentValues.put("SchemeDiscType", schemeDiscType);
        contentValues.put("Blocked", Blocked);
        contentValues.put("STATE", state);
        contentValues.put("CompositeScheme", compositescheme);
        contentValues.put("UT", UT);
        contentValues.put("GSTINNo", GSTNo);
        contentValues.put("RetailerCode", retailCode);
        contentValues.put("RetailerName", retailerName);
        contentValues.put("customergroupname", customerGroupName);
        // channelgroupname is put a second time, and ContentValues keeps the last value for a key,
        // so channelGroupName2 is what gets stored.
        contentValues.put("channelgroupname", channelGroupName2);
        contentValues.put("GSTREGISTRATIONDATE", gstRegistrationDate);
        contentValues.put("CUST_GROUP ", CUST_GROUP);
        contentValues.put("OUTLET_TYPE ", OUTLET_TYPE);

        contentValues.put("Post", "2");
        sq.insert("PSRRetailerMaster", null, contentValues);
    }

    /**
     * Adds one feedback type. getAllType's DISTINCT collapses duplicates later, and
     * deleteFeedbacktype clears the whole list.
     */
    public void insertType(String feedback_type) {
        sq = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("Feedback_Type", feedback_type);
        sq.insert("feedbacktype", null, contentValues);
    }

    public Cursor getAllType() {
        sq = getReadableDatabase();
        // A literal SELECT row is unioned with the distinct types so the spinner has a prompt
        // entry.
        String selectQuery = "select 'SELECT' as FEEDBACK_TYPE union all " +
                " select distinct FEEDBACK_TYPE from feedbacktype";
        Cursor c = sq.rawQuery(selectQuery, null);
        return c;
    }

    /**
     * WeekMaster maps DayCode to the day name that fetchPsrBeatList shows as BeatDayName.
     */
    public void insertWeekMaster(String DayCode, String Discription) {
        sq = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("DayCode", DayCode);
        contentValues.put("Discription", Discription);
        sq.insert("WeekMaster", null, contentValues);
    }

    /**
     * Clears PSRReportSummary before insertPsrSummary reloads it.
     */
    public void deletePsrSummary() {
        sq = getWritableDatabase();
        String query = "Delete from PSRReportSummary";
        sq.execSQL(query);
    }

    /**
     * Clears OrderSummary before insertOrderSummary reloads it.
     */
    public void deleteOrderSummary() {
        sq = getWritableDatabase();
        String query = "Delete from OrderSummary";
        sq.execSQL(query);
    }

    /**
     * Stores one invoice summary row. The key Amount reaches the amount column because SQLite
     * column names ignore case.
     */
    public void insertPsrInVoiceSummary(String psrCode, String CustomerCode, String CUstomerName, String InvoiceNo, String InvoiceDate, String amount, String box, String amt) {
        sq = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("PSRCode", psrCode);
        contentValues.put("CustomerCode", CustomerCode);
        contentValues.put("CustomerName", CUstomerName);
        contentValues.put("invoiceNo", InvoiceNo);
        contentValues.put("invoiceApprovedate", InvoiceDate);
        contentValues.put("Amount", amount);
        contentValues.put("Box", box);
        sq.insert("PSRInvoiceSummary", null, contentValues);

    }

    public Cursor getPsrInvoiceSummaryData() {
        sq = getReadableDatabase();
        // The constant _id column satisfies CursorAdapter, and every row gets 1.
        String sql = "select 1 _id,CustomerName,invoiceApprovedate,Box,amount,CustomerCode,invoiceNo from PSRInvoiceSummary ";
        Cursor c = sq.rawQuery(sql, null);
        return c;
    }

    /*
     * SQLite query and insert helpers for PSR summaries, beats, retailers,
     * competitors, branding assets and sales orders.
     */





    public Cursor getPsrSummaryData(){

        // Each amount CASE pads a one-decimal result with a trailing 0. For 12.5 the rounded text
        // is 12.5 and the character second from its end is '.', so 0 is appended to give 12.50;
        // 12.35 stays as it is.
        sq = getReadableDatabase();

        return sq.rawQuery("select 1 _id,PSRCODE,CustomerCode,CustomerName,\n" +
                "case when substr(amount,length(ROUND(amount,2))-1,1) = '.' then CAST(ROUND(amount,2) AS nvarchar(12)) || 0 else cast(ROUND(amount,2) as nvarchar(12)) end AS amount,\n" +
                "BoxQty,\n" +
                "case when substr(amount,length(ROUND(amount,2))-1,1) = '.' then CAST(ROUND(amount,2) AS nvarchar(12)) || 0 else cast(ROUND(amount,2) as nvarchar(12)) end AS amount,\n" +
                "SO_APPROVEDATE,TLS,LTR,Amount,BoxQty from PSRReportSummary ",null);
    }


    /**
     * Lists each beat with its day name, distributor name and distinct retailer count. The LEFT
     * joins keep a beat that has no matching retailers, day or distributor, giving a count of 0 or
     * null names.
     */
    public Cursor fetchPsrBeatList(){
        sq = getReadableDatabase();
        return sq.rawQuery("SELECT 1 _id,A.PSRCode,A.BeatCode,B.Discription as BeatDayName,A.BeatName,A.sitecode Customer_Code,C.CustomerName,  \n" +
                "                Count(Distinct RetailerCode)as NoOfRetailer,C.STATECODE, C.COMPOSITESCHEME, C.GSTNO   \n" +
                "                    from PSRBeatMaster A   \n" +
                "                                LEFT Join PSRRetailerMaster D on A.PSRCode = D.PSRCode and A.BeatCode = D.BeatCode  and A.sitecode = D.SiteCode  \n" +
                "                                 LEFT Join WeekMaster B on A.BeatDay = B.DayCode  \n" +
                "                                 LEFT Join CustomerMaster C on A.sitecode = C.CustomerCode  Group by   \n" +
                "                                 A.PSRCode,A.BeatCode,B.Discription,A.BeatName,A.sitecode ,C.CustomerName\n",null);
    }


    /**
     * Same list, filtered by beat name. The argument is wrapped in %, so any beat whose name
     * contains it matches.
     */
    public Cursor fetchPsrBeatList(String SearchName) {
        sq = getReadableDatabase();
        String sql= "SELECT 1 _id,A.PSRCode,A.BeatCode,B.Discription as BeatDayName,A.BeatName,A.sitecode Customer_Code,C.CustomerName,  \n" +
                "                Count(Distinct RetailerCode)as NoOfRetailer,C.STATECODE, C.COMPOSITESCHEME, C.GSTNO   \n" +
                "                    from PSRBeatMaster A   \n" +
                "                                LEFT Join PSRRetailerMaster D on A.PSRCode = D.PSRCode and A.BeatCode = D.BeatCode  and A.sitecode = D.SiteCode  \n" +
                "                                 LEFT Join WeekMaster B on A.BeatDay = B.DayCode  \n" +
                "                                 LEFT Join CustomerMaster C on A.sitecode = C.CustomerCode where A.BeatName like ? Group by   \n" +
                "                                 A.PSRCode,A.BeatCode,B.Discription,A.BeatName,A.sitecode ,C.CustomerName" ;

        return sq.rawQuery(sql,new String[]{"%" + SearchName + "%"});
    }


    /**
     * Finds the lowest beat number from 1 to 100 that this PSR has not used, and returns it after
     * the current time as ddMMyyHHmmss. With beats 1 and 2 taken, the result is twelve time digits
     * followed by 3. Returns "" when all 100 are taken or a query fails.
     */
    public String fetchNewPsrBeatList(String psrCodeText) {

        sq = getReadableDatabase();

        // Looks for the first beat number (1..100) not yet used by this PSR
        for (int i = 1; i <= 100; i++){

            try {
                String beatCode = String.valueOf(i);

                sqldb_query ="SELECT * from PSRBeatMaster where PSRCode = ? and BeatCode=? ;";

                // String.valueOf turns a null PSR code into the text null, which matches no beat.
                Cursor existingBeat = sq.rawQuery(sqldb_query,new String[]{String.valueOf(psrCodeText), beatCode});

                if (existingBeat != null) {
                    int count = existingBeat.getCount();
                    existingBeat.close();

                    if(count > 0){

                        continue;

                    }else{

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyHHmmss");
                        String datetime = simpleDateFormat.format(new Date());

                        return datetime + beatCode;
                    }
                }
                else{
                    // A null cursor returns the plain beat number without the time prefix.
                    return beatCode;
                }
            }
            catch (Exception ex){
                sqldb_message=ex.getMessage();
                return "";
            }
        }
        return "";
    }


    /**
     * Queues a new beat. siteid stores the pPSRCode argument, post holds the flag the caller
     * passes, and getNewBeat picks up rows whose post is 0.
     */
    public void insertNewBeat(String pBeatCode, String pBeatName, int pBeatDay, int flag, String pPSRCode, String datetime, String userId) {

        sq = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("beatCode", pBeatCode);
        values.put("beatName", pBeatName);
        values.put("day", pBeatDay);
        values.put("post", flag);
        values.put("siteid",pPSRCode);
        values.put("datetime", datetime);
        values.put("createdby", userId);

        sq.insert("AddBeat", null, values);
    }



    public Cursor getNewBeat() {

        sq = getReadableDatabase();

        // Beats not yet sent.
        return sq.rawQuery("select * from AddBeat where post=0",null);
    }


    /**
     * Searches the beat's retailers by name and labels each one with today's visit status. Returns
     * null when SQLite reports an error, leaving the text in sqldb_message.
     */
    public Cursor fetchSearchPSRRetailerDetail(String SearchName, String ChannelType) {
        sq = getReadableDatabase();

        // currentDate is yyyy-MM-dd, made of digits and dashes, the form
        // ShopStatusEntry.statusdate is compared with. It is written into the SQL text directly.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Orders carry their day in SODate as dd-MMM-yyyy, as insertOrderDetail writes it.
        String orderDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());

        Cursor mCursor = null;

        try {
            // Status codes 1 to 4 map to fixed labels. Code 5 becomes Working when
            // SalesOrderHeader has no order of today for the retailer, else Open when any
            // unapproved one exists, else Done when an approved one exists. So a retailer with
            // both kinds shows Open, and any other code, or no status row for today, gives null
            // in TinNo.
            sqldb_query = "SELECT 1 _id, A.RetailerCode,A.customergroupname ,A.RetailerName, A.MobileNo, " +
                    " A.Outstanding, A.PriceGroup, A.RetailerGroup, A.SchemeDiscType,A.CompositeScheme,A.SiteCode," +
                    "A.Blocked,A.Address,case when S.StatusCode=1 then 'Shop Closed'" +
                    "when S.StatusCode=2 then 'No Order'  when S.StatusCode=3 then 'Owner Not Present' " +
                    "when S.StatusCode=4 then 'Outstanding'when S.StatusCode=5 and " +
                    "(select count(*) from SalesOrderHeader A1 where A1.CustomerCode = A.RetailerCode and A1.SODate=? )=0 then 'Working' " +
                    "when  S.StatusCode=5  and (select count(*) from SalesOrderHeader A1 where A1.CustomerCode = A.RetailerCode and A1.Approved = 0  and A1.SODate=? ) > 0" +
                    " then 'Open'  when  S.StatusCode=5  and (select count(*) from SalesOrderHeader A1 where A1.CustomerCode = A.RetailerCode and A1.Approved = 1 and A1.SODate=?  )" +
                    " > 0 then 'Done' end as TinNo,A.STATE,A.UT,max(S.StatusDateTime) as StatusDateTime   from PSRRetailerMaster A left outer join ShopStatusEntry S on A.RetailerCode=S.CustomerCode and s.statusdate='"+currentDate+"' " +
                    "  where A.BeatCode =? and RetailerName Like " +
                    " ? " +
                    "    group by A.RetailerCode,A.RetailerName order by A.RetailerName ";
            // After the three order dates, the first argument is matched exactly against A.BeatCode
            // and the second is wrapped in % and matched against RetailerName, whatever the
            // parameter names say. StatusCode stands beside max(StatusDateTime) in a grouped
            // query, so SQLite takes it from the row with the latest time.
            mCursor = sq.rawQuery(sqldb_query, new String[]{orderDate, orderDate, orderDate, String.valueOf(SearchName), "%" + ChannelType + "%"});
        } catch (SQLiteException e) {
            sqldb_message = e.getMessage();
        }

        return mCursor;
    }



    /**
     * Queues a beat rename. getEditBeat returns rows with post 0, and updateEditBeat marks them 1.
     */
    public void insertEditBeat(String pBeatCode, String pBeatName, int pBeatDay, int flag) {

        sq = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("beatCode", pBeatCode);
        values.put("beatName", pBeatName);
        values.put("day", pBeatDay);
        values.put("post", flag);

        sq.insert("EditBeat", null, values);
    }

    public Cursor getEditBeat() {

        sq = getReadableDatabase();

        return sq.rawQuery("select * from EditBeat where post=0",null);
    }

    /**
     * Adds the sel001/select placeholder. deleteChannelType removes it along with every other row,
     * so it must be added again after a clear.
     */
    public void insertChannelTypeFirstValue() {

        sq = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("channelcode", "sel001");
        values.put("channelname", "select");

        sq.insert("ChannelType", null, values);
    }

    /**
     * The second argument goes to channelname, whatever its parameter name says.
     */
    public void insertChannelType(String Code, String ChannelCode) {

        sq = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("channelcode", Code);
        values.put("channelname", ChannelCode);

        sq.insert("ChannelType", null, values);
    }


    /**
     * Distributor list for CursorAdapter: a constant _id column and rows ordered by name.
     */
    public Cursor fetchDistrubtorList(){

        sq = getReadableDatabase();

        return sq.rawQuery("SELECT 1 _id, CustomerCode,CustomerName from CustomerMaster order by CustomerName",null);
    }

    /**
     * The same distributors without _id or ordering, for callers that read the cursor directly.
     */
    public Cursor fetchDistrubtorList1(){

        sq = getReadableDatabase();

        return sq.rawQuery("SELECT  CustomerCode,CustomerName from CustomerMaster ",null);
    }



    /**
     * Adds the sel001/select placeholder, one of the three codes getCustomerGroupMaster returns.
     */
    public void insertfirstvalueInCustomerGroupMaster() {

        sq = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("customergroupcode", "sel001");
        values.put("customergroupname", "select");

        sq.insert("customerGroupMaster", null, values);

    }

    public void insertAxeCustomerGroupMaster(String Code, String CutomerGroupName) {

        sq = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("customergroupcode", Code);
        values.put("customergroupname", CutomerGroupName);

        sq.insert("customerGroupMaster", null, values);

    }



    /**
     * Returns every column of one retailer plus beat, distributor, price group and customer group
     * names. The joins are LEFT joins, so a missing master row gives null names rather than no
     * row; null is returned on an SQLite error.
     */
    public Cursor getRetailetrInfo(String retailercode) {
        Cursor mCursor = null;

        try {

            sq = getReadableDatabase();

            // The retailer's customergroupname holds a group code, which is what
            // insertNewRetailerCard stores, so it is joined to customergroupcode.
            String query = "Select 1 _id,*,D.BeatName,E.CustomerName,PG.PriceGroupName,C.customergroupname,OUTLET_TYPE,CUST_GROUP "+
                    "  from PSRRetailerMaster A\n"+
                    "                               LEFT JOIN  PriceGroup PG ON A.PriceGroup = PG.PriceGroupCode\n"+
                    "                               LEFT JOIN CustomergroupMaster C ON A.customergroupname = C.customergroupcode\n"+
                    "                               LEFT JOIN PSRBeatMaster D ON  A.PSRCode = D.PSRCode and A.BeatCode = D.BeatCode and   A.SiteCode = D.CustomerCode\n"+
                    "                              LEFT JOIN  CustomerMaster E on A.SiteCode = E.CustomerCode\n"+
                    "                              where A.RetailerCode = ?" ;

            mCursor = sq.rawQuery(query, new String[]{String.valueOf(retailercode)});

        } catch (SQLiteException e) {

            Log.e("Database", "getRetailetrInfo: ", e);
        }

        return mCursor;
    }

    // PSR report summary

    public void insertPsrSummary(String pPSRCode, String CustomerCode, String CustomerName, String Amount, String BoxQty, String pSO_APPROVEDATE, String pTLS, String pLTR) {
        // Stores one PSR report summary row for getPsrSummaryData.
        sq = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("PSRCode", pPSRCode);
        values.put("CustomerCode", CustomerCode);
        values.put("CustomerName", CustomerName);
        values.put("Amount", Amount);
        values.put("BoxQty", BoxQty);
        values.put("amount", Amount);
        values.put("SO_APPROVEDATE", pSO_APPROVEDATE);
        values.put("TLS", pTLS);
        values.put("LTR", pLTR);


        sq.insert("PSRReportSummary", null, values);

    }



    // Order detail deletes


    public void deleteInvoicePsrSummary() {
        sq = getWritableDatabase();

        // Clears the invoice summary before insertPsrInVoiceSummary reloads it.
        sq.execSQL("delete from PSRInvoiceSummary ");

    }


    /**
     * Line holds invoice line detail, so this clears what insertPSRInvoiceDetail wrote.
     */
    public void deleteInvoiceLinePsrSummary() {
        sq = getWritableDatabase();

        sq.execSQL("delete from Line ");

    }


    public void insertCompetitorType( String competitorType) {

        sq = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("CompetitorType", competitorType);

        // Adds one competitor type; getCompetitorType collapses duplicates with DISTINCT.
        sq.insert("competitorType", null, values);

    }

    public Cursor getCompetitorType() {

        sq = getWritableDatabase();

        // A literal SELECT row is unioned with the distinct competitor types as the spinner
        // prompt.
        return sq.rawQuery("select 'SELECT' as CompetitorType union all  select distinct CompetitorType from competitorType",null);
    }


    // Competitor details

    public void insertCompetitorDetail(String CompetitorCode, String CompetitorDetail, Bitmap pCompetitorImage, String psrCode, String pcompetitorid, String RetailerCose) {

        // A null bitmap stores a null Image. Otherwise the bitmap is compressed to JPEG at quality
        // 75 and stored as bytes.
        byte[] imageInByte = null;

        if (pCompetitorImage != null) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            pCompetitorImage.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            imageInByte = stream.toByteArray();
        }

        try {

            sq = getWritableDatabase();

            // kk is the hour from 1 to 24, so the first hour of the day prints as 24. The stamp is
            // appended to pcompetitorid to build CompetitorId.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyykkmmss");
            String datetime = simpleDateFormat.format(new Date());


            ContentValues values = new ContentValues();
            values.put("CompetitorId", pcompetitorid + datetime);
            values.put("CompetatiorCode", CompetitorCode);
            values.put("CompetitorDetail", CompetitorDetail);
            values.put("RetailerCode", RetailerCose);
            values.put("PSRCode", psrCode);
            values.put("Image", imageInByte);
            values.put("SubmittedDate", new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").format(new Date()));
            // SiteId comes from the static PSRBeatList.customerCodeText, so a beat's distributor
            // must already be chosen.
            values.put("SiteId", PSRBeatList.customerCodeText);
            // Post 0 keeps the row in getCompetitorDetail's result until updatecompetitordetails
            // sets it to 1.
            values.put("Post", 0);
            sq.insert("CompetitorDetail", null, values);

        }catch (SQLiteException e) {
            // Errors are printed and swallowed here, so the caller is not told when nothing was
            // stored.
            e.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public Cursor getCompetitorDetail() {

        sq = getReadableDatabase();

        return sq.rawQuery("select * from CompetitorDetail where Post=0",null);
    }


    // Market assets

    public void insertBrandingFrag(String PrimaryDisplay, String SampleDistribution, String psrCode, String pBrandingId, String Securitycode) {

        // Writes the two market asset answers for one outlet as a pair inside one transaction.
        sq = getWritableDatabase();

        ContentValues values = new ContentValues();

        sqldb_message = "";

        try {

            // Both rows share an AssetsId made of pBrandingId and this ddMMyyyykkmmss stamp, so
            // one updateMarketAssests call marks the pair as sent.
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("ddMMyyyykkmmss");
            String datetime2 = simpleDateFormat2.format(new Date());

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            String datetime = simpleDateFormat.format(new Date());

            simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            String datetimenew = simpleDateFormat.format(new Date());


            // BEGIN IMMEDIATE takes the write lock at once, so the two inserts are stored together
            // or not at all.
            sqldb_query="BEGIN IMMEDIATE TRANSACTION";

            sq.execSQL(sqldb_query);



            // Id 1 and Id 2 tell the branding question from the sampling question within the
            // shared AssetsId.
            sqldb_query="Insert into PSRMarketAssets(AssetsId, Id, AssetsName, AssstsVal, SubmittedDate, CustomerCode, PSRCode, Post)"+
                    " values(?,1,'Is Branding Required in this Outlet?',?,?,?,?,0)";
            sq.execSQL(sqldb_query, new Object[]{pBrandingId + datetime2, PrimaryDisplay, datetimenew, Securitycode, psrCode});

            sqldb_query="Insert into PSRMarketAssets(AssetsId, Id,AssetsName, AssstsVal, SubmittedDate, CustomerCode, PSRCode, Post)"+
                    " values(?,2,'Is Sampling required in this outlet ?',?,?,?,?,0)";
            sq.execSQL(sqldb_query, new Object[]{pBrandingId + datetime2, SampleDistribution, datetimenew, Securitycode, psrCode});


            sqldb_query="COMMIT TRANSACTION";

            sq.execSQL(sqldb_query);


        }  catch (SQLiteException e) {

            // On an SQLite error the open transaction is rolled back, dropping a first insert that
            // already ran.
            sqldb_query="RollBack";

            sq.execSQL(sqldb_query);


        }

    }


    public Cursor getBrandingFrag() {

        sq = getReadableDatabase();

        // Market asset rows not yet sent.
        return sq.rawQuery("select * from PSRMarketAssets where Post=0",null);
    }


    public Cursor getLocation() {

        sq = getReadableDatabase();

        // Location rows not yet sent.
        return sq.rawQuery("select * from Location where Post=0",null);
    }


    // Retailer card to post

    public void insertPostRetailerInfo(String pRetailerCode, String pRetailerName, String pMobileNo,
                                       String pChannelGroupName, String pRetailerAddress,
                                       String pEmail, String pContactPerson, String pGstinNo,
                                       String custGroup, String outletType) {
        // Queues an edited retailer card for upload. getPostRetailerInfo returns every queued row,
        // and updateRetailerName deletes one.
        sq = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("retailercode", pRetailerCode);
        values.put("retailername", pRetailerName);
        values.put("mobile", pMobileNo);
        values.put("channelgroup", pChannelGroupName);
        values.put("retaileraddress", pRetailerAddress);
        values.put("email", pEmail);
        values.put("contactperson", pContactPerson);
        values.put("gstin", pGstinNo);
        values.put("custGroup", custGroup);
        values.put("outletType", outletType);

        sq.insert("postretailerinfo", null, values);

    }



    public Cursor getPriceGroup() {

        sq = getReadableDatabase();

        // Orders by isDefault descending, so with values 1 and 0 the default groups are listed
        // first.
        return sq.rawQuery("select * from PriceGroup order by isDefault desc",null);
    }


    public Cursor getChannelType() {

        sq = getReadableDatabase();

        return sq.rawQuery("select * from ChannelType",null);
    }

    /**
     * Adds a retailer created on the device or, when the code already exists, only renames it.
     * Either way the row ends with Post 0, the mark getPSRRetailerMaster1 collects for upload.
     */
    public void insertNewRetailerCard(String  retailercode, String retailername, String mobileno, String address, String area, String pincode, String contactpersonname, String email, String gstinno, String priceGroupName, String channelGroupName, String customergroupname, String statename, String longitude, String latitude, String PSRCode,String CustGroupCode, String OutletCode) {

        sq = getWritableDatabase();

        String selectQuery = "Select * from PSRRetailerMaster where RetailerCode=?";

        Cursor c = sq.rawQuery(selectQuery, new String[]{String.valueOf(retailercode)});
        if (c != null) {
            int count = c.getCount();

            if(count > 0){
                // Retailer code already exists: update its name

                String updateQuery = " Update PSRRetailerMaster set RetailerName = ?,Post = 0  where RetailerCode = ?";

                // Only the name and Post change for an existing code.
                sq.execSQL(updateQuery, new Object[]{retailername, retailercode});

            }else{

                // The chosen price group and customer group names are turned into codes. Each
                // lookup must find a row, because getString(0) on an empty cursor throws.
                Cursor priceGroupCursor = sq.rawQuery("select PriceGroupCode from PriceGroup where PriceGroupName = ?",
                        new String[]{String.valueOf(priceGroupName)});


                Cursor customerGroupCursor = sq.rawQuery("select customergroupcode from customerGroupMaster where customergroupname = ?",
                        new String[]{String.valueOf(customergroupname)});

                priceGroupCursor.moveToFirst();
                customerGroupCursor.moveToFirst();


                // Insert new retailer

                String insertQuery = "Insert into PSRRetailerMaster(RetailerCode, RetailerName, MobileNo," +
                        " GSTINNo, Address, Area, PSRCode, BeatCode, Latitude, Longitude, " +
                        " Outstanding, SiteCode, PriceGroup, RetailerGroup ,SchemeDiscType," +
                        "PinCode,City, ContactPersonName, DistanceFromDistributor, Email, " +
                        "channelgroupname, customergroupname, PaymentTerm,  STATE ,CompositeScheme ,UT ," +
                        "TinNo,Blocked,Post,CUST_GROUP ,OUTLET_TYPE) values(?,?,?,?,?,?,?,?,?,?," +
                        "0,?,?,'','',?,?,?,'',?,?,?,'',?,0,0,'',0,0,?,?)";
                // BeatCode comes from BeatDetails.beatCode and SiteCode from
                // PSRBeatList.customerCodeText. City repeats area, and Outstanding,
                // CompositeScheme, UT, Blocked and Post are fixed at 0.
                sq.execSQL(insertQuery, new Object[]{retailercode, retailername, mobileno, gstinno, address, area, PSRCode,
                        BeatDetails.beatCode, latitude, longitude, PSRBeatList.customerCodeText, priceGroupCursor.getString(0),
                        pincode, area, contactpersonname, email, channelGroupName, customerGroupCursor.getString(0), statename,
                        CustGroupCode, OutletCode});


            }
        }

    }


    public Cursor getPostRetailerInfo() {

        sq = getReadableDatabase();

        // Returns every queued retailer card; rows leave this table only through
        // updateRetailerName.
        return sq.rawQuery("select * from postretailerinfo",null);
    }


    /**
     * Stores one customer address row.
     */
    public void insertCustomerAddress( String pCUSTOMER_CODE, String pAddressType, String pSTATE, String pAddress) {
        sq = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("CUSTOMER_CODE", pCUSTOMER_CODE);
        values.put("ADDRESSTYPE", pAddressType);
        values.put("STATE", pSTATE);
        values.put("ADDRESS", pAddress);

        sq.insert("CustomerAddress", null, values);

    }


    // Approved and open orders of the current retailer

    public Cursor getOrderAllList() {
        // Stays null if the query throws; the error is only logged.
        Cursor cu = null;

        try {

            sq = getReadableDatabase();

            // Unions the retailer's approved orders, labelled APPR, with its open ones, labelled
            // OPEN. OrderType 1 limits both to the orders insertOrderDetail creates. BoxQty sums
            // the quantities of the lines and LtrQty sums their litres, padded to two decimals as
            // in getPsrSummaryData.
            sqldb_query= "SELECT 1 _id,OrderNo,OrderDate,case when substr(OrderAmount,length(ROUND(OrderAmount,2))-1,1) = '.' then CAST(ROUND(OrderAmount,2) AS nvarchar(12)) || 0 else cast(ROUND(OrderAmount,2) as nvarchar(12)) end AS  OrderAmount, Approved,'APPR' as ApprovedStatus,(Select ROUND(Sum(Qty),2) from SalesOrderLine where OrderId =A.OrderNo) as BoxQty,(Select case when substr(Sum(ltr),length(ROUND(Sum(ltr),2))-1,1) = '.' then CAST(ROUND(Sum(ltr),2) AS nvarchar(12)) || 0 else cast(ROUND(Sum(ltr),2) as nvarchar(12)) end AS  LtrQty   from   SalesOrderLine where OrderId =A.OrderNo) as LtrQty  FROM (SELECT OrderId as OrderNo,SODate as OrderDate,Approved,ROUND(Sum(SOValue),2) as OrderAmount  from SalesOrderHeader  where CustomerCode=?"
                    + "  and Approved=1 and OrderType=1 group by OrderId,SODate,Approved Order by ApproveDate Desc)A   UNION   ALL   SELECT 1 _id,OrderNo,OrderDate,case when substr(OrderAmount,length(ROUND(OrderAmount,2))-1,1) = '.' then CAST(ROUND(OrderAmount,2) AS nvarchar(12)) || 0 else cast(ROUND(OrderAmount,2) as nvarchar(12)) end AS  OrderAmount, Approved,'OPEN' as ApprovedStatus,(Select ROUND(Sum(Qty),2) from SalesOrderLine where OrderId =B.OrderNo) as BoxQty,(Select case when substr(Sum(ltr),length(ROUND(Sum(ltr),2))-1,1) = '.' then CAST(ROUND(Sum(ltr),2) AS nvarchar(12)) || 0 else cast(ROUND(Sum(ltr),2) as nvarchar(12)) end AS  LtrQty   from   SalesOrderLine where OrderId =B.OrderNo) as LtrQty FROM (SELECT OrderId as OrderNo,SODate as OrderDate,Approved, ROUND(Sum(SOValue),2) as OrderAmount from SalesOrderHeader  where CustomerCode=?"
                    + "  and Approved=0 and OrderType=1 group by OrderId,SODate,Approved Order by SODate Desc)B ";

            // Both halves use the retailer currently open in BeatDetails.
            String retailerCode = String.valueOf(BeatDetails.retailerCode);
            cu = sq.rawQuery(sqldb_query, new String[]{retailerCode, retailerCode});

            return cu;
        } catch (Exception e) {
            Log.e("Database", "getOrderAllList: ",e );
        }
        return cu;
    }


    // Item group spinners


    public Cursor getSpinnerPsrOrder() {

        Cursor c = null;

        try {
            sq = getReadableDatabase();

            // UNION drops duplicates and sorts by ItemGroup, and '-' sorts before digits and
            // letters, so the -Select- prompt comes first. itemgroup<>'null' drops groups stored
            // as the text null.
            String query = "Select 1 as _id, '-Select-' as ItemGroup Union " +
                    "SELECT Distinct 1 _id, A.ItemGroup from ItemMaster A where " +
                    "A.ProductNature = 'FG' and itemgroup<>'null'  order by A.ItemGroup\n";


            c = sq.rawQuery(query, null);


        } catch (Exception e) {
            sqldb_message = e.getMessage();
        }

        return c;
    }


    public Cursor getSpinnerSOOrder() {

        Cursor c = null;

        try {
            sq = getReadableDatabase();

            // Same prompt and group list, read from the purchase indent catalogue ItemMasterSO.
            String query = "Select 1 as _id, '-Select-' as ItemGroup Union " +
                    "SELECT Distinct 1 _id, A.ItemGroup from ItemMasterSO A " +
                    "where A.ProductNature = 'FG' and itemgroup<>'null'  order by A.ItemGroup\n";


            c = sq.rawQuery(query, null);


        } catch (Exception e) {
            sqldb_message = e.getMessage();
        }

        return c;
    }





    // SQLite database helper with insert, update and query methods for the app


    // Inserts item master record with all product details
    public void insertItemMaster(String itemCode, String itemName, String price, String packSize, String packCrateSize,  String pack_ltr,String uom,String itemsubgroup,String itemgroup,String productnature,String pcs,String hsncode,String exempt,String block,String oldsubcategory){

        // PackSize and PackCrateSize are parsed as doubles, so empty or non-numeric text throws
        // NumberFormatException before anything is stored. Packamount repeats the price.
        sq = getWritableDatabase();
        ContentValues cvItemMaster_newone = new ContentValues();

        cvItemMaster_newone.put("ItemCode", itemCode);
        cvItemMaster_newone.put("ItemName", itemName);
        cvItemMaster_newone.put("Price", price);
        cvItemMaster_newone.put("PackSize", Double.parseDouble( packSize));
        cvItemMaster_newone.put("PackCrateSize", Double.parseDouble( packCrateSize));
        cvItemMaster_newone.put("Packamount", price);
        cvItemMaster_newone.put("PackLtr", pack_ltr);
        cvItemMaster_newone.put("UOM", uom);
        cvItemMaster_newone.put("ItemSubGroup", itemsubgroup);
        cvItemMaster_newone.put("ItemGroup", itemgroup);
        cvItemMaster_newone.put( "ProductNature",productnature);
        cvItemMaster_newone.put("PCSBillingApplicable",pcs);
        cvItemMaster_newone.put("HSNCODE",hsncode);
        cvItemMaster_newone.put("EXEMPT",exempt);
        cvItemMaster_newone.put("Block",block);
        // oldsubcategory is what SchemeValidation compares with a Group scheme's item group, and
        // insertOrderDetail copies it onto each order line.
        cvItemMaster_newone.put("oldsubcategory",oldsubcategory);
        sq.insert("ItemMaster",null,cvItemMaster_newone);

    }

    // Inserts item master record for sales order with product details
    public void insertItemMasterSO(String itemCode, String itemName, String price, String packSize, String packCrateSize,  String pack_ltr,String uom,String itemsubgroup,String itemgroup,String productnature,String pcs,String hsncode,String exempt,String block){

        // Same as insertItemMaster for the indent catalogue, without oldsubcategory.
        sq = getWritableDatabase();
        ContentValues cvItemMasterSO_newone = new ContentValues();

        cvItemMasterSO_newone.put("ItemCode", itemCode);
        cvItemMasterSO_newone.put("ItemName", itemName);
        cvItemMasterSO_newone.put("Price", price);
        cvItemMasterSO_newone.put("PackSize", Double.parseDouble( packSize));
        cvItemMasterSO_newone.put("PackCrateSize", Double.parseDouble( packCrateSize));
        cvItemMasterSO_newone.put("Packamount", price);
        cvItemMasterSO_newone.put("PackLtr", pack_ltr);
        cvItemMasterSO_newone.put("UOM", uom);
        cvItemMasterSO_newone.put("ItemSubGroup", itemsubgroup);
        cvItemMasterSO_newone.put("ItemGroup", itemgroup);
        cvItemMasterSO_newone.put( "ProductNature",productnature);
        cvItemMasterSO_newone.put("PCSBillingApplicable",pcs);
        cvItemMasterSO_newone.put("HSNCODE",hsncode);
        cvItemMasterSO_newone.put("EXEMPT",exempt);
        cvItemMasterSO_newone.put("Block",block);
        sq.insert("ItemMasterSO",null,cvItemMasterSO_newone);

    }

    // Saves a target entry to the local AddTargetShowList table
    public void insertAddTargetShowList(String itemName,String dealerName,String psrName ,String beatName, String mDate,String userCode, String dealerCode, String psrCode, String beatCode )
    {

        sq  = getWritableDatabase();
        ContentValues cvAddShow = new ContentValues();


        // The columns are filled unless dealer, PSR and beat are all the Select prompt.
        // dealerName.equals runs first, so a null dealer name throws.
        if (!((dealerName.equals("Select") && (psrName.equals("Select")) && (beatName.equals("Select"))))) {
            cvAddShow.put("itemName", itemName);
            cvAddShow.put("BeatName", beatName);
            cvAddShow.put("DealerName", dealerName);
            cvAddShow.put("PSR", psrName);
            // A new plan row starts at Qty 0 and OPEN with zero coordinates. UpdateAddTarget later
            // fills Qty and the location, and deleteShowTargetList removes rows still at '0'.
            cvAddShow.put("Qty","0");
            cvAddShow.put("Status","OPEN");
            cvAddShow.put("mDate", mDate);
            cvAddShow.put("userCode", userCode);
            cvAddShow.put("latitude", "0");
            cvAddShow.put("longitude", "0");
            cvAddShow.put("post","0");
            cvAddShow.put("BeatCode", beatCode);
            cvAddShow.put("DealerCode", dealerCode);
            cvAddShow.put("PsrCode", psrCode);


        }

        sq.insert("AddTargetShowList", null, cvAddShow);
    }


    // Inserts a single price table row for an item
    public void insertPriceTable(String ItemCode,String PriceGroup,String Unit,String Rate){
        // Stores one rate. insertOrderDetail's price query looks rows up with PriceGroup equal
        // either to the customer code or to the price group.
        sq = getWritableDatabase();

        ContentValues cvPriceTable = new ContentValues();
        cvPriceTable.put("ItemCode", ItemCode);
        cvPriceTable.put("PriceGroup", PriceGroup);
        cvPriceTable.put("Unit", Unit);
        cvPriceTable.put("Rate",  Rate);
        sq.insert("PriceTable",null,cvPriceTable);
    }

    // Creates a new order with a generated order number: one header, then a normal and a scheme line per priced item
    public String insertOrderDetail(String psrcode){
        // Creates a new order for the current retailer. Returns "" on success, a message when no
        // item is priced, or the SQLite error text.
        sq = getReadableDatabase();
        sqldb_message ="";
        try{
            // BEGIN IMMEDIATE takes the write lock before the header and lines go in, so a failure
            // partway leaves none of them.
            sqldb_query="BEGIN IMMEDIATE TRANSACTION";
            sq.execSQL(sqldb_query);

            // The order number is the time as ddMMyyyykkmmss, 14 digits, so two orders started in
            // the same second get the same number.
            String orderNo = new SimpleDateFormat("ddMMyyyykkmmss").format(new Date());
            // SODate is written as dd-MMM-yyyy with US month names, the form
            // fetchPSRRetailerDetail and getOrderListByDate compare against.
            String orderDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
            String orderTime = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US).format(new Date());

            // A PriceTable row keyed by the customer code sets the price when one exists;
            // otherwise the rate for the retailer's price group applies. The inner join and the B
            // filter keep only items that have a price-group row, and only unblocked finished
            // goods with positive pack and crate sizes.
            sqldb_query = "SELECT Distinct 1 _id, A.ItemGroup,A.ItemCode,A.ItemName,A.ItemSubGroup, A.UOM, 0 as Qty,A.HSNCODE,A.EXEMPT,A.oldsubcategory," +
                    "\nCASE WHEN (SELECT COUNT(*) FROM PriceTable D " +
                    "\nWHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?)>0 " +
                    "\n THEN (SELECT D.Rate FROM PriceTable D WHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?) " +
                    "\n ELSE  (SELECT D.Rate FROM PriceTable D WHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?)\n END as Price from ItemMaster A Inner Join PriceTable B on " +
                    "A.ItemCode = B.ItemCode\n where B.PriceGroup = ?" +
                    "  AND A.PackSize>0 and A.PackCrateSize>0\n and A.PackLtr>=0 AND A.ProductNature = 'FG' and A.Block=0 ";

                // The first two placeholders take BeatDetails.customerCode and the last two
                // BeatDetails.priceGroupString, in the order they appear in the query.
                Cursor dbCursor = sq.rawQuery(sqldb_query, new String[]{
                        String.valueOf(BeatDetails.customerCode),
                        String.valueOf(BeatDetails.customerCode),
                        String.valueOf(BeatDetails.priceGroupString),
                        String.valueOf(BeatDetails.priceGroupString)});
                if (dbCursor != null) {


                    // The same sq field is pointed at the writable handle for the inserts.
                    sq = getWritableDatabase();
                    if (dbCursor.getCount() > 0) {

                        dbCursor.moveToFirst();
                        // The header starts at SOValue 0, Approved 0, Post 0, OrderType 1 and
                        // SchemeType 9, with the retailer's address as both the bill-to and
                        // ship-to address.
                        sqldb_query = "Insert into SalesOrderHeader(OrderId, CustomerCode,PSRCode, BeatCode,BillToAddress, ShipToAddress, SIteId,SODate,SOTime, SOValue, ApproveDate,DeliveryDate,Approved,  "
                                + "Latitude, Longitude, Post,OrderType,SchemeCode, SchemeType, SchemeRecId,Remark,STATUSID"
                                + ") values(?,?,?,?,?,?,?,?,?,0,'','',0,'0.0','0.0',0,1,'',9,'0','',''" +
                                ")  ";
                        sq.execSQL(sqldb_query, new Object[]{
                                orderNo,
                                String.valueOf(BeatDetails.retailerCode),
                                String.valueOf(psrcode),
                                String.valueOf(PSRBeatList.beatCodeText),
                                String.valueOf(BeatDetails.address),
                                String.valueOf(BeatDetails.address),
                                String.valueOf(BeatDetails.siteCode),
                                orderDate,
                                orderTime});
                        // i becomes the line Id, starting at 1, and the normal and scheme lines of
                        // one item share it.
                        int i = 1;
                        do {
                            String oldsubcategory= dbCursor.getString(dbCursor.getColumnIndexOrThrow("oldsubcategory"));
                            // One argument array feeds both inserts, so the two lines of an item
                            // differ only in SchemeCode.
                            Object[] lineArgs = new Object[]{
                                    orderNo,
                                    Integer.toString(i),
                                    String.valueOf(BeatDetails.retailerCode),
                                    String.valueOf(BeatDetails.siteCode),
                                    String.valueOf(dbCursor.getString(dbCursor.getColumnIndexOrThrow("ItemGroup"))),
                                    String.valueOf(dbCursor.getString(dbCursor.getColumnIndexOrThrow("ItemSubGroup"))),
                                    String.valueOf(dbCursor.getString(dbCursor.getColumnIndexOrThrow("ItemCode"))),
                                    String.valueOf(dbCursor.getString(dbCursor.getColumnIndexOrThrow("UOM"))),
                                    String.valueOf(dbCursor.getString(dbCursor.getColumnIndexOrThrow("HSNCODE"))),
                                    String.valueOf(dbCursor.getString(dbCursor.getColumnIndexOrThrow("EXEMPT"))),
                                    String.valueOf(dbCursor.getString(dbCursor.getColumnIndexOrThrow("Price"))),
                                    String.valueOf(oldsubcategory)};

                            // The normal line has SchemeCode '' and Qty 0; updateQuantity later
                            // fills in its quantities and amounts.
                            sqldb_query = "Insert into SalesOrderLine(OrderId, Id,Post, CustomerCode, SiteId, ItemGroup,ItemSubGroup,ItemCode, UOM,HSNCODE,EXEMPT, Qty, Rate, "
                                    +"Amount, SchemeCode, Slab,  DisType, DisVal, DisAmount, TaxVal, TaxAmount, AddTaxVal, AddTaxAmount,LineAmount,DiscCalculationBase,BoxQty,PCSQty,Ltr,BoxPcs,  "
                                    +"TaxableAmount,BasePrice,Packsize,TAXCOMPONENT,ADDTAXCOMPONENT,SchemePercent, SchemeAmount,Sono,oldsubcategory"

                                    +") values(?,?,'0',?,?,?,?,?,?,?,?,0,?,0,'',0,'2'"
                                    +",0,0,0,0"
                                    +",0,0,0,2"
                                    +",0,0,0,'0.00'"
                                    +",0,0,0,'','',0,0,'0.0',?" +
                                    ")";
                            sq.execSQL(sqldb_query, lineArgs);


                            // The scheme line has SchemeCode 'Scheme'. fetchOrderItemList and
                            // updateQuantity pick between the two lines by this code.
                            sqldb_query = "Insert into SalesOrderLine(OrderId, Id,Post ,CustomerCode, SiteId, ItemGroup,ItemSubGroup,ItemCode, UOM,HSNCODE,EXEMPT, Qty, Rate, "
                                    +"Amount, SchemeCode, Slab,  DisType, DisVal, DisAmount, TaxVal, TaxAmount, AddTaxVal, AddTaxAmount,LineAmount,DiscCalculationBase,BoxQty,PCSQty,Ltr,BoxPcs,  "
                                    +"TaxableAmount,BasePrice,Packsize,TAXCOMPONENT,ADDTAXCOMPONENT,SchemePercent, SchemeAmount,Sono,oldsubcategory"

                                    +") values(?,?,'0',?,?,?,?,?,?,?,?,0,?,0,'Scheme',0,'2'"
                                    +",0,0,0,0"
                                    +",0,0,0,2"
                                    +",0,0,0,'0.00'"
                                    +",0,0,0,'','',0,0,'0.0',?" +
                                    ")";
                            sq.execSQL(sqldb_query, lineArgs);
                            i++;
                        } while (dbCursor.moveToNext());
                    } else {

                        // With no priced item nothing is inserted, the empty transaction still
                        // commits, and strCurrentOrderNo is still set to the new number.
                        sqldb_message = "Rate not available for any item.";
                    }
                    dbCursor.close();
                }
                sqldb_query="COMMIT TRANSACTION";
                sq.execSQL(sqldb_query);

            // Set only after the commit succeeds. An SQLite error skips it and leaves the previous
            // current order in place.
            OrderListFrag.strCurrentOrderNo=orderNo;
        }
        catch (SQLiteException e)
        {
            // BEGIN itself may be what failed, and then there is nothing to roll back.
            if (sq.inTransaction()) sq.execSQL("RollBack");
            // The error text is also the method's result.
            sqldb_message =  e.getMessage();
        }
        return sqldb_message;
    }

    // Adds a normal and a scheme line for each priced item not yet on an existing order
    public String insertEditOrderDetail(String psrcode,String ordercode){
        // Adds lines to an existing order for priced items it does not hold yet, in the same pairs
        // insertOrderDetail uses, and makes that order current. Returns "" or the same messages as
        // insertOrderDetail.
        sq = getReadableDatabase();
        sqldb_message ="";
        try{
            sqldb_query="BEGIN IMMEDIATE TRANSACTION";
            sq.execSQL(sqldb_query);



            sqldb_query = "SELECT Distinct 1 _id, A.ItemGroup,A.ItemCode,A.ItemName,A.ItemSubGroup, A.UOM, 0 as Qty,A.HSNCODE,A.EXEMPT," +
                    "\nCASE WHEN (SELECT COUNT(*) FROM PriceTable D " +
                    "\nWHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?)>0 " +
                    "\n THEN (SELECT D.Rate FROM PriceTable D WHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?) " +
                    "\n ELSE  (SELECT D.Rate FROM PriceTable D WHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?)\n END as Price from ItemMaster A Inner Join PriceTable B on " +
                    "A.ItemCode = B.ItemCode\n where B.PriceGroup = ?" +
                    "  AND A.PackSize>0 and A.PackCrateSize>0\n and A.PackLtr>=0 AND A.ProductNature = 'FG' and A.Block=0   ";
            Log.i("myquery", sqldb_query);

            // Arguments bind in the same order as in insertOrderDetail: the customer code twice,
            // then the price group twice.
            Cursor dbCursor = sq.rawQuery(sqldb_query, new String[]{
                    String.valueOf(BeatDetails.customerCode),
                    String.valueOf(BeatDetails.customerCode),
                    String.valueOf(BeatDetails.priceGroupString),
                    String.valueOf(BeatDetails.priceGroupString)});
            if (dbCursor != null) {


                sq = getWritableDatabase();
                if (dbCursor.getCount() > 0) {

                    dbCursor.moveToFirst();
                    int i = 1;
                    do {
                        // getSaleslineItemCode looks for any line of this item, normal or scheme,
                        // and reassigns the shared sq field while doing so.
                        Cursor cursor=getSaleslineItemCode(ordercode,dbCursor.getString(dbCursor.getColumnIndexOrThrow("ItemCode")));


                        // Only items with no line at all are added. An item that already has
                        // either line is left as it is.
                        if ((cursor == null) || (cursor.getCount() <= 0)) {
                            Object[] lineArgs = new Object[]{
                                    String.valueOf(ordercode),
                                    Integer.toString(i),
                                    String.valueOf(BeatDetails.retailerCode),
                                    String.valueOf(BeatDetails.siteCode),
                                    String.valueOf(dbCursor.getString(dbCursor.getColumnIndexOrThrow("ItemGroup"))),
                                    String.valueOf(dbCursor.getString(dbCursor.getColumnIndexOrThrow("ItemSubGroup"))),
                                    String.valueOf(dbCursor.getString(dbCursor.getColumnIndexOrThrow("ItemCode"))),
                                    String.valueOf(dbCursor.getString(dbCursor.getColumnIndexOrThrow("UOM"))),
                                    String.valueOf(dbCursor.getString(dbCursor.getColumnIndexOrThrow("HSNCODE"))),
                                    String.valueOf(dbCursor.getString(dbCursor.getColumnIndexOrThrow("EXEMPT"))),
                                    String.valueOf(dbCursor.getString(dbCursor.getColumnIndexOrThrow("Price")))};

                            // These lines leave oldsubcategory unset, unlike the lines
                            // insertOrderDetail writes.
                            sqldb_query = "Insert into SalesOrderLine(OrderId, Id,Post, CustomerCode, SiteId, ItemGroup,ItemSubGroup,ItemCode, UOM,HSNCODE,EXEMPT, Qty, Rate, "
                                    + "Amount, SchemeCode, Slab,  DisType, DisVal, DisAmount, TaxVal, TaxAmount, AddTaxVal, AddTaxAmount,LineAmount,DiscCalculationBase,BoxQty,PCSQty,Ltr,BoxPcs,  "
                                    + "TaxableAmount,BasePrice,Packsize,TAXCOMPONENT,ADDTAXCOMPONENT,SchemePercent, SchemeAmount,Sono" +

                                    ") values(?,?,'0',?,?,?,?,?,?,?,?,0,?,0,'',0,'2'"
                                    + ",0,0,0,0"
                                    + ",0,0,0,2"
                                    + ",0,0,0,'0.00'"
                                    + ",0,0,0,'','',0,0,'0.0'" +
                                    ")";
                            Log.i("salesOrderLine", sqldb_query);
                            sq.execSQL(sqldb_query, lineArgs);


                            sqldb_query = "Insert into SalesOrderLine(OrderId, Id,Post ,CustomerCode, SiteId, ItemGroup,ItemSubGroup,ItemCode, UOM,HSNCODE,EXEMPT, Qty, Rate, "
                                    + "Amount, SchemeCode, Slab,  DisType, DisVal, DisAmount, TaxVal, TaxAmount, AddTaxVal, AddTaxAmount,LineAmount,DiscCalculationBase,BoxQty,PCSQty,Ltr,BoxPcs,  "
                                    + "TaxableAmount,BasePrice,Packsize,TAXCOMPONENT,ADDTAXCOMPONENT,SchemePercent, SchemeAmount,Sono" +

                                    ") values(?,?,'0',?,?,?,?,?,?,?,?,0,?,0,'Scheme',0,'2'"
                                    + ",0,0,0,0"
                                    + ",0,0,0,2"
                                    + ",0,0,0,'0.00'"
                                    + ",0,0,0,'','',0,0,'0.0'" +
                                    ")";
                            Log.i("salesOrderLine", sqldb_query);
                            sq.execSQL(sqldb_query, lineArgs);

                        }
                        cursor.close();
                        // i counts every priced item, whether a line is added or not, so a new
                        // line's Id is its item's position in this result.
                        i++;
                    } while (dbCursor.moveToNext());
                } else {

                    sqldb_message = "Rate not available for any item.";
                }
                dbCursor.close();
            }
            sqldb_query="COMMIT TRANSACTION";
            sq.execSQL(sqldb_query);

            // The edited order becomes current only after the commit.
            OrderListFrag.strCurrentOrderNo=ordercode;
        }
        catch (SQLiteException e)
        {
            // BEGIN itself may be what failed, and then there is nothing to roll back.
            if (sq.inTransaction()) sq.execSQL("RollBack");
            sqldb_message =  e.getMessage();
        }

        return sqldb_message;
    }

    // Fetches the customer groups with codes sel001, CG0001 and CG0005
    public Cursor getCustomerGroupMaster(){

        sq  = getReadableDatabase();
        Cursor dbCursor;



            dbCursor = sq.rawQuery("select * from customerGroupMaster where customergroupcode in ('sel001','CG0001','CG0005')  ", null);



        return dbCursor;
    }

    // Fetches retailers assigned to a beat with today's shop status
    public Cursor fetchPSRRetailerDetail(String PSRBeatCode)
    {
        sq = getReadableDatabase();
        // date is yyyy-MM-dd, the same form getOrderListByDate uses for
        // ShopStatusEntry.StatusDate.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Orders carry their day in SODate as dd-MMM-yyyy, as insertOrderDetail writes it.
        String orderDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
        // Stays null when SQLite reports an error; the text goes to sqldb_message.
        Cursor dbCursor = null;
        try {
            // TinNo carries a visit label built from today's status code. Codes 1 to 4 map to
            // fixed texts. Code 5 becomes 'Working' when the customer has no order of today in
            // SalesOrderHeader, 'Open' when any of them is unapproved, otherwise 'Done' when one is
            // approved. Open is tested before Done.
            // A retailer with no status today, or with another code, gets NULL. Grouping by
            // RetailerCode with max(StatusDateTime) gives one row per retailer, and SQLite takes
            // the other S columns from the row with the latest time.
            sqldb_query="SELECT  1 _id, A.RetailerCode,A.customergroupname ,A.RetailerName, A."
                    + "MobileNo,  A.Outstanding, A."
                    + "PriceGroup, A.RetailerGroup, A."
                    + "SchemeDiscType,A."
                    + "CompositeScheme,A."
                    + "SiteCode,A."
                    + "Blocked,A."
                    + "Address,case when S."
                    + "StatusCode=1 then 'Shop Closed'"+"when S."
                    + "StatusCode=2 then 'No Order'  when S."
                    + "StatusCode=3 then 'Owner Not Present' when S."
                    + "StatusCode=4 then 'Outstanding'"+"when S."
                    + "StatusCode=5 and (select count(*) from "
                    + "SalesOrderHeader A1 where A1."
                    + "CustomerCode = A."
                    + "RetailerCode and A1.SODate=? )=0 then 'Working' when  S."
                    + "StatusCode=5  and (select count(*) from "
                    + "SalesOrderHeader A1 where A1."
                    + "CustomerCode = A.RetailerCode"
                    + " and A1.Approved = 0  and A1.SODate=? ) > 0 then 'Open'  when  S."
                    + "StatusCode=5  and (select count(*) from "
                    + "SalesOrderHeader A1 where A1."
                    + "CustomerCode = A.RetailerCode"
                    + " and A1.Approved = 1 and A1.SODate=?  ) > 0 then 'Done' end as TinNo,"
                    +"A.STATE,A.UT ,max(S."
                    + "StatusDateTime) as StatusDateTime  from "
                    + "PSRRetailerMaster A left outer join ShopStatusEntry S on A."
                    + "RetailerCode=S.CustomerCode and s.statusdate=?  where A."
                    + "BeatCode =? Group by A.RetailerCode"
                    + "  Order By A.RetailerName";

            // Three copies of today's order date and one of today's status date fill the date
            // placeholders, then the beat code fills the last one.
            dbCursor = sq.rawQuery(sqldb_query, new String[]{orderDate, orderDate, orderDate, date, String.valueOf(PSRBeatCode)});
        }
        catch (SQLiteException e)
        {
            sqldb_message =  e.getMessage();
        }
        return dbCursor;
    }

    // Marks a beat as posted
    public void  UpdateBeat(String code)
    {
        sq = getWritableDatabase();
        String query="Update AddBeat set Post=1 where beatCode=?";
        // Marks every AddBeat row with this beatCode as sent; Post matches the post column because
        // names ignore case.
        sq.execSQL(query, new Object[]{String.valueOf(code)});
    }

    // Fetches the current order's line items for an item group and scheme code
    public Cursor fetchOrderItemList(String Itemgroup, String scheme_code)
    {
        // Lists the lines of the current order that carry the chosen scheme code ('' or 'Scheme'),
        // joined to ItemMaster. The Qty column shows the Sono text, which is boxes and pieces
        // joined by a dot.
        sq = getReadableDatabase();
        String quary = null;
        String[] quaryArgs = null;

        try {

            // Without a group, only lines with a quantity above 0 are listed. With a group, every
            // line of that group is listed, zero lines included.
            quary = "select 1 _id , A.ItemCode,A.ItemGroup,A.ItemSubGroup,A.OrderId,A.Id,Sono as Qty,A.BoxPcs as QtyDisp,B.PCSBillingApplicable as Pcb,A.Rate,   " +
                    "case when substr(A.Amount,length(ROUND(A.Amount,2))-1,1) = '.' " +
                    "then CAST(ROUND(A.Amount,2) AS nvarchar(12)) || 0 " +
                    "else cast(ROUND(A.Amount,2) as nvarchar(12)) end AS  Amount,A.SchemeCode,B.Price as MRP,A.HSNCODE,A.EXEMPT,A.SchemePercent,A.BoxQty as bq,A.PCSQty as pq, B.PackSize,B.Packamount,B.PCSBillingApplicable,B.PackLtr,A.oldsubcategory from SalesOrderLine A Inner join ItemMaster B on  A.ItemCode = B.ItemCode  where A.OrderID = ? and cast(A.Qty as decimal)>0  and A.SchemeCode= ?";
            quaryArgs = new String[]{String.valueOf(OrderListFrag.strCurrentOrderNo), String.valueOf(scheme_code)};
            if (!Itemgroup.equals("-Select-")) {
                quary = "select 1 _id , A.ItemCode,A.ItemSubGroup,A.ItemGroup,A.OrderId,A.Id,Sono  as Qty,A.BoxPcs as QtyDisp,B.PCSBillingApplicable as Pcb,A.Rate,case when substr(A.Amount,length(ROUND(A.Amount,2))-1,1) = '.' " +
                        "then CAST(ROUND(A.Amount,2) AS nvarchar(12)) || 0 " +
                        "else cast(ROUND(A.Amount,2) as nvarchar(12)) end AS  Amount,A.SchemeCode,B.Price as MRP,A.HSNCODE,A.EXEMPT,A.SchemePercent,A.BoxQty as bq,A.PCSQty as pq, B.PackSize,B.Packamount,B.PCSBillingApplicable,B.PackLtr,A.oldsubcategory from SalesOrderLine A Inner join ItemMaster B on  A.ItemCode = B.ItemCode  where A.OrderID = ? and B.ItemGroup = ? and A.SchemeCode= ?";
                quaryArgs = new String[]{String.valueOf(OrderListFrag.strCurrentOrderNo), Itemgroup, String.valueOf(scheme_code)};
            }

        }
        catch (SQLiteException e)
        {
            sqldb_message =  e.getMessage();
        }

        // The query runs outside the try, so an SQLite error here reaches the caller.
        return (sq.rawQuery(quary, quaryArgs));
    }




    /**
     * Sets the boxes and pieces of one order line, recomputes its quantity, value, litres, tax and
     * amount, and then the order total. id is the OrderId, sub the line Id, itemsubgroup is
     * matched against CustomerCode, scheme picks the normal ('') or scheme line, and taxCode is
     * the HSN code handed to fetchTaxData.
     */
    public void updateQuantity(String id, String sub, String itemsubgroup, String qty, String boxQty, String packSize, String litre, String scheme, String taxCode) {
        this.sq = getWritableDatabase();
        try {
            int pieces = 0;
            // boxes is parsed from boxQty and becomes BoxQty, while pieces
            // is parsed from qty and becomes PCSQty. An empty string counts as 0.
            int boxes = boxQty.equals("") ? 0 : Integer.parseInt(boxQty);
            if (!qty.equals(""))
                pieces = Integer.parseInt(qty);

            // packSize is the divisor below, so it must parse and must not be 0, which would
            // produce infinite or NaN values.
            Float packSize2 = Float.parseFloat(packSize);
            if (litre.equals("")) {
                litre = "0";
            }
            Float litre2 = Float.parseFloat(litre);

            // Qty is total pieces over pack size: 2 boxes and 6 pieces with a pack of 12 give
            // (2*12+6)/12 = 2.5. LineAmount is Rate times 2.5 on the normal line and Rate times 0
            // on a scheme line, and Ltr is the litre value times 2.5.
            this.sq.execSQL("update SalesOrderLine set QtyPCS='" + pieces + "',PackSize='" + packSize2 + "',BoxQty=" + boxes + ",PCSQty=" + pieces + ",Qty=" + ((((boxes * packSize2) + pieces) / packSize2) + ",LineAmount = (Rate * " + (scheme.equals("") ? (packSize2.floatValue()*boxes + pieces)/packSize2 : 0 ) + "),Ltr= '") + (litre2.floatValue() * (((boxes * packSize2.floatValue()) + pieces) / packSize2.floatValue())) + "' where OrderId = ? and Id=? and CustomerCode =? and SchemeCode = ?", new Object[]{id, sub, itemsubgroup, scheme});

            // Sono keeps the two inputs as text, so 2 boxes and 6 pieces give 2.6, which is not
            // the numeric quantity 2.5.
            String finalQty = boxes + "." + pieces;
            this.sq.execSQL("update SalesOrderLine set Sono='" + finalQty + "' where OrderId = ? and Id=? and CustomerCode =? and SchemeCode = ?", new Object[]{id, sub, itemsubgroup, scheme});
            // fetchTaxData reassigns the shared sq field to the readable handle, and the updates
            // below run on that handle.
            Cursor cursor = fetchTaxData(taxCode);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    cursor.moveToFirst();

                    // Result positions 3 to 6 are used as the tax code, tax percent, additional
                    // tax code and additional tax percent.
                    String taxValue = cursor.getString(4);
                    String addTaxValue = cursor.getString(6);
                    // Each tax is its percent over 100 times LineAmount, so 9 percent of 250 gives
                    // 22.5.
                    this.sq.execSQL("update SalesOrderLine set TAXCOMPONENT=?,ADDTAXCOMPONENT=?,TaxVal=? ,TaxAmount=(" + (Float.parseFloat(taxValue) / 100.0f) + "*LineAmount), AddTaxVal=?, AddTaxAmount=(" + (Float.parseFloat(addTaxValue) / 100.0f) + "*LineAmount)" + "  where OrderId = ? and Id=? and CustomerCode =? and SchemeCode = ?", new Object[]{String.valueOf(cursor.getString(3)), String.valueOf(cursor.getString(5)), taxValue, addTaxValue, id, sub, itemsubgroup, scheme});
                    // Amount must be recomputed after the tax update, since it adds LineAmount and
                    // both taxes.
                    this.sq.execSQL("update SalesOrderLine set Amount=(LineAmount+TaxAmount+AddTaxAmount)  where OrderId = ? and Id=? and CustomerCode =? and SchemeCode = ?", new Object[]{id, sub, itemsubgroup, scheme});

                } catch (SQLiteException e) {
                    // A failure here leaves the quantities written above in place and only records
                    // the text.
                    sqldb_message = e.getMessage();
                } finally {
                    // The cursor is closed only while the handle is still open.
                    if ((this.sq != null) && (this.sq.isOpen()))
                        closeCursor(cursor);
                }
            }
            // The header total sums the amounts of every line for currentOrderNo, not for id, so
            // id must be the current order.
            this.sq.execSQL("update SalesOrderHeader set sovalue = (select sum(amount) from salesorderline where orderid = ?) where orderid = ?", new Object[]{currentOrderNo(), currentOrderNo()});
        } catch (SQLiteException e) {
            // Only SQLite errors are caught. A non-numeric box, piece, pack or litre text throws
            // NumberFormatException to the caller before anything is written.
            sqldb_message = e.getMessage();
        }
    }

    public void UpdateAddTarget(String targetQty, String itemName, String selectDealerName, String txtSelectedPSRName, String beatname, String latitude, String longitude, String Mdate) {
        this.sq = getWritableDatabase();
        // Matches the plan row by item, dealer, PSR, beat and date, then stores the quantity and
        // the location where it was entered.
        this.sq.execSQL("update AddTargetShowList set Qty=?,latitude = ?,longitude = ? where itemName=? and DealerName =? and PSR=? and BeatName =? and mDate=?", new Object[]{targetQty, latitude, longitude, itemName, selectDealerName, txtSelectedPSRName, beatname, Mdate});
    }

    public void updateTargetShowList(String dealerName, String psrname, String Beatname, String Mdate, String itemName) {
        this.sq = getWritableDatabase();
        // Marks one plan row as sent, after which getAllTargetPlanTable leaves it out.
        this.sq.execSQL("UPDATE AddTargetShowList SET Post=1 WHERE DealerName =? and PSR=? and BeatName=? and mDate=? and itemName=?", new Object[]{dealerName, psrname, Beatname, Mdate, itemName});
    }

    public void postValueUpdate() {
        this.sq = getWritableDatabase();
        // Puts the current order back into the unsent state, which getSalesHeader picks up once
        // the order is approved.
        this.sq.execSQL("UPDATE SalesOrderHeader set Post = 0  where OrderId=?", new Object[]{currentOrderNo()});
    }

    /**
     * Approves the current order in four steps: header fields first, then its empty lines are
     * removed, then the delivery date is set, and finally the current order number is cleared.
     */
    public void approveOrder(String remarks, String deliveryDate, String cLatitude, String cLongitude, String statusCode) {
        Log.i("Location", cLatitude + "\n" + cLongitude);
        this.sq = getWritableDatabase();
        try {
            this.sq.execSQL("update SalesOrderHeader set Approved = 1,Remark=?,Latitude=?,Longitude=?,STATUSID=? where OrderId=?", new Object[]{remarks, cLatitude, cLongitude, statusCode, currentOrderNo()});
            // Lines with no boxes and no pieces are deleted, normal and scheme lines alike.
            this.sq.execSQL("delete from SalesOrderLine where OrderId=? and BoxQty = 0 and PCSQty = 0", new Object[]{currentOrderNo()});
            this.sq.execSQL("update SalesOrderHeader set DeliveryDate =? where OrderId=?", new Object[]{deliveryDate, currentOrderNo()});
            // Cleared last, because every step above reads currentOrderNo.
            OrderListFrag.strCurrentOrderNo = "";
        } catch (Exception e) {
            // An error leaves the later steps undone and the current order still set, with the
            // text in sqldb_message.
            sqldb_message = e.getMessage();
        }
    }

    public Cursor getCurrentOrders() {
        this.sq = getReadableDatabase();
        // Lines of the current order with a quantity above 0, with amount and quantity padded to
        // two decimals as in getPsrSummaryData.
        String query = "select 1 _id , B.ItemSubGroup,\n" +
                "case when substr(A.Amount,length(ROUND(A.Amount,2))-1,1) = '.' then CAST(ROUND(A.Amount,2) AS nvarchar(12)) || 0 else cast(ROUND(A.Amount,2) as nvarchar(12)) end AS  Amount,\n" +
                "A.ItemGroup,\n" +
                "case when substr(A.Qty,length(ROUND(A.Qty,2))-1,1) = '.' then CAST(ROUND(A.Qty,2) AS nvarchar(12)) || 0 else cast(ROUND(A.Qty,2) as nvarchar(12)) end AS  Qty,\n" +
                "A.Rate \n" +
                "from SalesOrderLine A \n" +
                "Inner Join ItemMaster B on A.ItemCode = B.ItemCode and cast(A.Qty as decimal)>0   where A.OrderId = ?";
        return this.sq.rawQuery(query, new String[]{currentOrderNo()});
    }

    public void insertPSRInvoiceDetail(String producT_SUBCATEGORY, String producT_NICKNAME, String qty, String ltr, String amount) {
        this.sq = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("producT_SUBCATEGORY", producT_SUBCATEGORY);
        values.put("producT_NICKNAME", producT_NICKNAME);
        values.put("qty", qty);
        values.put("ltr", ltr);
        values.put("amount", amount);
        // Line is the invoice line table that getPSRInvoiceDetail reads back.
        this.sq.insert("Line", null, values);
    }

    public Cursor getPSRInvoiceDetail() {
        this.sq = getReadableDatabase();
        String query = "select 1 _id,producT_SUBCATEGORY,producT_NICKNAME,qty,amount,ltr from Line";
        return this.sq.rawQuery(query, null);
    }

    /**
     * Stores one scheme slab. SchemeValidation and getValidSchemes read these rows, partly by
     * column position.
     */
    public void insertSchemeView(String schemeCode, String schemeDescription, String schemeFromDate,
                                 String schemeToDate, String schemeType, String StartingDate, String EndingDate,
                                 String SalesType, String SalesCode, String SalesDescription, String Type, String Code,
                                 String schemeItemType, String schemeItemGroup, String MinimumQuantity,
                                 String MinimumValue, String FreeItemCode, String ItemGroupName, String FreeQty,
                                 String MinimumQuantityPcs, String FreeQtyPcs, String AcxFreeItemType, String SetNo,
                                 String SchemeLineNo, String Percent, String SchemeValueof, String FreeItemName) {

        this.sq = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("SchemeCode", schemeCode);
        values.put("SchemeDescription", schemeDescription);
        values.put("SchemeFromDate", schemeFromDate);
        values.put("SchemeToDate", schemeToDate);
        values.put("SchemeType", schemeType);
        values.put("StartingDate", StartingDate);
        values.put("EndingDate", EndingDate);
        values.put("SalesType", SalesType);
        values.put("SalesCode", SalesCode);
        values.put("SalesDescription", SalesDescription);
        values.put("Type", Type);
        values.put("Code", Code);
        values.put("SchemeItemType", schemeItemType);
        values.put("SchemeItemGroup", schemeItemGroup);
        values.put("MinimumQuantity", MinimumQuantity);
        values.put("MinimumValue", MinimumValue);
        values.put("FreeItemCode", FreeItemCode);
        values.put("ItemGroupName", ItemGroupName);
        values.put("FreeQty", FreeQty);
        values.put("MinimumQuantityPcs", MinimumQuantityPcs);
        values.put("FreeQtyPcs", FreeQtyPcs);
        values.put("AcxFreeItemType", AcxFreeItemType);
        values.put("SetNo", SetNo);
        values.put("SchemeLineNo", SchemeLineNo);
        values.put("Percent", Percent);
        values.put("SchemeValueof ", SchemeValueof);
        values.put("FreeItemName ", FreeItemName);
        this.sq.insert("SchemeMaster", null, values);
    }

    /**
     * Stores one free item and its scheme group; getFreeitemgroupCount returns all of these rows.
     */
    public void insertFreeItemGroup(String ItemId, String SchemeGroup, String ItmName, String GroupName) {
        this.sq = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ItemId", ItemId);
        values.put("SchemeGroup", SchemeGroup);
        values.put("ItemName", ItmName);
        values.put("GroupName", GroupName);
        this.sq.insert("FreeItemGroup", null, values);
    }


    /**
     * Rebuilds SchemeDetail for one order. For each RSM row, each SchemeMaster row that fits the
     * customer and the sales side is tested against every normal line of the order with a non-zero
     * quantity. Each line that meets a slab adds the best slab getValidSchemes returns.
     */
    public void SchemeValidation(String orderid, String SiteCode, String SiteName, String tableName, String custid, String userType) {

        Cursor rsmCursor;

        Cursor schemeCursor;

        Cursor lineCursor;

        try {
            this.sq = getWritableDatabase();
            // Earlier results for this order are removed first, so a rerun does not pile up rows.
            this.sq.execSQL("Delete from SchemeDetail where srno = ?", new Object[]{orderid});


            String rsm;

            // User types 11 to 14 read the RSM of the dealer SiteCode, ignoring case; every other
            // type reads every code in PSRRSM.
            if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
                Log.d("DB", "user type 11 12 ");
                rsmCursor = this.sq.rawQuery("select distinct rsm from Heirarchy where dealerid= ? collate nocase ", new String[]{String.valueOf(SiteCode)});
                rsmCursor.moveToFirst();

            } else {
                Log.d("DB", "user type 0 ");
                rsmCursor = this.sq.rawQuery("select distinct rsm from PSRRSM ", null);
                rsmCursor.moveToFirst();
            }

            if (rsmCursor != null)
                for (int j = 0; j < rsmCursor.getCount(); j++) {
                    rsm = rsmCursor.getString(rsmCursor.getColumnIndexOrThrow("rsm"));
                    // SchemeLineNo2 is SchemeLineNo cast to text, appended after SchemeMaster's
                    // own columns.
                    schemeCursor = this.sq.rawQuery("Select *,CAST(SchemeLineNo AS NVARCHAR(12)) AS SchemeLineNo2 from SchemeMaster", null);
                    if ((schemeCursor != null) && (schemeCursor.getCount() > 0)) {
                        schemeCursor.moveToFirst();
                        for (int k = 0; k < schemeCursor.getCount(); k++) {
                            // Scheme fields are read by position: 10 and 11 say who the scheme is
                            // for, and 7 and 8 say which sales side it covers.
                            String type = schemeCursor.getString(10);
                            String code = schemeCursor.getString(11);
                            String salesType = schemeCursor.getString(7);
                            String salesCode = schemeCursor.getString(8);
                            // && binds tighter than ||, so this is three alternatives: a Group
                            // scheme for custid, a Table scheme for tableName, or a scheme for
                            // All.
                            if ((type.equals("Group")) && (code.equals(custid)) ||
                                    (type.equals("Table")) && (code.equals(tableName)) ||
                                    (type.equals("All"))) {
                                // The sales side matches a Site scheme for SiteCode ignoring case,
                                // a Manager scheme for the current RSM, or an All scheme.
                                if ((salesType.equals("Site")) && (salesCode.equalsIgnoreCase(SiteCode)) || (salesType.equals("Manager")) && (salesCode.equals(rsm)) || (salesType.equals("All"))) {

                                    // Only normal lines (SchemeCode '') with a non-zero Qty are
                                    // tested.
                                    lineCursor = this.sq.rawQuery("Select * from salesorderline where Qty<>0 and orderid = ? and SchemeCode=''", new String[]{String.valueOf(orderid)});
                                    if (lineCursor != null) {
                                        int m = lineCursor.getCount();
                                        lineCursor.moveToFirst();
                                        for (int n = 0; n < m; n++) {
                                            String oldsubcategory = lineCursor.getString(lineCursor.getColumnIndexOrThrow("oldsubcategory"));
                                            // Position 6 of the line row is compared as the item
                                            // code.
                                            String strItemcode = lineCursor.getString(6);
                                            String schemeItemType = schemeCursor.getString(12);
                                            String schemeItemGroup = schemeCursor.getString(13);


                                            // The item fits an Item scheme naming its code, a
                                            // Group scheme naming its oldsubcategory, or an All
                                            // scheme.
                                            if ((schemeItemType.equals("Item")) && (schemeItemGroup.equals(strItemcode)) || (schemeItemType.equals("Group")) && (schemeItemGroup.equals(oldsubcategory)) ||
                                                    (schemeItemType.equals("All"))) {

                                                // The thresholds compare scheme position 15 with
                                                // line position 10, and scheme position 16 with line
                                                // position 14. Scheme position 20 is a third value
                                                // that relaxes the test.
                                                int Min1 = schemeCursor.getInt(15);
                                                int MinQty1 = lineCursor.getInt(10);

                                                int Min2 = schemeCursor.getInt(16);
                                                int MinQty2 = lineCursor.getInt(14);

                                                int Min3 = schemeCursor.getInt(20);

                                                String schemeType = schemeCursor.getString(4);
                                                String schemeCode = schemeCursor.getString(schemeCursor.getColumnIndexOrThrow("SchemeCode"));
                                                int schemeCodePerVal = schemeCursor.getInt(25);

                                                // Meeting both thresholds passes, and with position
                                                // 20 above 0 either one alone is enough. With Min1
                                                // 5, MinQty1 6, Min2 1000 and MinQty2 500, the line
                                                // fails when Min3 is 0 and passes when Min3 is 2.
                                                if ((Min1 <= MinQty1 && Min2 <= MinQty2) || (Min3 > 0 && Min1 <= MinQty1)
                                                        || (Min3 > 0 && Min2 <= MinQty2)) {
                                                    // no slab count check: every matching scheme is treated as valid
                                                    Log.d("DB", "slabCount before=============" + true);

                                                    // getValidSchemes gets the line's two values, the
                                                    // scheme type and code, and scheme position 25 as
                                                    // its foc argument. It reassigns sq to the writable
                                                    // handle, which insertDataScheme then uses.
                                                    Cursor validSchemes = getValidSchemes(MinQty1, MinQty2, schemeType, schemeCode, schemeCodePerVal);
                                                    Log.d("DB", "Scheme query============="+schemeCursor);

                                                    if (validSchemes != null) {

                                                        validSchemes.moveToFirst();

                                                        Log.d("DB", "slabCount After=============" + true);

                                                        // Only the first returned slab is written.
                                                        insertDataScheme(validSchemes, orderid);
                                                        validSchemes.close();

                                                    }
                                                }
                                            }

                                            // The line cursor moves on every pass, whether or not
                                            // the item fit.
                                            lineCursor.moveToNext();
                                        }
                                        lineCursor.close();
                                    }

                                }
                            }

                            schemeCursor.moveToNext();
                        }
                    }
                    schemeCursor.close();
                    // Each RSM row repeats the whole scheme scan, so a scheme open to All sales
                    // sides is written once per RSM row.
                    rsmCursor.moveToNext();
                }
            rsmCursor.close();
        } catch (Exception e) {
            // Any exception ends the run, and rows written before it stay in SchemeDetail.
            e.printStackTrace();
        }
    }

    /**
     * Copies one slab from a getValidSchemes row into SchemeDetail by column position, keyed by
     * order number in SRNO. It writes with the sq field as the caller left it, and stores position
     * 11 in text, the value fetchList maps to R, SD, FOC, All or W.
     */
    public void insertDataScheme(Cursor validSchemes, String orderid) { ContentValues values = new ContentValues();
        values.put("SRNO", orderid);
        values.put("SchemeCode", validSchemes.getString(0));
        values.put("SchemeDescription", validSchemes.getString(1));
        values.put("ItemGroupName", validSchemes.getString(14));
        values.put("FreeItemCode", validSchemes.getString(17));
        values.put("FreeitemName", validSchemes.getString(18));
        values.put("FreeQty", validSchemes.getString(19));
        values.put("SchemeItemType", validSchemes.getString(12));

        values.put("SchemeItemGroup", validSchemes.getString(13));
        values.put("MinimumQty", validSchemes.getString(15));
        values.put("SchemeType", validSchemes.getString(4));
        values.put("MinumumValue", validSchemes.getString(16));
        values.put("MinimumQuantityPCS", validSchemes.getString(20));
        values.put("FreeQtyPCS", validSchemes.getString(21));
        values.put("AcxFreeItemType", validSchemes.getString(22));
        values.put("SetNo", validSchemes.getString(23));
        values.put("SchemeLineNo", validSchemes.getString(28));
        values.put("Percent", validSchemes.getString(25));

        values.put("SchemeRecId", validSchemes.getString(26));
        values.put("SchemeValueof", validSchemes.getString(27));
        values.put("text", validSchemes.getString(11));


        // insert returns the new row id, or -1 when SQLite refuses the row.
        long insert = this.sq.insert("SchemeDetail", null, values);
        System.out.println(insert);
        Log.d("insert value", insert + "");
    }

    /**
     * Builds one SELECT for each item group among the current order's SchemeDetail rows and unions
     * them. Each part keeps the percent-type (SchemeType 2) rows of that group and scheme code
     * whose percent is the highest for the group.
     */
    public Cursor getSchemeUsingCode(String schemecode)
    {
        this.sq = getWritableDatabase();
        Cursor groupCursor = this.sq.rawQuery("select distinct schemeitemgroup from SchemeDetail where srno = ?", new String[]{currentOrderNo()});
        StringBuilder query = new StringBuilder();
        List<String> args = new ArrayList<>();
        groupCursor.moveToFirst();
        for (int j = 0; j < groupCursor.getCount(); j++)
        {
            if (j != 0) {
                query.append("union all");
            }
            // Each part has five placeholders: order and group for the max subquery, then order,
            // group and scheme code.
            query.append(" select distinct  1 _id,SchemeCode,SchemeDescription,ItemGroupName,FreeItemCode,FreeQty,SchemeItemgroup,Percent,SchemeType,case when substr(SchemeLineNo,length(SchemeLineNo)-1,1) = '.' then CAST(SchemeLineNo AS nvarchar(12)) || 0 else cast(SchemeLineNo as nvarchar(12)) end AS  SchemeLineNo  from SchemeDetail where percent = (select max(percent) from SchemeDetail where srno = ? and schemeitemgroup = ? and schemetype =2)  and  srno = ? and schemeitemgroup = ? and SchemeType =2 and SchemeCode= ?");
            String itemGroup = String.valueOf(groupCursor.getString(0));
            args.add(currentOrderNo());
            args.add(itemGroup);
            args.add(currentOrderNo());
            args.add(itemGroup);
            args.add(String.valueOf(schemecode));

            groupCursor.moveToNext();
        }
        // args follows the placeholders' order across all parts.
        return sq.rawQuery(query.toString(), args.toArray(new String[0]));
    }

    /**
     * Lists the current order's SchemeDetail rows for display. The text code becomes R, SD, FOC,
     * All or W, the item side shows the group or the free item name, and the minimum shows
     * quantity, value or percent according to SchemeType.
     */
    public Cursor fetchList()
    {
        this.sq = getReadableDatabase();
        String query = "Select distinct 1 _id,SCD.SchemeCode,SCD.SchemeDescription,(case when SCD.text='CG0001' then 'R' when SCD.text='CG0004' then 'SD' when SCD.text='CG0006' then 'FOC' when SCD.text='All' then 'All' else  'W' end) as SchemeItemType  ,(case when SchemeItemType='Group' then SCD.SchemeItemGroup when SchemeItemType='Item' then SCD.FreeItemName  end) as SchemeItemGroup,SCD.FreeQtyPCS as Qty \n,(case when SchemeType=0 then SCD.ItemGroupName when SchemeType=1 then 'Val' when SchemeType=2 then '%' end) as SchemeType,(case when SchemeType=0 then MinimumQty when SchemeType=1 then MinumumValue when SchemeType=2 then Percent end) as Minimum from SchemeDetail SCD where srno = ? order by MinimumQty  desc ";

        Log.e("fetchList",query+"");
        return this.sq.rawQuery(query, new String[]{currentOrderNo()});
    }

    /**
     * Applies a percent discount to the current order's lines whose subgroup or item code equals
     * schamesubgroup, then refreshes taxes, amounts and the header. With LineAmount 200 and 5
     * percent, DisVal is 10; a 9 percent TaxVal gives TaxAmount 17.1, and Amount becomes 200 +
     * 17.1 + AddTaxAmount - 10.
     */
    public void applyScheme(String schamevalue, String schamesubgroup, String schametype,String schemeCode,String schemeRecId)
    {
        this.sq = getWritableDatabase();
        // DisAmount and SchemePercent keep the percent itself, while DisVal holds the money
        // amount.
        this.sq.execSQL("update salesorderline set DisAmount=?,DisVal = ((LineAmount*?)/100),DisType=?,SchemePercent=? where orderid = ? and (ItemSubGroup = ? or ItemCode= ?) and qty<>0", new Object[]{schamevalue, schamevalue, schametype, schamevalue, currentOrderNo(), schamesubgroup, schamesubgroup});
        // Taxes are recomputed on the discounted base, so this update must follow the DisVal
        // update.
        this.sq.execSQL("update salesorderline set TaxAmount = (TaxVal*(LineAmount-DisVal)/100),AddTaxAmount=(AddTaxVal*(LineAmount-DisVal)/100) where orderid = ? and (ItemSubGroup = ? or ItemCode= ? ) and qty<>0", new Object[]{currentOrderNo(), schamesubgroup, schamesubgroup});
        this.sq.execSQL("update SalesOrderLine set Amount=(LineAmount+TaxAmount+AddTaxAmount-DisVal) where orderid = ?   and (ItemSubGroup = ? or ItemCode= ? ) and qty<>0", new Object[]{currentOrderNo(), schamesubgroup, schamesubgroup});

        // The header total and the applied scheme's code, type and record id are stored together.
        this.sq.execSQL("update SalesOrderHeader set sovalue = (select sum(amount) from salesorderline where orderid = ?),SchemeCode=?,SchemeType=?,SchemeRecId=? where orderid = ?", new Object[]{currentOrderNo(), schemeCode, schametype, schemeRecId, currentOrderNo()});
    }


    /**
     * Removes any discount from the current order. DisVal goes back to 0, taxes and amounts are
     * recomputed on the full LineAmount, and the header's scheme fields are emptied.
     */
    public void deleteScheme() {
        try {
            this.sq = getWritableDatabase();
            this.sq.execSQL("update salesorderline set DisVal = 0,DisType= 2 where orderid = ?", new Object[]{currentOrderNo()});
            this.sq.execSQL("update salesorderline set TaxAmount = (TaxVal*(LineAmount-DisVal)/100),AddTaxAmount=(AddTaxVal*(LineAmount-DisVal)/100) where orderid = ? and qty<>0", new Object[]{currentOrderNo()});
            this.sq.execSQL("update SalesOrderLine set Amount=(LineAmount+TaxAmount+AddTaxAmount-DisVal) where orderid = ? and qty<>0", new Object[]{currentOrderNo()});

            this.sq.execSQL("update SalesOrderHeader set sovalue = (select sum(amount) from salesorderline where orderid = ?),SchemeCode='" +
                    "" + "',SchemeType='" + "" + "',SchemeRecId='" + "" + "' where orderid = ?", new Object[]{currentOrderNo(), currentOrderNo()});
        } catch (SQLiteException e) {
            this.sqldb_message = e.getMessage();
        }
    }

    private static String currentOrderNo() {
        // String.valueOf gives the text null when no current order is set, and that text matches
        // no order.
        return String.valueOf(OrderListFrag.strCurrentOrderNo);
    }





   /**
    * Returns one row for the order: total amount, quantity to four decimals, litres and discount,
    * together with the header's delivery date.
    */
   public Cursor fetchOrderDetails(String orderno)
    {
        sq= this.getWritableDatabase();

        String query=null;
        try {
         query = "select \n" +
                 "case when substr(sum(A.Amount),length(ROUND(sum(A.Amount),2))-1,1) = '.' then CAST(ROUND(sum(A.Amount),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.Amount),2) as nvarchar(12)) end AS  OrderAmount,\n" +
                 "\n" +
                 "case when substr(sum(A.Qty),length(ROUND(sum(A.Qty),4))-1,1) = '.' then CAST(ROUND(sum(A.Qty),4) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.Qty),4) as nvarchar(12)) end AS  Orderqty,\n" +
                 "\n" +
                 "case when substr(sum(A.Ltr),length(ROUND(sum(A.Ltr),2))-1,1) = '.' then CAST(ROUND(sum(A.Ltr),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.Ltr),2) as nvarchar(12)) end AS  OrderLtr,\n" +
                 "\n" +
                 "case when substr(sum(A.disval),length(ROUND(sum(A.disval),2))-1,1) = '.' then CAST(ROUND(sum(A.disval),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.disval),2) as nvarchar(12)) end AS  Orderdisc," +
                 "B.DeliveryDate" +
                 " from SalesOrderLine A " +
                 "inner join SalesOrderHeader B on A.orderid = B.orderid " +
                 "where A.orderid=?";
        }
        catch (SQLiteException e)
        {
            sqldb_message= e.getMessage();
        }
             // The query runs outside the try, so its errors reach the caller.
             return  sq.rawQuery(query,new String[]{String.valueOf(orderno)});
    }


    /**
     * Deletes the header and then its lines; any error is swallowed.
     */
    public void deleteOrder(String orderno)
    {
        try {

            String query = "delete from salesorderheader where orderid = ?";
            sq = this.getWritableDatabase();
            sq.execSQL(query, new Object[]{String.valueOf(orderno)});

            String query1 = "delete from salesorderline where orderid = ?";
            sq.execSQL(query1, new Object[]{String.valueOf(orderno)});
        }
        catch(Exception e)
        {
            e.getMessage();
        }
    }




    //Update PSR Beat
    public void updatePsrBeat(String beatcode,String name)
    {
        // Renames every PSRBeatMaster row with that beat code, whichever PSR it belongs to.
        sq=this.getWritableDatabase();
        sq.execSQL("UPDATE PSRBeatMaster SET BeatName=? WHERE beatCode =?",
                new Object[]{String.valueOf(name), String.valueOf(beatcode)});
    }

    public void updateEditBeat(String beat)
    {
        sq=this.getWritableDatabase();
        // Marks every queued rename of the beat as sent.
        sq.execSQL("UPDATE EditBeat SET post = 1 WHERE beatCode =?",
                new Object[]{String.valueOf(beat)});

    }


    public void deleteChannelType()
    {
        sq = this.getWritableDatabase();
        // Removes every channel, the sel001 placeholder included.
        sq.execSQL("delete from ChannelType");
    }

    public void deleteCustomerGroup()
    {
        sq = this.getWritableDatabase();
        // Removes every group, sel001 included, so insertfirstvalueInCustomerGroupMaster must run
        // again before getCustomerGroupMaster can show its prompt.
        sq.execSQL("delete from customerGroupMaster");
    }


    public void deletePriceGroup()
    {
        sq = this.getWritableDatabase();
        sq.execSQL("delete from PriceGroup");
    }

    /**
     * Stores one hierarchy row linking a dealer to its SO, ASM and RSM.
     */
    public void insertAsmSo( String dealerid,String so,String area,
                             String dealername,String asm,String customercode,String mobileNo, String rsm )

    {

        sq=this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("dealerid", dealerid);
        cv.put("so", so);
        cv.put("area", area);
        cv.put("dealername", dealername);
        cv.put("asm", asm);
        cv.put("customercode", customercode);
        cv.put("mobileNo", mobileNo);
        cv.put("rsm", rsm);
        sq.insert("Heirarchy", null, cv);
    }

    public Cursor fetchAsmSoList()
    {
        sq=this.getWritableDatabase();
       // DISTINCT together with the constant _id collapses repeated hierarchy rows.
       String query= "select distinct 1 _id ,dealerid,dealername,area,so,asm,mobileNo,customercode from Heirarchy ";

        return sq.rawQuery(query,null);

    }

    public Cursor fetchAsmSoList(String name)
    {
        sq=this.getWritableDatabase();

        // The argument is wrapped in % on both sides through ||, so the bound text matches
        // anywhere in the dealer name or id.
        String query="select distinct 1 _id, dealerid,dealername,area,so,asm,mobileNo,customercode  from Heirarchy where dealername  Like '%' || ? || '%' or dealerid Like '%' || ? || '%'";

        return sq.rawQuery(query,new String[]{String.valueOf(name), String.valueOf(name)});
    }

    public void deleteAsmSoList()
    {
        sq=this.getWritableDatabase();
        sq.execSQL("delete from Heirarchy");
    }


    public Cursor fetchDealername(String siteId) {

        sq = this.getWritableDatabase();

        // Lists the PSRs and dealer names of one site.
        String query = "select Distinct 1 _id, psrname,dealername,psrcode from UserData where siteid=?";

        return sq.rawQuery(query, new String[]{String.valueOf(siteId)});

    }


    public void insertPsrDealer(String dealername, String psrname) {

        sq = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("dealername", dealername);
        cv.put("psrname", psrname);
        sq.insert("PsrDealerName", null, cv);
    }

    public void deletePSrdealerName() {
        sq = this.getWritableDatabase();
        sq.execSQL("delete from PsrDealerName");
    }

    /**
     * Creates a new purchase indent for the site in AsmSoActivity: one header and one
     * zero-quantity line for each priced indent item, inside one transaction. Returns "", a
     * message when no item is priced, or the SQLite error.
     */
    public String insertOrderDetailSo()
    {
        sq= this.getReadableDatabase();
        sqldb_message="";

        try {
           
            // The indent number is the time as ddMMyyyykkmmss, as with sales orders.
            String orderNumber = new SimpleDateFormat("ddMMyyyykkmmss").format(new Date());
            String orderDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
            String OrderTime = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(new Date());

            sqldb_query = "BEGIN IMMEDIATE TRANSACTION";
            sq.execSQL(sqldb_query);

            sqldb_query = "DELETE from ACXPURCHINDENTLINE where INDENT_NO=?";
            // Lines already stored under this number are removed before the new ones go in.
            sq.execSQL(sqldb_query, new Object[]{orderNumber});

            //Get items with their rates for the customer or its price group
            sqldb_query = "SELECT Distinct 1 _id, A.ItemGroup,A.ItemCode,A.ItemName,A.ItemSubGroup, A.UOM, 0 as Qty,A.HSNCODE,A.EXEMPT,A.PackSize, A.PackCrateSize," +
                    "\n" +
                    "CASE WHEN (SELECT COUNT(*) FROM PriceTableso D \n" +
                    "WHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?)>0 \n" +
                    " THEN (SELECT D.Rate FROM PriceTableso D WHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?) \n" +
                    " ELSE  (SELECT D.Rate FROM PriceTableso D WHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?)" +
                    "\n END as Price from ItemMasterSO A Inner Join PriceTableso B on A.ItemCode = B.ItemCode\n" +
                    " where B.PriceGroup = ?  AND A.PackSize>0 and A.PackCrateSize>0\n" +
                    " and A.PackLtr>=0 AND A.ProductNature = 'FG' ";
            Log.i("myquery", sqldb_query);
            // Binds the customer code twice and then the price group twice, as in
            // insertOrderDetail, but against PriceTableso.
            Cursor cursor = sq.rawQuery(sqldb_query, new String[]{
                    String.valueOf(AsmSoActivity.customercode),
                    String.valueOf(AsmSoActivity.customercode),
                    String.valueOf(AsmSoActivity.pricegroup),
                    String.valueOf(AsmSoActivity.pricegroup)});

            if (cursor != null) {
                sq = this.getWritableDatabase();

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The header starts at STATUS '0', OrderAmount '0' and Post '0', with the
                    // order date in INDENT_text.
                    sqldb_query = "Insert into ACXPURCHINDENTHEADER" + "(SITEID, INDENT_NO,INDENT_text," +

                            "DATAAREAID, STATUS, OrderAmount ,ACXPLANTNAME,Post) values" + "(?,?,?,?,'0','0',?,'0')";
                    Log.i("ACXPURCHINDENTHEADER", sqldb_query);
                    sq.execSQL(sqldb_query, new Object[]{
                            String.valueOf(AsmSoActivity.siteid), orderNumber, orderDate,
                            String.valueOf(Splash.dataareaidval), String.valueOf(AsmSoActivity.plantcode)});


                    // sno numbers the lines from 1 in LINENUM.
                    int sno = 1;

                    do {
                        // BOX, Ltr and TotalValue start at '0', as do Post, TRANSTIME and
                        // TRANSDATE; updateQuantitySO fills them in.
                        sqldb_query = "Insert into ACXPURCHINDENTLINE" + "(DATAAREAID, INDENT_NO, SITEID, LINENUM," +
                                "PRODUCT_GROUP,PRODUCT_CODE, UOM,Packsize,CRATES,PRODUCT_SUBGROUP,BOX, Ltr," +
                                "TotalValue, Price,Post,TRANSTIME,TRANSDATE) values" +
                                "(?,?,?,?,?,?,?,?,?,?,'0','0','0',?,'0','0','0')";
                        Log.i("ACXPURCHINDENTLINE", sqldb_query);
                        sq.execSQL(sqldb_query, new Object[]{
                                String.valueOf(Splash.dataareaidval), orderNumber,
                                String.valueOf(AsmSoActivity.siteid), String.valueOf(sno),
                                String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("ItemGroup"))),
                                String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"))),
                                String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("UOM"))),
                                String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("PackSize"))),
                                String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("PackCrateSize"))),
                                String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("ItemSubGroup"))),
                                String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("Price")))});

                        sno = sno + 1;
                    } while (cursor.moveToNext());

                } else {
                    sqldb_message = "Rate not available for any item.";
                }
                cursor.close();
            }

            sqldb_query = "COMMIT TRANSACTION";
            sq.execSQL(sqldb_query);
            // Becomes the current order only after the commit.
            OrderListFrag.strCurrentOrderNo = orderNumber;
        }
        catch(SQLiteException e)
        {
            sqldb_query = "RollBack";
            sq.execSQL(sqldb_query);
            // The error text is also the method's result.
            sqldb_message = e.getMessage();
        }
        return sqldb_message;
    }

    //Get Order List
    public Cursor getOrderAllListSo() {

        // Unions the site's open indents (STATUS 0, labelled OPEN) with its approved ones (STATUS
        // 1, labelled APPR), each with box and litre totals from its lines. Both halves bind
        // AsmSoActivity.siteid.
        sq=this.getReadableDatabase();

        sqldb_query=  "SELECT 1 _id,INDENT_NO,OrderDate,case when substr(OrderAmount,length(ROUND(OrderAmount,2))-1,1) = '.' then \n" +
                "CAST(ROUND(OrderAmount,2) AS nvarchar(12)) || 0 else cast(ROUND(OrderAmount,2) as nvarchar(12)) end AS  OrderAmount,\n" +
                "STATUS,'OPEN' as ApprovedStatus,(Select ROUND(Sum(BOX),2) from ACXPURCHINDENTLINE where INDENT_NO =B.INDENT_NO) as\n" +
                "BoxQty,(Select case when substr(Sum(LTR),length(ROUND(Sum(LTR),2))-1,1) = '.' then CAST(ROUND(Sum(LTR),2) AS nvarchar(12)) || 0 else cast(ROUND(Sum(LTR),2) as nvarchar(12)) end AS  LTR from ACXPURCHINDENTLINE where INDENT_NO =B.INDENT_NO) as LtrQty FROM \n" +
                "(SELECT INDENT_NO as INDENT_NO,INDENT_text as OrderDate,STATUS, case when substr(Sum(OrderAmount),length(ROUND(Sum(OrderAmount),2))-1,1) = '.' then CAST(ROUND(Sum(OrderAmount),2) AS nvarchar(12)) || 0 else cast(ROUND(Sum(OrderAmount),2) as nvarchar(12)) end as OrderAmount from \n" +
                "ACXPURCHINDENTHEADER  where SITEID=?\n" +
                " and STATUS=0  group by INDENT_NO,STATUS)B UNION all SELECT 1 _id,INDENT_NO,OrderDate,case when substr(OrderAmount,length(ROUND(OrderAmount,2))-1,1) = '.'\n" +
                "then CAST(ROUND(OrderAmount,2) AS nvarchar(12)) || 0 else cast(ROUND(OrderAmount,2) as nvarchar(12)) end AS \n" +
                " OrderAmount, STATUS, 'APPR' as ApprovedStatus,  (Select ROUND(Sum(BOX),2) from ACXPURCHINDENTLINE \t\t\n" +
                "where INDENT_NO =A.INDENT_NO) as BoxQty,(Select case when substr(Sum(LTR),length(ROUND(Sum(LTR),2))-1,1) = '.' then CAST(ROUND(Sum(LTR),2) AS nvarchar(12)) || 0 else cast(ROUND(Sum(LTR),2) as nvarchar(12)) end AS  LTR from ACXPURCHINDENTLINE where INDENT_NO =A.INDENT_NO)\n" +
                " as LtrQty FROM (SELECT INDENT_NO as INDENT_NO,INDENT_text as OrderDate,STATUS,case when substr(Sum(OrderAmount),length(ROUND(Sum(OrderAmount),2))-1,1) = '.' then CAST(ROUND(Sum(OrderAmount),2) AS nvarchar(12)) || 0 else cast(ROUND(Sum(OrderAmount),2) as nvarchar(12)) end as OrderAmount  \n" +
                " from ACXPURCHINDENTHEADER  where SITEID=?\n" +
                "and STATUS=1 group by INDENT_NO,STATUS )A ";
        Log.i("sqldb_query", sqldb_query);

        return sq.rawQuery(sqldb_query, new String[]{
                String.valueOf(AsmSoActivity.siteid), String.valueOf(AsmSoActivity.siteid)});

    }



    /**
     * Stores one feedback entry with post 0 and a creation stamp. Returns the row id, or -1 when
     * the insert fails.
     */
    public long insertFeedback(String feedbackid,String feedbackType,String feedback,byte[] Image)

    {
        long id;

        sq=this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("Feedback_ID", feedbackid);
        cv.put("Feedback_Type", feedbackType);
        cv.put("Feedback", feedback);
        cv.put("Image",Image);
        cv.put("post",0);

        // kk prints the hour as 1 to 24.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        String format = s.format(new Date());

        cv.put("CREATEDDATE",format);
        id=sq.insert("feedbackpurpose", null, cv);
        return id;
    }



    public Cursor getFeedbackPurpose()
    {

        sq=this.getReadableDatabase();
        // Feedback entries not yet sent.
        return  sq.rawQuery("SELECT  * from feedbackpurpose where post=0", null);
    }

    /**
     * The date is bound first, then usercode.
     */
    public Cursor getStatus(String usercode,String date)
    {

        sq=this.getReadableDatabase();
        sqldb_query = "SELECT  * from Attendance where attendancedate=? and usercode=?";
        return  sq.rawQuery(sqldb_query, new String[]{String.valueOf(date), String.valueOf(usercode)});
    }

    public void updateFeedbackPurpose(String feed)
    {
        sq=this.getWritableDatabase();
        // Marks one feedback entry as sent by its id.
        sq.execSQL("UPDATE feedbackpurpose SET post = 1 WHERE Feedback_ID =?",
                new Object[]{String.valueOf(feed)});

    }

    public void updateShopstatusPurpose(String statusId)
    {
        sq=this.getWritableDatabase();
        // Marks one shop status entry as sent, after which getstatusShopEntry leaves it out.
        sq.execSQL("UPDATE ShopStatusEntry SET Post = 1 WHERE StatusId =?",
                new Object[]{String.valueOf(statusId)});

    }


    /**
     * Stores one attendance punch. The HighAccuracy and GPSProvider keys reach the lower-case
     * columns because SQLite column names ignore case.
     */
    public void insertAttendance(String usercode, String status,String lat,String lon,String attendancedate,
                                 String usertype,String dataareaid,String post,
                                 String datetime,String highAccuracy,String GPSProvider)

    {
        sq=this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("attendancedate", attendancedate);
        cv.put("usercode", usercode);
        cv.put("status", status);
        cv.put("lat", lat);
        cv.put("lon", lon);
        cv.put("post", post);
        cv.put("usertype", usertype);
        cv.put("dataareaid", dataareaid);
        cv.put("datetime", datetime);
        cv.put("HighAccuracy", highAccuracy);
        cv.put("GPSProvider", GPSProvider);

        sq.insert("Attendance", null, cv);

    }

    public void updateAttendance(String attendancedate,String status,String usercode)
    {
        sq=this.getWritableDatabase();
        // Marks the punches of one user, status and date as sent.
        sq.execSQL("UPDATE Attendance SET Post=1 WHERE usercode =? and status=? and attendancedate=?",
                new Object[]{String.valueOf(usercode), String.valueOf(status), String.valueOf(attendancedate)});

    }




    /**
     * Dealer list for a spinner, with an ALL row. psrcode ALL lists every dealer, SELF filters by
     * salesPerson, and any other value is used as the sales person code.
     */
    public Cursor getDealer(String psrcode,String salesPerson)
    {
        sq= this.getReadableDatabase();
        String[] args = null;

        if(psrcode.equals("ALL"))
        {
            // The inner SELECT sorts and removes duplicates, and length(siteid)>0 drops rows with
            // no site.
            sqldb_query = "select 'ALL' as dealername ,'ALL' as siteid union all SELECT dealername,siteid from(select distinct dealername,siteid from UserData  where length(siteid)>0 order by dealername ) ";
        }
        else if(psrcode.equals("SELF"))
        {
            sqldb_query = "select 'ALL' as dealername,'ALL' as siteid union all SELECT dealername,siteid from(select distinct dealername,siteid from UserData  where length(siteid)>0 and  salespersoncode =?"+ " order by dealername )  ";
            args = new String[]{String.valueOf(salesPerson)};
        }
        else
        {
            sqldb_query = "select 'ALL' as dealername,'ALL' as siteid union all SELECT dealername,siteid from(select distinct dealername,siteid from UserData  where length(siteid)>0 and  salespersoncode =?"+ " order by dealername )";
            args = new String[]{String.valueOf(psrcode)};
        }

        return  sq.rawQuery(sqldb_query, args);
    }

    /**
     * Returns the siteid of the first UserData row with this dealer name, or "" when none matches.
     */
    public  String getDealerName(String dealerName)
    {
        sq= this.getReadableDatabase();

        sqldb_query="select siteid from UserData where  dealername = ? ";
        Cursor tempCursor = sq.rawQuery(sqldb_query, new String[]{String.valueOf(dealerName)});
        String siteId = "";
        if (tempCursor != null && tempCursor.getCount() > 0) {
            tempCursor.moveToFirst();
            siteId =  tempCursor.getString(0);
        }
        return siteId;

    }




    public Cursor getSo()
    {
        sq= this.getReadableDatabase();
        sqldb_query=" SELECT  distinct salespersoncode from UserData";
        return  sq.rawQuery(" SELECT  distinct salespersoncode from UserData", null);
    }


    public Cursor getDealerSpinner()
    {
        sq= this.getReadableDatabase();

        // A Select prompt row plus the distinct dealers that have a site.
        sqldb_query = "select 'Select' as dealername ,'Select' as siteid union all SELECT dealername,siteid from(select distinct dealername,siteid from UserData  where length(siteid)>0 order by dealername )";
                                
        return  sq.rawQuery("select 'Select' as dealername ,'Select' as siteid union all SELECT dealername,siteid from(select distinct dealername,siteid from UserData  where length(siteid)>0 order by dealername )", null);
    }


    public Cursor getDealerSpinner1()
    {
        sq= this.getReadableDatabase();
        sqldb_query = "select 'Select' as CustomerName ,'Select' as CustomerCode union all SELECT CustomerName,CustomerCode \n" +
                " from CustomerMaster \n";

        return  sq.rawQuery("select 'Select' as CustomerName ,'Select' as CustomerCode union all SELECT CustomerName,CustomerCode \n" +
                " from CustomerMaster \n", null);
    }



    public Cursor getPsrNameSpinner(String userid)
    {
        sq= this.getReadableDatabase();
        // userid is bound as the siteid.
        sqldb_query ="select 'Select' as psrname,'Select' as psrcode union all SELECT psrname,psrcode from (select distinct psrname,psrcode from userdata where length(psrcode)>0 and siteid=? order by psrname  ) ";
        return  sq.rawQuery(sqldb_query, new String[]{String.valueOf(userid)});
    }

    public Cursor getPsrNameSpinner1()
    {
        sq= this.getReadableDatabase();
        sqldb_query = "select 'Select' as psrname,'Select' as psrcode union all SELECT psrname,psrcode from PSRMaster ";

        // PSR prompt row plus every PSR in PSRMaster.
        return  sq.rawQuery("select 'Select' as psrname,'Select' as psrcode union all SELECT psrname,psrcode from PSRMaster ", null);
    }




    public Cursor getBeatNameSpinner(String userid, String psrcode,String dealercode)
    {
        sq= this.getReadableDatabase();

        // Binds dealercode as the siteid, together with psrcode.
        sqldb_query = "Select 'Select' as beatname,'Select' as beatcode union all SELECT beatname,beatcode from (select distinct beatname,beatcode from userdata where length(beatcode)>0 and siteid=? and psrcode=? order by psrname  ) ";
        return  sq.rawQuery(sqldb_query, new String[]{String.valueOf(dealercode), String.valueOf(psrcode)});
    }

    public Cursor getBeatNameSpinner1(String psrcode)
    {
        sq= this.getReadableDatabase();

        // Beat prompt row plus the PSR's beats from PSRBeatMaster.
        sqldb_query = "Select 'Select' as beatname,'Select' as beatcode union all SELECT beatname,beatcode from PSRBeatMaster where psrcode=?";
        return  sq.rawQuery(sqldb_query, new String[]{String.valueOf(psrcode)});
    }

    public Cursor getSoAll()
    {
        sq= this.getReadableDatabase();
        // Adds ALL and SELF rows to the distinct sales person codes, matching the values
        // getDealer, getPsr and fetchOutlet treat specially.
        sqldb_query = "select 'ALL' as salespersoncode union all select 'SELF' as salespersoncode union all SELECT  distinct salespersoncode from UserData";
        return  sq.rawQuery("select 'ALL' as salespersoncode union all select 'SELF' as salespersoncode union all SELECT  distinct salespersoncode from UserData", null);
    }

    public Cursor getSoStatusAll()
    {
        sq= this.getReadableDatabase();
        // Like getSoAll without the ALL row.
        sqldb_query = "select 'SELF' as salespersoncode union all SELECT  distinct salespersoncode from UserData";
        return  sq.rawQuery("select 'SELF' as salespersoncode union all SELECT  distinct salespersoncode from UserData", null);
    }

    public Cursor getSoStatusAllstatus()
    {
        sq= this.getReadableDatabase();
        // A SELF row plus the distinct SOs in reportfiler.
        sqldb_query = "select 'SELF' as soname,'SELF' as socode union all SELECT  distinct soname,socode from reportfiler";
        return  sq.rawQuery("select 'SELF' as soname,'SELF' as socode union all SELECT  distinct soname,socode from reportfiler", null);
    }

    public Cursor getSoMarketAll(String psrcode)
    {
        sq= this.getReadableDatabase();
        // Dealers of one sales person, after an ALL row.
        sqldb_query = "select 'ALL' as dealername ,'ALL' as siteid union all SELECT dealername,siteid from(select distinct dealername,siteid from UserData  where length(siteid)>0 and salespersoncode=? order by dealername )";
        return  sq.rawQuery(sqldb_query, new String[]{String.valueOf(psrcode)});
    }

    public Cursor getSoAll2()
    {
        sq= this.getReadableDatabase();
        // An ALL row plus the distinct SOs in reportfiler.
        sqldb_query = " select distinct 'ALL' as soname ," +
                "  'ALL' as socode union all select distinct soname,socode from reportfiler ";
        return  sq.rawQuery(" select distinct 'ALL' as soname ," +
                "  'ALL' as socode union all select distinct soname,socode from reportfiler ", null);

    }

    public Cursor getSoAll2Self()
    {
        sq= this.getReadableDatabase();
        // The distinct SOs in reportfiler, without a prompt row.
        sqldb_query = "select distinct soname,socode from reportfiler ";
        return  sq.rawQuery("select distinct soname,socode from reportfiler ", null);
    }





	/**
	 * PSR codes filtered by sales person and site. ALL means no filter, SELF means strUserCode,
	 * and any other sales person value is used as a code; strSiteId applies when strGetSite is not
	 * ALL.
	 */
	public Cursor getPsr(String strGetSalesPerson, String strGetSite,
	                     String strUserCode, String strSiteId)
	{
		sq = this.getReadableDatabase();
		String[] args = null;
		// With ALL for both, this branch has no length(psrcode)>0 filter, so rows with an empty
		// psrcode are included.
		if (strGetSalesPerson.equals("ALL")
				&& strGetSite.equals("ALL"))
		{
			sqldb_query = "SELECT distinct psrcode from UserData ";
		}
		else if (strGetSalesPerson.equals("SELF")
				&& strGetSite.equals("ALL")) {
			sqldb_query = "SELECT distinct psrcode from UserData where length(psrcode)>0 and salespersoncode = ?";
			args = new String[]{String.valueOf(strUserCode)};
		}
		else if (strGetSalesPerson.equals("SELF")
				&& !strGetSite.equals("ALL")) {
			sqldb_query = "SELECT distinct psrcode from UserData where length(psrcode)>0 and salespersoncode = ?"
					+ " and siteid = ? ";
			args = new String[]{String.valueOf(strUserCode), String.valueOf(strSiteId)};
		}
		else if (strGetSalesPerson.equals("ALL")
				&& !strGetSite.equals("ALL")) {
			sqldb_query = "SELECT distinct psrcode from UserData where length(psrcode)>0 and siteid = ? ";
			args = new String[]{String.valueOf(strSiteId)};
		}
		else {
			// A specific sales person is always filtered by strSiteId too, since the branches
			// above catch every ALL and SELF case.
			sqldb_query = "SELECT distinct psrcode from UserData where length(psrcode)>0 and salespersoncode = ?"
					+ " and siteid = ? ";
			args = new String[]{strGetSalesPerson, String.valueOf(strSiteId)};
		}
		return sq.rawQuery(sqldb_query, args);
	}

	/**
	 * Same filter without the site: ALL, SELF meaning strUserCode, or a given sales person code.
	 */
	public Cursor getPsr(String strGetSalesPerson,
	                     String strUserCode)
	{
		sq = this.getReadableDatabase();
		String[] args = null;
		if (strGetSalesPerson
				.equals("ALL"))
		{
			sqldb_query = "SELECT distinct psrcode from UserData  where length(psrcode)>0";
		}
		else if (strGetSalesPerson
				.equals("SELF"))
		{
			sqldb_query = "SELECT distinct psrcode from UserData where length(psrcode)>0 and  salespersoncode = ?";
			args = new String[]{String.valueOf(strUserCode)};
		}

		else {
			sqldb_query = "SELECT distinct psrcode from UserData where length(psrcode)>0 and salespersoncode = ?";
			args = new String[]{strGetSalesPerson};
		}

		return sq.rawQuery(sqldb_query, args);
	}

	   /**
	    * Stores one site, PSR and beat row.
	    */
	   public void insertUserData(String siteId, String dealerName, String psrCode, String psrName, String salesPersonCode, String beatCode,
			String beatName, String outLetCount, String priceGroup, String acxPlantCode,String gstRegistration,String inventGstinNo,String compositionScheme,String StateCode) {
		sq = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("siteid",siteId);
		cv.put("dealername",dealerName);
		cv.put("psrcode",psrCode);
		cv.put("psrname",psrName);
		// Because the code is stored in upper case here, queries comparing salespersoncode with =
		// need an upper-case code.
		cv.put("salespersoncode",salesPersonCode.toUpperCase());
		cv.put("beatcode",beatCode);
		cv.put("beatname",beatName);
		cv.put("outletcount",outLetCount);
		cv.put("pricegroup",priceGroup);
		cv.put("acxplantcode",acxPlantCode);
		cv.put("gstregistrationdate",gstRegistration);
		cv.put("inventgstinno",inventGstinNo);
		cv.put("compositionscheme",compositionScheme);
		cv.put("statecode",StateCode);

		sq.insert("UserData", null, cv);
	}

	public void deleteUserData() {
		sq = this.getWritableDatabase();
		// Clears UserData before a reload.
		sq.execSQL("delete from UserData");
	}

	/**
	 * Sums outletcount over the matching UserData rows. The result is one row, null when nothing
	 * matches.
	 */
	public Cursor fetchOutlet(String strGetSalesPerson, String strGetSite,
	                          String strUserCode, String strSiteId) {
		sq = this.getReadableDatabase();
		String[] args = null;
		if (strGetSalesPerson.equals("ALL")
				&& strGetSite.equals("ALL")) {
			// ALL with a site other than ALL falls through to the next branch and filters by site
			// alone.
			sqldb_query = "select sum(outletcount) from userData ";

		} else if (strGetSalesPerson.equals("ALL")) {
			sqldb_query = "select sum(outletcount) from userData  where  siteid = ? ";
			args = new String[]{String.valueOf(strSiteId)};
		} else if (strGetSalesPerson.equals("SELF")) {
			// SELF always binds both the user's code and strSiteId.
			sqldb_query = "select sum(outletcount) from userData  where salespersoncode = ? and siteid = ?";
			args = new String[]{String.valueOf(strUserCode), String.valueOf(strSiteId)};
		} else {
			sqldb_query = "select sum(outletcount) from userData  where salespersoncode = ? and siteid = ? ";
			args = new String[]{strGetSalesPerson, String.valueOf(strSiteId)};
		}

		Cursor c = sq.rawQuery(sqldb_query, args);
		return c;
	}

	public Cursor fetchOutlet(String strGetSalesPerson, String strUserCode) {
		sq = this.getReadableDatabase();
		String[] args = null;
		if (strGetSalesPerson
				.equals("ALL"))
		{
			sqldb_query = "select sum(outletcount) from userData";
		}
		else if (strGetSalesPerson
				.equals("SELF"))
		{
			sqldb_query = "select sum(outletcount) from userData  where salespersoncode = ?";
			args = new String[]{String.valueOf(strUserCode)};
		}
		else {
			sqldb_query = "select sum(outletcount) from userData  where salespersoncode = ?";
			args = new String[]{strGetSalesPerson};
		}
		Cursor c = sq.rawQuery(sqldb_query, args);
		return c;
	}

	/**
	 * Clears downloaded retailers (Post 2) before a reload, leaving rows created or edited on the
	 * device.
	 */
	public  void deletePsrRetailerMaster(){
		sq=this.getWritableDatabase();
		sq.execSQL("delete from PsrRetailerMaster where Post=2");

	}

	public void deletePsrMaster(){
		sq=this.getWritableDatabase();
		sq.execSQL("delete from PSRMaster");

	}

	public void deletePsrBeat(){
		sq=this.getWritableDatabase();
		sq.execSQL("delete from PSRBeatMaster");

	}

    /**
     * Sets the quantity of one indent line from two entry fields, then recomputes its value, its
     * litres and the indent total. strPCBButton and strBox are parsed as whole numbers.
     */
    public void updateQuantitySO(String strIndentNo,String strLineNum,String strSiteId,String strBox,String strPCBButton,String strIndentPrice,String strIndentLtr) {
        sq = this.getWritableDatabase();
        String query;
        int crBox=0;
        int norBox=0;
        Float price;
        Float ltrRate;

        // Empty text counts as 0; other non-numeric text throws NumberFormatException.
        if(strPCBButton.equals(""))
            crBox=0;
        else
            crBox= Integer.parseInt(strPCBButton);

        if(strBox.equals(""))
            norBox=0;
        else
            norBox= Integer.parseInt(strBox);

        // Both texts must parse as floats, and strIndentPrice is the divisor below, so it must not
        // be 0.
        price=Float.parseFloat(strIndentPrice);
        ltrRate=Float.parseFloat(strIndentLtr);

        // box quantity: crBox plus norBox divided by the price
        float boxValue = (price * crBox + norBox) / price;

        // With strIndentPrice 10, crBox 2 and norBox 5, boxValue is (10*2+5)/10 = 2.5. BOX stores
        // 2.5, TotalValue becomes the line's Price times 2.5, Ltr becomes the litre rate times
        // 2.5, and TRANSTIME and TRANSDATE keep 2 and 5, which fetchOrderItemListSo returns with
        // the line.
        String query2="update ACXPURCHINDENTLINE set BOX='"+(boxValue == 0.0 ? "0" : Float.toString(boxValue))+"'"+
                ",TotalValue = (Price * "+boxValue+")"
                +",Ltr ='"+ltrRate*boxValue+"'"
                +",TRANSTIME='"+crBox+"'"
                +",TRANSDATE='"+norBox+"'"
                +"  where INDENT_NO = ? and LINENUM=? and SITEID= ?";

        sq.execSQL(query2, new Object[]{strIndentNo, strLineNum, strSiteId});

        // The header OrderAmount becomes the sum of the indent's line values.
        query = "update ACXPURCHINDENTHEADER set OrderAmount = (select sum(TotalValue) from ACXPURCHINDENTLINE where INDENT_NO = ?) where INDENT_NO = ?";
        sq.execSQL(query, new Object[]{strIndentNo, strIndentNo});
    }

    /**
     * Approves the current indent with the given remark text, removes its lines without boxes, and
     * clears the current order number.
     */
    public void approveOrderSo(String Text) {
        sq = this.getWritableDatabase();

        String query = "update ACXPURCHINDENTHEADER set Status = 1,APPROVALtext=? where INDENT_NO=?";
        sq.execSQL(query, new Object[]{Text, OrderListFrag.strCurrentOrderNo});

        // drop the lines of the approved order that have no quantity
        String query2="delete from ACXPURCHINDENTLINE where INDENT_NO=? and BOX = 0 ";
        sq.execSQL(query2, new Object[]{OrderListFrag.strCurrentOrderNo});

        // Cleared last, because both statements above bind the current order number.
        OrderListFrag.strCurrentOrderNo = "";
    }

	public void updatePostValue()
	{
		sq = this.getWritableDatabase();
		// Puts the current indent back into the unsent state, which getIndentHeader picks up.
		sq.execSQL("UPDATE ACXPURCHINDENTHEADER set Post='0'  where INDENT_NO=?", new Object[]{OrderListFrag.strCurrentOrderNo});
	}

    public Cursor fetchOrderItemListSo(String strItemGroup) {
        sq = this.getReadableDatabase();

		// Qty and QtyDisp both carry BOX padded to two decimals, and TRANSTIME and TRANSDATE carry
		// the two entries updateQuantitySO stored.
		String query = "select 1 _id , A.PRODUCT_CODE,A.PRODUCT_GROUP,A.PRODUCT_SUBGROUP,A.INDENT_NO,A.LINENUM," +
				"\t\t\t\t case when substr(A.BOX,length(ROUND(A.BOX,2))-1,1) = '.' then CAST(ROUND(A.BOX,2) AS nvarchar(12)) || 0 else cast(ROUND(A.BOX,2) as nvarchar(12)) end " +
				" as Qty," +
				"\t\t\t\t case when substr(A.BOX,length(ROUND(A.BOX,2))-1,1) = '.' then CAST(ROUND(A.BOX,2) AS nvarchar(12)) || 0 else cast(ROUND(A.BOX,2) as nvarchar(12)) end " +
				" as QtyDisp," +
				"B.PCSBillingApplicable as Pcb,A.Price,case when substr(A.TotalValue,length(ROUND(A.TotalValue,2))-1,1) = '.' then CAST(ROUND(A.TotalValue,2) AS nvarchar(12)) || 0 else cast(ROUND(A.TotalValue,2) as nvarchar(12)) end AS " +
				" TotalValue,B.Price as MRP, B.PackSize,B.PackLtr,A.TRANSTIME,A.TRANSDATE from ACXPURCHINDENTLINE A " +
				"Inner join ItemMasterSO B on  A.PRODUCT_CODE = B.ItemCode  where A.INDENT_NO = ? and  cast(A.BOX as decimal) >0 ";
		String[] args = {String.valueOf(OrderListFrag.strCurrentOrderNo)};

        // "-Select-" means no group is chosen. In that case only lines with a BOX above 0 are
        // listed. Once a group is chosen, every line of that group is listed, including zero lines.
        if(!strItemGroup.equals("-Select-"))
        {
            query = "select 1 _id , A.PRODUCT_CODE,A.PRODUCT_GROUP,A.PRODUCT_SUBGROUP,A.INDENT_NO,A.LINENUM," +
					"\t\t\t\t case when substr(A.BOX,length(ROUND(A.BOX,2))-1,1) = '.' then CAST(ROUND(A.BOX,2) AS nvarchar(12)) || 0 else cast(ROUND(A.BOX,2) as nvarchar(12)) end " +
					" as Qty," +
					"\t\t\t\t case when substr(A.BOX,length(ROUND(A.BOX,2))-1,1) = '.' then CAST(ROUND(A.BOX,2) AS nvarchar(12)) || 0 else cast(ROUND(A.BOX,2) as nvarchar(12)) end " +
					" as QtyDisp," +
					"B.PCSBillingApplicable as Pcb,A.Price,case when substr(A.TotalValue,length(ROUND(A.TotalValue,2))-1,1) = '.' then CAST(ROUND(A.TotalValue,2) AS nvarchar(12)) || 0 else cast(ROUND(A.TotalValue,2) as nvarchar(12)) end AS " +
					" TotalValue,B.Price as MRP, B.PackSize,B.PackLtr,A.TRANSTIME,A.TRANSDATE from ACXPURCHINDENTLINE A " +
					"Inner join ItemMasterSO B on  A.PRODUCT_CODE = B.ItemCode  where A.INDENT_NO =?" +
					"  and B.ItemGroup = ?";
            args = new String[]{String.valueOf(OrderListFrag.strCurrentOrderNo), strItemGroup};
        }
        Cursor c = sq.rawQuery(query, args);
        return c;
    }

	public Cursor fetchOrderDetailsSo(String strOrderNo){
		sq = this.getWritableDatabase();

		// One row of totals for the indent; DeliveryDate is a constant '' here.
		String query="select case when substr(sum(A.TotalValue),length(ROUND(sum(A.TotalValue),2))-1,1) = '.' then CAST(ROUND(sum(A.TotalValue),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.TotalValue),2) as nvarchar(12)) end AS  TotalValue,\n" +
				"\n" +
				"case when substr(sum(A.BOX),length(ROUND(sum(A.BOX),2))-1,1) = '.' then CAST(ROUND(sum(A.BOX),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.BOX),2) as nvarchar(12)) end AS  BOX,\n" +
				"\n" +
				"case when substr(sum(A.Ltr),length(ROUND(sum(A.Ltr),2))-1,1) = '.' then CAST(ROUND(sum(A.Ltr),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.Ltr),2) as nvarchar(12)) end AS  Orderltr,\n" +
				" '' as DeliveryDate from ACXPURCHINDENTLINE A " +
				" inner join ACXPURCHINDENTHEADER B on A.INDENT_NO = B.INDENT_NO where A.INDENT_NO=?";
		return sq.rawQuery(query, new String[]{String.valueOf(strOrderNo)});
	}

	public Cursor getCurrentOrdersSo() {
		sq = this.getReadableDatabase();
		// cast(TotalValue as int) truncates, so lines worth less than 1, such as 0.75, are left
		// out.
		String query=" select 1 _id , B.ItemSubGroup,\n" +
				" case when substr(A.TotalValue,length(ROUND(A.TotalValue,2))-1,1) = '.' then CAST(ROUND(A.TotalValue,2) AS nvarchar(12)) || 0 else cast(ROUND(A.TotalValue,2) as nvarchar(12)) end AS  Amount,\n" +
				" A.PRODUCT_GROUP as ItemGroup,\n" +
				"case when substr(A.BOX,length(ROUND(A.BOX,2))-1,1) = '.' then CAST(ROUND(A.BOX,2) AS nvarchar(12)) || 0 else cast(ROUND(A.BOX,2) as nvarchar(12)) end AS  Qty,\n" +
				"case when substr( A.Price,length(ROUND( A.Price,2))-1,1) = '.' then CAST(ROUND( A.Price,2) AS nvarchar(12)) || 0 else cast(ROUND( A.Price,2) as nvarchar(12)) end AS  Rate\n" +
				" from ACXPURCHINDENTLINE A \n" +
				"Inner Join ItemMasterSO B on A.PRODUCT_CODE = B.ItemCode where cast(A.TotalValue as int)>0 and" +
				"  A.INDENT_NO = ?";

		Cursor c = sq.rawQuery(query, new String[]{String.valueOf(OrderListFrag.strCurrentOrderNo)});
		Log.i("BillActivitySo",query);
		return c;
	}


	public void deleteOrderSo(String strOrderNo)
	{
		String query = "delete from ACXPURCHINDENTHEADER where INDENT_NO = ?";
		sq = this.getWritableDatabase();
		sq.execSQL(query, new Object[]{strOrderNo});

		query = "delete from ACXPURCHINDENTLINE where INDENT_NO = ?";

		sq.execSQL(query, new Object[]{strOrderNo});
	}
   //get PSR Retailer Master data...data which are not posted
    public Cursor getPSRRetailerMaster1() {
        sq=this.getReadableDatabase();
        // Post '0' rows are the retailers created or edited on the device and still to be sent.
        Cursor c=sq.rawQuery("select * from PSRRetailerMaster where post='0'", null);
        return c;
    }

    public Cursor getNewLaunchData() {
        sq = this.getReadableDatabase();

        Cursor c = sq.rawQuery("select * from  NewLaunch", null);
        return c;
    }

    public void insertNEwLaunchDetail(String strBrandName,String strMoleculeName,String strCategory,byte[] byteArray) {
        sq = this.getWritableDatabase();
        sq.execSQL("BEGIN IMMEDIATE TRANSACTION");
            ContentValues cv = new ContentValues();
            cv.put("BrandName",strBrandName);
            cv.put("Moleculeame",strMoleculeName);
            cv.put("Category",strCategory);
            cv.put("images", byteArray);
            sq.insert("NewLaunch", null, cv);

        sq.execSQL("COMMIT TRANSACTION");
    }

    public Cursor getSalesHeader(){
        String query;
        sq=this.getReadableDatabase();
         // Approved orders not yet sent. SOValue is padded to two decimals and TotalAmount, from
         // the same value, to four.
         query="select OrderId,CustomerCode,PSRCode,BeatCode,SiteId,SODate,SOTime,ApproveDate,DeliveryDate,Latitude,Longitude,Post,Approved,OrderType,BillTOAddress,\n" +
                 "ShipToAddress,SchemeCode,SchemeType,SchemeRecId,Remark,DistributorGSTINNO,CustomerRegistrationDate,DistributorRegistrationDate,SchemeRefrenceNo,\n" +
                "case when substr(SOValue,length(ROUND(SOValue,2))-1,1) = '.' then CAST(ROUND(SOValue,2) AS nvarchar(30)) || 0 else cast(ROUND(SOValue,2) as nvarchar(30)) end AS SOValue,case when substr(SOValue,length(ROUND(SOValue,4))-1,1) = '.' then CAST(ROUND(SOValue,4) AS nvarchar(30)) || 0 else cast(ROUND(SOValue,4) as nvarchar(30)) end AS TotalAmount,STATUSID  from SalesOrderHeader where Approved=1 and Post=0 ";

        return sq.rawQuery(query, null);
    }
    public Cursor getSalesLine()
    {
        String Query ;
        sq=this.getReadableDatabase();
         // Every line of every approved order that is still marked Post '0'.
         Query="select * from SalesOrderLine where OrderId in (select OrderId from SalesOrderHeader where Approved ='1') and Post='0'";

        return sq.rawQuery(Query, null);
    }

    public Cursor getSalesLine(String strorder)
    {
        String Query ;
        sq=this.getReadableDatabase();
        String[] args = {String.valueOf(strorder)};

        try{
            // Lines of one approved, unsent order whose amount casts to at least 1. TaxableAmount
            // is LineAmount minus DisVal, and the tax amounts and LineAmount are padded to four
            // decimals.
            Query="select  OrderId,Id,CustomerCode,SiteId,ItemGroup,ItemSubGroup,ItemCode,UOM,HSNCODE,EXEMPT,Qty,QtyPCS,Ltr,Rate,Amount,\n" +
                    "SchemeCode,Slab,DisType,DisVal,DisAmount,TaxVal,case when substr(TaxAmount,length(ROUND(TaxAmount,4))-1,1) = '.' then CAST(ROUND(TaxAmount,4) AS nvarchar(30)) || 0 else cast(ROUND(TaxAmount,4) as nvarchar(30))\n" +
                    " end AS TaxAmount,AddTaxVal,case when substr(AddTaxAmount,length(ROUND(AddTaxAmount,4))-1,1) = '.' then CAST(ROUND(AddTaxAmount,4) AS nvarchar(30)) || 0 else cast(ROUND(AddTaxAmount,4) as nvarchar(30))\n" +
                    " end AS AddTaxAmount,case when substr(LineAmount,length(ROUND(LineAmount,4))-1,1) = '.' then CAST(ROUND(LineAmount,4) AS nvarchar(30)) || 0 else cast(ROUND(LineAmount,4) as nvarchar(30))\n" +
                    " end AS LineAmount,DiscCalculationBase,\n" +
                    "Packsize,BoxQty,PCSQty,BoxPcs,BasePrice,TaxableAmount,TAXCOMPONENT,ADDTAXCOMPONENT,SchemePercent,SchemeAmount,Post,Sono ,case when substr(LineAmount,length(ROUND(LineAmount,4))-1,1) = '.' then CAST(ROUND(LineAmount,4) AS nvarchar(30)) || 0 else cast(ROUND(LineAmount,4) as nvarchar(30)) end AS LineAmount1,\n" +
                    "case when substr(LineAmount-DisVal,length(ROUND(LineAmount-DisVal,4))-1,1) = '.' then CAST(ROUND(LineAmount-DisVal,4) AS nvarchar(30)) || 0 else cast(ROUND(LineAmount-DisVal,4) as nvarchar(30)) end AS TaxableAmount\n" +
                    " from SalesOrderLine where OrderId in (select OrderId from SalesOrderHeader where Approved ='1') and OrderId=? and Post='0' and cast(Amount as int) >0 ";
        }
        catch(SQLiteException ex)
        {
            sqldb_message= ex.getMessage();
            Query=null;
        }
        return sq.rawQuery(Query, args);
    }

    /**
     * Stores one circular file name and format.
     */
    public void insertCircular(String strFileName,String strFormat) {
        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fIleName",strFileName);
        cv.put("Format",strFormat);

        sq.insert("Circular", null, cv);
    }

    public Cursor getCircular()
    {
        sq = this.getReadableDatabase();
        Cursor c = sq.rawQuery("Select 1 _id,fIleName,Format from Circular", null);
        return c;
    }

    public Cursor getAddCircularList(String strDealerName,String strPsr,String strBeatName,
                                     String strDate) {
        sq = this.getReadableDatabase();
        // Reads plan rows from AddTargetShowList for one dealer, PSR, beat and date, whatever the
        // method name says.
        Cursor c = sq
                .rawQuery(
                        "Select 1 _id,itemName,QTY,Status from AddTargetShowList where DealerName =?"
                                + " and PSR =?"
                                + " and BeatName=?"
                                + " and mDate=?",
                        new String[]{String.valueOf(strDealerName), String.valueOf(strPsr),
                                String.valueOf(strBeatName), String.valueOf(strDate)});

        return c;
    }

    public Cursor getAddRtgsList(String strDate) {
        sq = this.getReadableDatabase();

        // RTGS rows for one date.
        Cursor c = sq.rawQuery(
                "Select 1 _id,dealername,amount,Status from Rtgs where date =?",
                new String[]{String.valueOf(strDate)});
        return c;
    }
    public Cursor getIndentLine()
    {
        Cursor c = null;
        sq = this.getReadableDatabase();
        // Every indent line not yet sent.
        String query = "select * from ACXPURCHINDENTLINE  where Post='0'";
        c = sq.rawQuery(query,null);
        return c;
    }

    public Cursor getIndentLine(String strIndent)
    {
        Cursor c = null;
        sq = this.getReadableDatabase();
        // Lines with no BOX are left out, which matches the lines approveOrderSo keeps.
        String query = "select INDENT_NO,SITEID,PRODUCT_GROUP,PRODUCT_CODE,CRATES,BOX,Ltr," +
                "UOM,Packsize as PACKSIZE,Price as PRICE,TotalValue as TOTALVALUE from " +
                "ACXPURCHINDENTLINE  where Post='0' and cast(BOX as decimal)>0 and INDENT_NO=?";
        c = sq.rawQuery(query,new String[]{String.valueOf(strIndent)});
        return c;
    }
    public Cursor getIndentHeader()
    {
        Cursor c = null;
        sq = this.getReadableDatabase();
        // Approved indents (STATUS 1) not yet sent, with INDENT_text returned as INDENT_DATE and
        // the approval text as Remark.
        String query="select SITEID ,INDENT_NO,INDENT_text as INDENT_DATE,ACXPLANTNAME, OrderAmount as ORDERAMOUNT, APPROVALtext as Remark from ACXPURCHINDENTHEADER where STATUS=1 and Post='0'";
        c = sq.rawQuery(query,null);
        return c;
    }
    public Cursor getCurrentItemDetail(String strItemGroup) {
        sq = this.getReadableDatabase();
        String query = null;
        String[] args = {String.valueOf(OrderListFrag.strCurrentOrderNo), String.valueOf(strItemGroup)};
        try{
            // Total amount and quantity of the current order's lines in one item group.
            query = "select case when substr(sum(A.Amount),length(ROUND(sum(A.Amount),2))-1,1) = '.' then CAST(ROUND(sum(A.Amount),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.Amount),2) as nvarchar(12)) end AS  OrderAmount,\n" +
                    "\n" +
                    "case when substr(sum(A.Qty),length(ROUND(sum(A.Qty),4))-1,1) = '.' then CAST(ROUND(sum(A.Qty),4) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.Qty),4) as nvarchar(12)) end AS  Orderqty from SalesOrderLine A inner join SalesOrderHeader B on A.orderid = B.orderid where A.orderid=?"
                    + " and A.ItemGroup= ?";
        }
        catch(SQLiteException ex)
        {
            sqldb_message=ex.getMessage();
            query = null;

        }
        Cursor c = sq.rawQuery(query, args);
        return c;
    }

    public Cursor getCurrentItemDetailSo(String strItemGroup) {
        sq = this.getReadableDatabase();
        // Total value and boxes of the current indent's lines in one product group.
        String query = "select case when substr(sum(A.TotalValue),length(ROUND(sum(A.TotalValue),2))-1,1) = '.' then CAST(ROUND(sum(A.TotalValue),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.TotalValue),2) as nvarchar(12)) end AS  TotalValue,\n" +
                "\n" +
                "case when substr(sum(A.BOX),length(ROUND(sum(A.BOX),2))-1,1) = '.' then CAST(ROUND(sum(A.BOX),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.BOX),2) as nvarchar(12)) end AS  BOX from ACXPURCHINDENTLINE A " +
                "inner join ACXPURCHINDENTHEADER B on A.INDENT_NO = B.INDENT_NO where A.INDENT_NO=? and A.PRODUCT_GROUP= ?";
               Cursor c = sq.rawQuery(query, new String[]{String.valueOf(OrderListFrag.strCurrentOrderNo), String.valueOf(strItemGroup)});
        return c;
    }

    public Cursor getpriceandplant(String strSiteId) {
        sq = this.getReadableDatabase();
        // Price group and plant code for a site.
        String query = "select distinct pricegroup,acxplantcode from userdata where siteid = ?";
        Cursor c = sq.rawQuery(query, new String[]{String.valueOf(strSiteId)});
        return c;
    }



    public void updateOrderLine(String orderid, String salesline) {
        sq = getWritableDatabase();
        // The normal and scheme lines of an item share an Id, so this marks both as sent.
        String sql = "Update SalesOrderLine set Post=1 where OrderId=? and Id=?";
        sq.execSQL(sql, new Object[]{orderid, salesline});
    }

    public void updateOrderLineSo(String indentNo, String lineNo) {
        sq = getWritableDatabase();
        String sql = "Update ACXPURCHINDENTLINE set Post=\'1\' where INDENT_NO=? and LINENUM=?";
        sq.execSQL(sql, new Object[]{indentNo, lineNo});
    }

    public void UpdateOrder(String orderid) {
        sq = getWritableDatabase();

        // Only an approved order is marked as sent.
        String sql = "Update SalesOrderHeader set Post= 1  where Approved='1'and  OrderId=?";
        sq.execSQL(sql, new Object[]{orderid});

    }

    public void deleteSalesOrderLine(String orderid) {
        sq = getWritableDatabase();
        // Removes the order's lines whose Amount is 0.
        String sql = "delete from SalesOrderLine where OrderId  = ?  and Amount = 0";
        sq.execSQL(sql, new Object[]{orderid});
    }

    public void UpdateOrderSo(String indentNo) {
        sq = getWritableDatabase();
        String sql = "Update ACXPURCHINDENTHEADER set Post='1' where INDENT_NO=?";
        sq.execSQL(sql, new Object[]{indentNo});

    }

    /**
     * Renumbers an order everywhere it is stored: APPSONO's SONO for the old OrderNo, then the
     * lines, then the header.
     */
    public void UpdateLineOrder(String oldOrderNo, String orderNo) {
        sq = getWritableDatabase();
        String sql = "Update APPSONO set SONO=? where OrderNo=?";
        sq.execSQL(sql, new Object[]{orderNo, oldOrderNo});
        sql = "Update SalesOrderLine set OrderId=? where OrderId=?";
        sq.execSQL(sql, new Object[]{orderNo, oldOrderNo});
        sql = "Update SalesOrderHeader set OrderId=? where OrderId=?";
        sq.execSQL(sql, new Object[]{orderNo, oldOrderNo});
    }

    public void UpdateLineOrderSo(String oldOrderNo, String orderNo) {
        // Renumbers an indent's lines and its header.
        sq = getWritableDatabase();
        String sql = "Update ACXPURCHINDENTLINE set INDENT_NO=? where INDENT_NO=?";
        sq.execSQL(sql, new Object[]{orderNo, oldOrderNo});
        sql = "Update ACXPURCHINDENTHEADER set INDENT_NO=? where INDENT_NO=?";
        sq.execSQL(sql, new Object[]{orderNo, oldOrderNo});
    }

    public void deleteCustomerMaster() {
        sq = getWritableDatabase();
        String sql = "delete from CustomerMaster";
        sq.execSQL(sql);
    }

    /**
     * Stores one tax rule for an HSN code and state.
     */
    public void insertGstTax(String hsnCode, String stateCode, String taxCode, String taxValue, String addTaxCode, String addTaxValue) {
        sq = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("HSNCODE", hsnCode);
        cv.put("STATECODE", stateCode);
        cv.put("TAXCODE", taxCode);
        cv.put("TAXVALUE", taxValue);
        cv.put("ADDTAXCODE", addTaxCode);
        cv.put("ADDTAXVALUE", addTaxValue);
        sq.insert("TaxTable", null, cv);
    }

    public Cursor fetchTaxData(String hsnCode) {
        sq = getReadableDatabase();
        Cursor cur = null;
        String tcode = "";
        try {
            // Same state: UGST or SGST depending on the UT flag; otherwise IGST
            if (BeatDetails.currentRetailerState.equals(BeatDetails.currentCustomerState))
                tcode = BeatDetails.utText.equals("1")?"UGST":"SGST";
            else
                tcode = "IGST";
            // Every variant requires StateCode ''. The SGST and UGST variants also require CGST as
            // the additional tax.
            if(tcode.equals("IGST"))
                sqldb_query = "Select 1 _id, * from TaxTable where StateCode='' and HSNCode = ?   and TaxCode ='"+tcode+"'";
            else if(tcode.equals("UGST"))
                sqldb_query = "Select 1 _id, * from TaxTable where StateCode='' and HSNCode = ?   and TaxCode ='"+tcode+"'  and ADDTAXCODE = 'CGST'";
            else
                sqldb_query = "Select 1 _id, * from TaxTable where StateCode = '' and HSNCode = ?  and TaxCode ='"+tcode+"' and ADDTAXCODE = 'CGST'";

            cur = sq.rawQuery(sqldb_query, new String[]{String.valueOf(hsnCode)});
        } catch (SQLiteException e) {
            sqldb_message = e.getMessage();
        }
        // null when SQLite reports an error.
        return cur;
    }

    /**
     * Closes the cursor and returns how many rows it had.
     */
    private int closeCursor(Cursor cur) {
        int count = cur.getCount();
        cur.close();
        return count;
    }


    @Override
    protected void finalize() throws Throwable {
        // Closes the helper's database when this object is finalized.
        close();
        super.finalize();
    }

    public void insertAttendanceMaster(String attendanceCode, String Description) {
        sq = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("AttendanceCode", attendanceCode);
        cv.put("Description", Description);
        sq.insert("AttendanceMaster", null, cv);
    }

    public Cursor getAttendance() {
        sq = getWritableDatabase();
        // Attendance punches not yet sent.
        String sql = "select * from Attendance where post =0";
        Cursor cur = sq.rawQuery(sql, null);
        return cur;
    }

    public Cursor getAllTargetPlanTable() {
        sq = getWritableDatabase();
        String sql = "select * from AddTargetShowList where post =0";
        Cursor cur = sq.rawQuery(sql, null);
        return cur;
    }

    public Cursor getAllRtgsTable() {
        sq = getReadableDatabase();
        String sql = "select * from Rtgs where post = 0";
        Cursor cur = sq.rawQuery(sql, null);
        return cur;
    }

    /**
     * Returns "2" when today, in yyyy-MM-dd, already has a status 2 punch, and "0" otherwise. 2 is
     * the code getAttendanceCode falls back to for Day End.
     */
    public String getAttendanceValidation() {
        sq = getWritableDatabase();
        String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        String sql = "select status from Attendance where status=2 and attendancedate='" + format + "' ";
        Cursor cur = sq.rawQuery(sql, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            String status = cur.getString(0);
            cur.close();
            return status;
        } else {
            cur.close();
            return "0";
        }
    }

    /**
     * Looks up the attendance code by description with spaces removed, matched anywhere, so Day
     * Start becomes %DayStart%. The first column of the first match, AttendanceCode in this
     * class's table definition, is returned.
     */
    public String getAttendanceCode(String strDescription, String strAttendanceValue) {
        sq = getWritableDatabase();

        String returnData = "";
        String strSql = "select * from AttendanceMaster where Description like '%' || ? || '%'";

        Cursor cu = sq.rawQuery(strSql, new String[]{strDescription.replaceAll(" ", "")});
        if (cu != null && cu.getCount() > 0) {
            cu.moveToFirst();
            returnData = cu.getString(0);
        }
        cu.close();
        // Fall back to fixed codes when the master table has no match
        if (returnData == "") {
            // A value outside the seven listed cases keeps "".
            switch (strAttendanceValue) {
                case "Day Start":
                    returnData = "1";
                    break;
                case "Day End":
                    returnData = "2";
                    break;
                case "Privilege Leave":
                    returnData = "3";
                    break;
                case "Sick Leave":
                    returnData = "4";
                    break;
                case "Casual Leave":
                    returnData = "5";
                    break;
                case "Holiday":
                    returnData = "6";
                    break;
                case "Weekly Off":
                    returnData = "7";
                    break;
            }
        }
        return returnData;


    }

    /**
     * Replaces a retailer code everywhere it is used: in the master row, the order headers, the
     * order lines and the shop status entries.
     */
    public void updateRetailerCodeNew(String newretailerCode, String oldRetailer) {
        // Post 2 on the master row makes deletePsrRetailerMaster remove it at the next reload.
        sq = getWritableDatabase();
        String sql = "Update PSRRetailerMaster set RetailerCode=? , " +
                "Post=2 where RetailerCode=?";
        sq.execSQL(sql, new Object[]{newretailerCode, oldRetailer});
        sql = "Update SalesOrderHeader set CustomerCode=? where CustomerCode=?";
        sq.execSQL(sql, new Object[]{newretailerCode, oldRetailer});
        sql = "Update SalesOrderLine set CustomerCode=? where CustomerCode=?";
        sq.execSQL(sql, new Object[]{newretailerCode, oldRetailer});
        sql = "Update ShopStatusEntry set CustomerCode=? where CustomerCode=?";
        sq.execSQL(sql, new Object[]{newretailerCode, oldRetailer});
    }


    public void deleteAttendanceMaster() {
        sq = getWritableDatabase();
        String sql = "Delete from AttendanceMaster";
        sq.execSQL(sql);
    }

    public void deleteAttendance() {
        sq = getWritableDatabase();
        String sql = "Delete from Attendance";
        sq.execSQL(sql);
    }

    public void deletePunchingMaster() {
        sq = getWritableDatabase();
        // Punches not yet posted (Post '0') stay for the upload.
        String sql = "Delete from ActivityPunching where Post<>?";
        sq.execSQL(sql, new Object[]{"0"});
    }
    public void deleteFilterMaster() {
        sq = getWritableDatabase();
        String sql = "Delete from reportfiler";
        sq.execSQL(sql);
    }
    public void deleteFeedbacktype() {
        sq = getWritableDatabase();
        String sql = "Delete from feedbacktype";
        sq.execSQL(sql);
    }
    public String fetchBillName() {
        sq = getReadableDatabase();
        String rName = "";
        // Looks up the name of the retailer on the current order; rName stays "" when no row
        // matches.
        String strSql = "select RetailerName from PSRRetailerMaster where RetailerCode in " +
                "(select CustomerCode as RetailerName from SalesOrderHeader where orderid = ?)";
        Cursor cu = sq.rawQuery(strSql, new String[]{String.valueOf(OrderListFrag.strCurrentOrderNo)});
        if (cu != null && cu.getCount() > 0) {
            cu.moveToFirst();
            rName = cu.getString(0);
        }
        cu.close();
        return rName;
    }

    /**
     * Stores one indent rate per item and price group, or per item and customer code, as the
     * indent price queries look rows up.
     */
    public void insertPriceTableso(String itemCode, String pricegroup, String unit, String rate) {

        sq = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("ItemCode", itemCode);
        cv.put("PriceGroup", pricegroup);
        cv.put("Unit", unit);
        cv.put("Rate", rate);

        sq.insert("PriceTableso", null, cv);

    }

    public void insertRetailerStatus(String customerCode, String balance) {

        sq = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("customercode", customerCode);
        cv.put("balance", balance);

        sq.insert("RetailerStatus", null, cv);

    }

    public String getRetailerStatus(String customercode) {

        sq = getWritableDatabase();
        // Default text when the customer has no balance row.
        String balance = "Retailer Status: 0.00";
        String sql = "select  balance from RetailerStatus where customercode=?";

        Cursor cur = sq.rawQuery(sql, new String[]{String.valueOf(customercode)});

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            balance = "Retailer Status: " + cur.getString(0);
        }
        cur.close();
        return balance;
    }

    public void deleteRetailerstatus() {
        sq = getWritableDatabase();
        String sql = "Delete from RetailerStatus";
        sq.execSQL(sql);
    }

    public void deleteCircular() {
        sq = getWritableDatabase();
        String sql = "Delete from Circular";
        sq.execSQL(sql);
    }

    /**
     * Writes an edited retailer card into PSRRetailerMaster, then removes its queued
     * postretailerinfo row.
     */
    public void updateRetailerName(String retailerCode,
                                          String RetailerName, String MobileNo, String ChannelGroup,
                                          String Address, String email, String contactPerson, String gst,String Otype,String custGroup) {

        sq = getWritableDatabase();

        String sql = "Update PSRRetailerMaster set RetailerName=? ," +
                "MobileNo=?, channelgroupname=?, " +
                "Address =?,Email=?,"
                + "ContactPersonName =?,"
                + "GSTINNo=?,OUTLET_TYPE=?,"
                + "CUST_GROUP=? where RetailerCode=?;";

        sq.execSQL(sql, new Object[]{RetailerName, MobileNo, ChannelGroup, Address, email,
                contactPerson, gst, Otype, custGroup, retailerCode});

        String sql1 = "Delete from postretailerinfo where RetailerCode=?;";
        sq.execSQL(sql1, new Object[]{retailerCode});
    }

    /**
     * Stores one SO's bar chart figures.
     */
    public void insertBarChart(String so, String cmtarget, String cmachivement, String lmachivement, String lmtarget, String llmachivement, String llmtarget) {

        sq = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("so", so);
        cv.put("cmtarget", cmtarget);
        cv.put("cmachivement", cmachivement);
        cv.put("lmachivement", lmachivement);
        cv.put("lmtarget", lmtarget);
        cv.put("llmachivement", llmachivement);
        cv.put("llmtarget", llmtarget);

        sq.insert("BarChartData", null, cv);

    }

    /**
     * ALL sums every SO's figures, padded to two decimals. SELF returns the row of the so
     * argument, and any other flag is used as the SO code.
     */
    public Cursor getBarChartData(String flag, String so) {
        sq = getReadableDatabase();
        String sql = "";
        String[] args = null;
        if (flag.equals("ALL")) {
            sql = "select case when substr(sum(cmtarget),length(ROUND(sum(cmtarget),2))-1,1) = '.' then CAST(ROUND(sum(cmtarget),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(cmtarget),2) as nvarchar(12)) end AS  cmtarget,"
                    + "\n\n"
                    + "case when substr(sum(cmachivement),length(ROUND(sum(cmachivement),2))-1,1) = '.' then CAST(ROUND(sum(cmachivement),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(cmachivement),2) as nvarchar(12)) end AS  cmachivement,"
                    + "\n\n"
                    + "case when substr(sum(lmachivement),length(ROUND(sum(lmachivement),2))-1,1) = '.' then CAST(ROUND(sum(lmachivement),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(lmachivement),2) as nvarchar(12)) end AS  lmachivement,"
                    + "\n\n"
                    + "case when substr(sum(lmtarget),length(ROUND(sum(lmtarget),2))-1,1) = '.' then CAST(ROUND(sum(lmtarget),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(lmtarget),2) as nvarchar(12)) end AS  lmtarget,"
                    + "\n\n"
                    + "case when substr(sum(llmachivement),length(ROUND(sum(llmachivement),2))-1,1) = '.' then CAST(ROUND(sum(llmachivement),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(llmachivement),2) as nvarchar(12)) end AS  llmachivement,"
                    + "\n \n"
                    + "case when substr(sum(llmtarget),length(ROUND(sum(llmtarget),2))-1,1) = '.' then CAST(ROUND(sum(llmtarget),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(llmtarget),2) as nvarchar(12)) end AS  llmtarget"
                    + " from BarChartData";
        } else if (flag.equals("SELF")) {
            sql = "select cmtarget ,cmachivement, lmachivement,lmtarget ,llmachivement,llmtarget  from BarChartData where so = ?";
            args = new String[]{String.valueOf(so)};
        } else {
            sql = "select cmtarget ,cmachivement,lmachivement,lmtarget ,llmachivement,llmtarget  from BarChartData where so = ?";
            args = new String[]{flag};
        }

        Cursor cur = sq.rawQuery(sql, args);
        return cur;
    }

    public void insertPiechartData(String salescytd, String saleslsm, String saleslytd, String salescm,
                                   String salespersoncode, String siteid) {

        sq = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("salesCytd", salescytd);
        cv.put("saleslsm", saleslsm);
        cv.put("saleslytd", saleslytd);
        cv.put("salescm", salescm);
        cv.put("salespersoncode", salespersoncode);
        cv.put("siteid", siteid);

        sq.insert("PieChartData", null, cv);

    }

    /**
     * flag picks the sales person (ALL, SELF meaning text, or a code), and flag2 ALL means every
     * site. ALL with ALL sums everything, a given site filters by siteid, and a sales person with
     * ALL sums that person's rows.
     */
    public Cursor getPieChartData(String flag, String siteid, String flag2, String text) {
        sq = getReadableDatabase();
        String sql = "";
        String[] args = null;
        if (flag.equals("ALL")) {
            if(flag2.equals("ALL"))
                sql = "select \n"
                    + "case when substr(sum(salesCytd),length(ROUND(sum(salesCytd),2))-1,1) = '.' "
                    + "then CAST(ROUND(sum(salesCytd),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(salesCytd),2) "
                    + "as nvarchar(12)) end AS  salesCytd," + "\n "
                    + "case when substr(sum(saleslsm),length(ROUND(sum(saleslsm),2))-1,1) = '.' "
                    + "then CAST(ROUND(sum(saleslsm),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(saleslsm),2) "
                    + "as nvarchar(12)) end AS  saleslsm" + "\n,\n "
                    + "case when substr(sum(saleslytd),length(ROUND(sum(saleslytd),2))-1,1) = '.' "
                    + "then CAST(ROUND(sum(saleslytd),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(saleslytd),2) "
                    + "as nvarchar(12)) end AS  saleslytd," + "\n\n "
                    + "case when substr(sum(salescm),length(ROUND(sum(salescm),2))-1,1) = '.' "
                    + "then CAST(ROUND(sum(salescm),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(salescm),2) "
                    + "as nvarchar(12)) end AS  salescm from PieChartData";
            else {
                // ALL sales people with one site return that site's raw rows, not sums.
                sql = "select * from PieChartData where siteid =?";
                args = new String[]{String.valueOf(siteid)};
            }
        } else if (flag.equals("SELF")) {
            if(flag2.equals("ALL")) {
                sql =   "select \n"
                    + "case when substr(sum(salesCytd),length(ROUND(sum(salesCytd),2))-1,1) = '.' "
                    + "then CAST(ROUND(sum(salesCytd),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(salesCytd),2) "
                    + "as nvarchar(12)) end AS  salesCytd," + "\n "
                    + "case when substr(sum(saleslsm),length(ROUND(sum(saleslsm),2))-1,1) = '.' "
                    + "then CAST(ROUND(sum(saleslsm),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(saleslsm),2) "
                    + "as nvarchar(12)) end AS  saleslsm" + "\n,\n "
                    + "case when substr(sum(saleslytd),length(ROUND(sum(saleslytd),2))-1,1) = '.' "
                    + "then CAST(ROUND(sum(saleslytd),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(saleslytd),2) "
                    + "as nvarchar(12)) end AS  saleslytd," + "\n\n "
                    + "case when substr(sum(salescm),length(ROUND(sum(salescm),2))-1,1) = '.' "
                    + "then CAST(ROUND(sum(salescm),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(salescm),2) "
                    + "as nvarchar(12)) end AS  salescm from PieChartData where salespersoncode =?";
                args = new String[]{String.valueOf(text)};
            } else {
                sql = "select * from PieChartData where salespersoncode = ? and siteid = ?";
                args = new String[]{String.valueOf(text), String.valueOf(siteid)};
            }
        } else if(flag2.equals("ALL")) {
                sql =   "select \n"
                    + "case when substr(sum(salesCytd),length(ROUND(sum(salesCytd),2))-1,1) = '.' "
                    + "then CAST(ROUND(sum(salesCytd),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(salesCytd),2) "
                    + "as nvarchar(12)) end AS  salesCytd," + "\n "
                    + "case when substr(sum(saleslsm),length(ROUND(sum(saleslsm),2))-1,1) = '.' "
                    + "then CAST(ROUND(sum(saleslsm),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(saleslsm),2) "
                    + "as nvarchar(12)) end AS  saleslsm" + "\n,\n "
                    + "case when substr(sum(saleslytd),length(ROUND(sum(saleslytd),2))-1,1) = '.' "
                    + "then CAST(ROUND(sum(saleslytd),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(saleslytd),2) "
                    + "as nvarchar(12)) end AS  saleslytd," + "\n\n "
                    + "case when substr(sum(salescm),length(ROUND(sum(salescm),2))-1,1) = '.' "
                    + "then CAST(ROUND(sum(salescm),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(salescm),2) "
                    + "as nvarchar(12)) end AS  salescm from PieChartData where salespersoncode =?";
                // Any other flag is used as the sales person code.
                args = new String[]{flag};
        } else {
            sql = "select * from PieChartData where salespersoncode = ? and siteid = ?";
            args = new String[]{flag, String.valueOf(siteid)};
        }


        Cursor cur = sq.rawQuery(sql, args);
        return cur;
    }

    public Cursor getPieChartData1() {
        sq = getReadableDatabase();
        // Sums all pie chart rows, padded to two decimals.
        String sql = "select \n"
                + "case when substr(sum(salesCytd),length(ROUND(sum(salesCytd),2))-1,1) = '.' "
                + "then CAST(ROUND(sum(salesCytd),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(salesCytd),2) "
                + "as nvarchar(12)) end AS  salesCytd," + "\n "
                + "case when substr(sum(saleslsm),length(ROUND(sum(saleslsm),2))-1,1) = '.' "
                + "then CAST(ROUND(sum(saleslsm),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(saleslsm),2) "
                + "as nvarchar(12)) end AS  saleslsm" + "\n,\n "
                + "case when substr(sum(saleslytd),length(ROUND(sum(saleslytd),2))-1,1) = '.' "
                + "then CAST(ROUND(sum(saleslytd),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(saleslytd),2) "
                + "as nvarchar(12)) end AS  saleslytd," + "\n\n "
                + "case when substr(sum(salescm),length(ROUND(sum(salescm),2))-1,1) = '.' "
                + "then CAST(ROUND(sum(salescm),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(salescm),2) "
                + "as nvarchar(12)) end AS  salescm from PieChartData";
        Cursor cur = sq.rawQuery(sql, null);
        return cur;
    }

    public Cursor setSOAll() {
        sq = getReadableDatabase();
        // Count of distinct sales people.
        String sql = "select count(Distinct salespersoncode) from UserData";
        Cursor cur = sq.rawQuery(sql, null);
        return cur;
    }

    public Cursor setDEALERAll() {
        sq = getReadableDatabase();
        // Count of distinct dealer names.
        String sql = "select count(Distinct dealername) from UserData";
        Cursor cur = sq.rawQuery(sql, null);
        return cur;
    }

    public void insertTargetLine(String usercode, String targetmonth, String productgroup,
                                 String targetqty, String achqty, String targetmt, String achmt, String sitecode) {

        sq = getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("usercode", usercode);
        cv.put("targetmonth", targetmonth);
        cv.put("productgroup", productgroup);
        cv.put("targetqty", targetqty);
        cv.put("achqty", achqty);
        cv.put("targetmt", targetmt);
        cv.put("achmt", achmt);
        cv.put("sitecode", sitecode);

        sq.insert("TargetLine", null, cv);

    }

    public Cursor getTargetLine(String flag, String text) {
        sq = getReadableDatabase();
        String sql = "";
        String[] args = null;
        if (flag.equals("ALL")) {
            // ALL sums quantities for each product group; usercode and targetmonth come from one
            // row of each group.
            sql = "select usercode,targetmonth,productgroup,sum(targetqty),sum(achqty) from TargetLine group by productgroup";
        } else if (flag.equals("SELF")) {
            sql = "select * from TargetLine where usercode = ?";
            args = new String[]{String.valueOf(text)};
        } else {
            sql = "select * from TargetLine where usercode = ?";
            args = new String[]{flag};
        }
        Cursor cur = sq.rawQuery(sql, args);
        return cur;
    }




    public Cursor getTargetLine2(String usercode, String so, String psr) {
        String query;
        String[] args = null;
        sq = getReadableDatabase();
        if (usercode.equals("ALL")) {
            // The constant "1 _id" gives CursorAdapter the _id column it requires, so every row
            // carries id 1.
            query = "select 1 _id,usercode,targetmonth,productgroup,sum(targetqty) as 'targetqty',sum(achqty) as 'achqty',sum(targetmt) as 'targetmt',sum(achmt) as 'achmt'  from TargetLine group by productgroup";
        } else if (usercode.equals("SELF")) {
            query = "select 1 _id,usercode,targetmonth,productgroup,targetqty,achqty,targetmt,achmt  from TargetLine where usercode = ? and sitecode=?";
            args = new String[]{String.valueOf(so), String.valueOf(psr)};

        } else if (psr.equals("ALL")) {

            query = "select 1 _id,usercode,targetmonth,productgroup,sum(targetqty) as 'targetqty',sum(achqty) as 'achqty',sum(targetmt) as 'targetmt',sum(achmt) as 'achmt'  from TargetLine group by productgroup";

        } else {
            query = "select 1 _id,usercode,targetmonth,productgroup,targetqty,achqty,targetmt,achmt  from TargetLine where usercode = ? and sitecode=?";
            args = new String[]{usercode, psr};

        }
        return sq.rawQuery(query, args);
    }

    public void deleteTargetLine() {
        sq = getWritableDatabase();
        sq.execSQL("Delete from TargetLine");
    }

    /**
     * Target rows filtered by user and by a product group containing mstr. ALL returns group sums
     * without that filter.
     */
    public Cursor getTargetLine(String usercode, CharSequence mstr, String so) {
        String query;
        String[] args = null;
        sq = getReadableDatabase();
        if (usercode.equals("ALL")) {

            query = "select 1 _id,usercode,targetmonth,productgroup,sum(targetqty) as 'targetqty',sum(achqty) as 'achqty',sum(targetmt) as 'targetmt',sum(achmt) as 'achmt' from TargetLine group by productgroup";
        } else if (usercode.equals("SELF")) {
            query = "select 1 _id,* from TargetLine where usercode =  ? and productgroup like '%' || ? || '%'";
            args = new String[]{String.valueOf(so), String.valueOf(mstr)};
        } else {

            query = "select 1 _id,* from TargetLine where usercode = ? and productgroup like '%' || ? || '%'";
            args = new String[]{usercode, String.valueOf(mstr)};
        }
        return sq.rawQuery(query, args);
    }

    public void deletePieChartData() {
        sq = getWritableDatabase();
        sq.execSQL("Delete from PieChartData");
    }

    public void deleteBarChart() {
        sq = getWritableDatabase();
        sq.execSQL("Delete from BarChartData");
    }

    public Cursor getAllPSRRetailerSalesHeaderData(String RetailerCode) {
        sq = getWritableDatabase();
        // Composition and GST fields of one retailer, for an order header.
        String dbquery = "select CompositeScheme,GSTINNo,GSTREGISTRATIONDATE from PSRRetailerMaster where RetailerCode=?";
        Cursor mCursor = sq.rawQuery(dbquery, new String[]{String.valueOf(RetailerCode)});
        return mCursor;
    }

    public Cursor getCustomerMasterSalesHeader(String CustomerCode) {
        sq = getWritableDatabase();
        // Every column of one distributor, for an order header.
        String dbquery = "select * from CustomerMaster where CustomerCode=?";
        Cursor mCursor = sq.rawQuery(dbquery, new String[]{String.valueOf(CustomerCode)});
        return mCursor;
    }


    public void updateMarketAssests(String AssetsId) {

        sq = getWritableDatabase();
        // Marks both answers that share the AssetsId as sent.
        String strSQL = "Update PSRMarketAssets set Post=1 where AssetsId=?";
        sq.execSQL(strSQL, new Object[]{String.valueOf(AssetsId)});

    }

    public void updateLocation(String id) {
        sq = getWritableDatabase();
        String strSQL = "Update Location set post=1 where ids=?";
        sq.execSQL(strSQL, new Object[]{String.valueOf(id)});

    }

    public Cursor getFreeitemgroupCount() {
        sq = getWritableDatabase();
        String query = "select * from FreeItemGroup";
        // Every free item group row; callers use the count.
        return sq.rawQuery(query, null);
    }

    public Cursor getItemName() {
        sq = getWritableDatabase();
        String query = "select distinct ItemSubGroup from ItemMaster";
        return sq.rawQuery(query, null);
    }

    public Cursor getRtgsdata() {

        sq = getReadableDatabase();
        String query = "select distinct dealerid,so from Heirarchy";

        return sq.rawQuery(query, null);
    }

    public Cursor getRtgssodata(String soname) {

        sq = getReadableDatabase();
        String query = "select distinct socode,dealercode from reportfiler where soname=?";

        return sq.rawQuery(query, new String[]{String.valueOf(soname)});
    }
    public Cursor getUserDataTarget() {
        sq = getWritableDatabase();
        String query = "select dealername,psrname,beatname from UserData";
        return sq.rawQuery(query, null);
    }


    public Cursor getTargetShowlist(String date) {
        sq = getWritableDatabase();
        // Before summarizing, the date's HOLIDAY and LEAVE rows are deleted, so reading the list
        // also removes those markers.
        sq.execSQL("delete from AddTargetShowList where mDate=? and Status in('HOLIDAY','LEAVE')",
                new Object[]{String.valueOf(date)});
        // Sums Qty for each beat, PSR and dealer on the date. The Qty>0 filter applies before
        // grouping, so rows at zero stay out of the sums.
        String query = "Select 1 _id,DealerName,PSR,BeatName,Sum(Qty) as Qty ,Status," +
                "DealerCode,PsrCode,BeatCode from AddTargetShowList " +
                "where mDate=? and Qty>0 group by BeatName,PSR,DealerName";
        return sq.rawQuery(query, new String[]{String.valueOf(date)});
    }

    public void deleteShowTargetList(String date) {
        sq = getReadableDatabase();
        // Deletes Qty '0' rows of every date, then closes the remaining rows of the given date.
        sq.execSQL("Delete from AddTargetShowList where Qty ='0'");
        sq.execSQL("Update AddTargetShowList set Status='CLOSE' where mDate=?", new Object[]{String.valueOf(date)});

    }

    public void deleteParticularShowlistItem(String dealername, String psr, String beatname, String mDate) {
        sq = getWritableDatabase();
        // Removes every plan row of one dealer, PSR, beat and date.
        sq.execSQL("Delete from AddTargetShowList where DealerName=? and PSR = ? and BeatName =? and mDate =?",
                new Object[]{String.valueOf(dealername), String.valueOf(psr), String.valueOf(beatname),
                        String.valueOf(mDate)});

    }


    public Cursor getAllDates() {
        sq = getReadableDatabase();
        String query = "Select distinct mDate,Status from AddTargetShowList";
        return sq.rawQuery(query, null);
    }

    /**
     * Only the first row's Status for the date decides the action. CLOSE shows a toast and changes
     * nothing. OPEN deletes the OPEN rows and inserts a LEAVE marker. Any other status turns
     * every row of the date into LEAVE, and no row at all inserts a LEAVE marker. Returns the
     * status found before the change, or "" when the date had no rows.
     */
    public String insertLeave(String date) {
        String status = "";
        sq = getWritableDatabase();
        String query = "Select Status from AddTargetShowList where mDate=?";
        Cursor mCursor = sq.rawQuery(query, new String[]{String.valueOf(date)});
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            status = mCursor.getString(0);
            if (!status.equals("CLOSE")) {
                if (status.equals("OPEN")) {
                    sq.execSQL("delete from AddTargetShowList where Status='OPEN' and mDate=?",
                            new Object[]{String.valueOf(date)});
                    // The LEAVE marker row carries only mDate and Status, and its other columns
                    // stay null.
                    sq.execSQL("Insert into AddTargetShowList (mDate,Status) Values(?,'LEAVE')",
                            new Object[]{String.valueOf(date)});
                } else {
                    sq.execSQL("update AddTargetShowList set Status='LEAVE' where mDate=?",
                            new Object[]{String.valueOf(date)});
                }

            } else {
                // Toast needs ctx and a thread with a Looper.
                Toast.makeText(ctx, "Already Confirmed", Toast.LENGTH_SHORT).show();
            }
        } else {
            sq.execSQL("Insert into AddTargetShowList (mDate,Status) Values(?,'LEAVE')",
                    new Object[]{String.valueOf(date)});
        }

        return status;
    }

    /**
     * Same steps as insertLeave with HOLIDAY as the marker. CLOSE blocks the change, OPEN rows are
     * replaced by one HOLIDAY row, other statuses are overwritten, and a date with no rows gets
     * one HOLIDAY row.
     */
    public String insertHoliday(String date) {
        String status = "";
        sq = getWritableDatabase();
        String query = "Select Status from AddTargetShowList where mDate=?";
        Cursor mCursor = sq.rawQuery(query, new String[]{String.valueOf(date)});
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            status = mCursor.getString(0);
            if (!status.equals("CLOSE")) {
                if (status.equals("OPEN")) {
                    sq.execSQL("delete from AddTargetShowList where Status='OPEN' and mDate=?",
                            new Object[]{String.valueOf(date)});
                    sq.execSQL("Insert into AddTargetShowList (mDate,Status) Values(?,'HOLIDAY')",
                            new Object[]{String.valueOf(date)});
                } else {
                    sq.execSQL("update AddTargetShowList set Status='HOLIDAY' where mDate=?",
                            new Object[]{String.valueOf(date)});
                }

            } else {
                Toast.makeText(ctx, "Already Confirmed", Toast.LENGTH_SHORT).show();
            }
        } else {
            sq.execSQL("Insert into AddTargetShowList (mDate,Status) Values(?,'HOLIDAY')",
                    new Object[]{String.valueOf(date)});
        }

        return status;
    }

    public Cursor getAllDatesStatus(String date) {
        sq = getReadableDatabase();
        String sql = "select Status from AddTargetShowList where mDate=?";
        return sq.rawQuery(sql, new String[]{String.valueOf(date)});
    }

    public void updateHoliday(String date) {
        sq = getWritableDatabase();
        String strSQL = "Update AddTargetShowList set Status ='OPEN' where mDate=?";
        // Reopens every row of the date.
        sq.execSQL(strSQL, new Object[]{String.valueOf(date)});

    }

    public Cursor getAuthOrder(String dealername, String psr, String beatname, String mDate) {
        sq = getReadableDatabase();
        String sql = "select * from AddTargetShowList where DealerName=? and PSR =" +
                " ? and BeatName =? and mDate =?";
        // Every plan row of one dealer, PSR, beat and date.
        return sq.rawQuery(sql, new String[]{String.valueOf(dealername), String.valueOf(psr),
                String.valueOf(beatname), String.valueOf(mDate)});
    }

    public Cursor getRtgsShowList(String date) {
        sq = getWritableDatabase();
        // One row for each SO and dealer on the date, keeping groups whose amount is above 0.
        String query = "Select 1 _id,soname,dealername, amount,Status from Rtgs " +
                " where date=? group by soname,dealername having amount > 0";
        return sq.rawQuery(query, new String[]{String.valueOf(date)});
    }

    /**
     * Adds an OPEN row with amount '0' for a dealer and date, using the sq field as an earlier
     * call left it.
     */
    public void insertRtgsList(String usercode, String soname, String dealername, String date, String soCode, String sitecode) {

        ContentValues values = new ContentValues();
        values.put("usercode", usercode);
        values.put("soname", soname);
        values.put("dealername", dealername);
        values.put("amount", "0");
        values.put("Status", "OPEN");
        values.put("date", date);
        values.put("post", "0");
        values.put("latitude", "0");
        values.put("longitude", "0");
        values.put("socode", soCode);
        values.put("sitecode", sitecode);
        sq.insert("Rtgs", null, values);
    }

    public Cursor getRtgsTableData(String date) {
        sq = getReadableDatabase();
        String query = "select * from Rtgs where date=?";
        return sq.rawQuery(query, new String[]{String.valueOf(date)});

    }

    public void UpdateRtgs(String amt, String dlname, String date) {
        sq = getWritableDatabase();
        // Every row of the dealer on that date gets the amount.
        String strSQL = "update Rtgs set amount=? where dealername =? and date =?";
        sq.execSQL(strSQL, new Object[]{String.valueOf(amt), String.valueOf(dlname), String.valueOf(date)});

    }

    public Cursor getTotalsum(String date) {
        sq = getReadableDatabase();
        // Total amount for the date, null when the date has no rows.
        String query = "select sum(amount) from Rtgs where date=?";
        return sq.rawQuery(query, new String[]{String.valueOf(date)});

    }

    public void deleteRtgsList(String date) {
        // Uses the sq field as an earlier call left it. The date's zero rows are deleted and the
        // rest are closed.
        sq.execSQL("Delete from Rtgs where amount ='0' and date=?", new Object[]{String.valueOf(date)});
        sq.execSQL("Update Rtgs set Status='CLOSE' where date=?", new Object[]{String.valueOf(date)});
    }

    public void updateRTGSShowList(String usercode, String soname, String dlname, String amount, String date) {
        sq = getWritableDatabase();
        try {
            // All five values must match for a row to be marked as sent, and errors are only
            // logged.
            String strSQL = "update Rtgs set post='1' where usercode=? and soname=?" +
                    " and dealername =? and amount=? and date =?";
            sq.execSQL(strSQL, new Object[]{String.valueOf(usercode), String.valueOf(soname),
                    String.valueOf(dlname), String.valueOf(amount), String.valueOf(date)});
        } catch (Exception e) {
            Log.d("Exception rtgs", e.toString());
        }
    }

    public void insertSecondaryTarget(String dealercode, String itemName, String qty, String achievment,
                                      String so, String mdate, String targetmt, String achmt, String siteCode) {
        // Uses the sq field as an earlier call left it.
        ContentValues values = new ContentValues();
        values.put("dealercode", dealercode);
        values.put("itemname", itemName);
        values.put("qty", qty);
        values.put("achievment", achievment);
        values.put("so", so);
        values.put("mdate", mdate);
        values.put("targetmt", targetmt);
        values.put("achmt", achmt);
        values.put("sitecode", siteCode);

        sq.insert("SecondaryTargetAchvmnet", null, values);
    }

    public void deleteSecondaryTarget() {
        sq = getWritableDatabase();
        sq.execSQL("Delete from SecondaryTargetAchvmnet ");


    }

    /**
     * usercode chooses the SO (ALL, SELF meaning so, or a code), and filter2 ALL means every
     * dealer. Results are summed for each item name.
     */
    public Cursor getSecondaryTarget(String usercode, String so, String dealercode, String filter2) {

        String query;
        String[] args;
        sq = getWritableDatabase();
        if (usercode.equals("ALL")) {
            if (filter2.equals("ALL")) {
                query = "select 1 _id ,itemname ,sum(qty) as qty ,sum(achievment) as achievment,mdate, achMT,targetMT " +
                        "from SecondaryTargetAchvmnet group by itemname";
                args = null;
            } else {
                query = "select 1 _id ,itemname ,sum(qty) as qty ,sum(achievment) as achievment ,mdate,achMT,targetMT " +
                        "from SecondaryTargetAchvmnet  where dealercode=? group by itemname";
                args = new String[]{String.valueOf(dealercode)};

            }

        } else if (usercode.equals("SELF")) {
            if (filter2.equals("ALL")) {
                query = "select 1 _id ,itemname ,sum(qty) as qty ,sum(achievment) as achievment,mdate,achMT,targetMT  from" +
                        " SecondaryTargetAchvmnet where so=? group by itemname";
                args = new String[]{String.valueOf(so)};
            } else {
                query = "select 1 _id ,itemname ,sum(qty) as qty ,sum(achievment) as achievment,mdate,achMT,targetMT  from SecondaryTargetAchvmnet  where so=?" +
                        " and dealercode=? group by itemname";
                args = new String[]{String.valueOf(so), String.valueOf(dealercode)};

            }
        } else {
            if (filter2.equals("ALL")) {
                query = "select 1 _id ,itemname ,sum(qty) as qty ,sum(achievment) as achievment ,mdate,achMT,targetMT " +
                        "from SecondaryTargetAchvmnet where so=? group by itemname";
                args = new String[]{usercode};
            } else {
                query = "select 1 _id ,itemname ,sum(qty) as qty ,sum(achievment) as achievment, mdate,achMT,targetMT " +
                        "from SecondaryTargetAchvmnet  where so=? and dealercode=? group by itemname";
                args = new String[]{usercode, String.valueOf(dealercode)};

            }

        }


        return sq.rawQuery(query, args);
    }

    /**
     * Same filters as getSecondaryTarget, plus a search for item names containing mstr.
     */
    public Cursor getSecondaryTarget2(String usercode, String so, String mstr, String dealercode, String filter2) {

        String query;
        String[] args;
        sq = getReadableDatabase();
        if (usercode.equals("ALL")) {
            if (filter2.equals("ALL")) {
                query = "select 1 _id ,itemname ,sum(qty) as qty ,sum(achievment) as achievment,mdate  from SecondaryTargetAchvmnet where itemname like '%' || ? || '%' group by itemname";
                args = new String[]{String.valueOf(mstr)};
            } else {
                query = "select 1 _id ,itemname ,sum(qty) as qty ,sum(achievment) as achievment ,mdate from SecondaryTargetAchvmnet  where itemname like '%' || ? || '%' and dealercode=? group by itemname";
                args = new String[]{String.valueOf(mstr), String.valueOf(dealercode)};


            }

        } else if (usercode.equals("SELF")) {
            if (filter2.equals("ALL")) {
                query = "select 1 _id ,itemname ,sum(qty) as qty ,sum(achievment) as achievment,mdate  from SecondaryTargetAchvmnet where itemname like '%' || ? || '%' and so=? group by itemname";
                args = new String[]{String.valueOf(mstr), String.valueOf(so)};

            } else {
                query = "select 1 _id ,itemname ,sum(qty) as qty ,sum(achievment) as achievment,mdate  from SecondaryTargetAchvmnet  where itemname like '%' || ? || '%' and so=? and dealercode=? group by itemname";
                args = new String[]{String.valueOf(mstr), String.valueOf(so), String.valueOf(dealercode)};


            }
        } else {
            if (filter2.equals("ALL")) {
                query = "select 1 _id ,itemname ,sum(qty) as qty ,sum(achievment) as achievment ,mdate from SecondaryTargetAchvmnet where itemname like '%' || ? || '%' and so=? group by itemname";
                args = new String[]{String.valueOf(mstr), usercode};
            } else {
                query = "select 1 _id ,itemname ,sum(qty) as qty ,sum(achievment) as achievment, mdate  from SecondaryTargetAchvmnet  where itemname like '%' || ? || '%' and so=? and dealercode=? group by itemname";
                args = new String[]{String.valueOf(mstr), usercode, String.valueOf(dealercode)};

            }

        }


        return sq.rawQuery(query, args);
    }

    /**
     * Stores one shop visit status with Post "0". The retailer lists and getOrderListByDate
     * compare StatusDate with yyyy-MM-dd text, so callers pass that form. Errors are swallowed.
     */
    public void insertShopstatusEntry(String Customercode, String sitecode,
                                      String psrcode, String statusCode,
                                      String statusDateTime, String statusId,
                                      String statusDate, String latitude, String longitude) {
        sq = getWritableDatabase();
        try {

            ContentValues values = new ContentValues();
            values.put("statusId", statusId);
            values.put("StatusCode", statusCode);
            values.put("StatusDate", statusDate);
            values.put("CustomerCode", Customercode);
            values.put("SiteCode", sitecode);
            values.put("PSRCode", psrcode);
            values.put("Post", "0");
            values.put("StatusDateTime", statusDateTime);
            values.put("latitude", latitude);
            values.put("longitude", longitude);

            sq.insert("ShopStatusEntry", null, values);

        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void deleteNewLaunch() {
        sq = getWritableDatabase();
        sq.execSQL("Delete from NewLaunch");


    }

    public Cursor getstatusShopEntry() {
        String query;
        sq = getReadableDatabase();
        // Shop status entries not yet sent.
        query = "select * from ShopStatusEntry where Post='0'";
        return sq.rawQuery(query, null);

    }

    /**
     * Stores one filter combination using the sq field as an earlier call left it; the row id is
     * discarded.
     */
    public void insertReportFilter(String dealercode, String dealername, String socode,
                                   String soname, String psRcode, String psrname, String beatcode, String beatname) {
        ContentValues values = new ContentValues();
        values.put("dealercode", dealercode);
        values.put("dealername", dealername);
        values.put("socode", socode);
        values.put("soname", soname);
        values.put("PSRCode", psRcode);
        values.put("psrName", psrname);
        values.put("beatCode", beatcode);
        values.put("beatName", beatname);
        Long.valueOf(sq.insert("reportfiler", null, values));
    }

    public Cursor getSO() {

        sq = getReadableDatabase();
        // A Select prompt plus the distinct SO codes.
        sqldb_query = "select 'Select' union all select distinct socode from reportfiler";
        return sq.rawQuery(sqldb_query, null);
    }

    public Cursor getDealerSpinnerReport() {
        sq = getReadableDatabase();
        sqldb_query = "select 'ALL' as dealername ,'ALL' as siteid union all SELECT dealername,siteid from(select distinct dealername,siteid from UserData  where length(siteid)>0 order by dealername )";
        return sq.rawQuery(sqldb_query, null);
    }

    public Cursor getDealerSpinnerReport1(String socode) {
        sq = getReadableDatabase();
        // An ALL row plus the dealers of one SO.
        sqldb_query = " select 'ALL' as dealername,'ALL' as dealercode union all select  distinct dealername,dealercode from reportfiler  where socode=? ";
        return sq.rawQuery(sqldb_query, new String[]{String.valueOf(socode)});
    }
    public Cursor getDealerSpinnerReportAll() {
        sq = getReadableDatabase();
        // A single ALL row that reads no table.
        sqldb_query = "select 'ALL' as dealername ,'ALL' as siteid";
        return sq.rawQuery(sqldb_query, null);
    }
    public Cursor getPsrNameSpinnerReport(String dealercode) {
        sq = getReadableDatabase();
        // An ALL row plus the PSRs of one site from UserData.
        sqldb_query = "select 'ALL' as psrname,'ALL' as psrcode union all SELECT psrname,psrcode from (select distinct psrname,psrcode from userdata where length(psrcode)>0 and siteid=?)";
        return sq.rawQuery(sqldb_query, new String[]{String.valueOf(dealercode)});
    }

    public Cursor getPsrNameSpinnerReport1(String dealercode) {
        sq = getReadableDatabase();
        String[] args = null;
        if (dealercode.equals("ALL")) {
            // As in the other branch, the ALL row has no FROM, so it is returned even when
            // reportfiler is empty.
            sqldb_query = "select distinct 'ALL' as psrname,'ALL' as psrcode  union all select distinct psrname,psrcode from reportfiler ";
        } else {
            sqldb_query = "select distinct 'ALL' as psrname,'ALL' as psrcode  union all select distinct psrname,psrcode from reportfiler  where dealercode=?";
            args = new String[]{dealercode};
        }
        return sq.rawQuery(sqldb_query, args);
    }

    public Cursor getBeatNameSpinnerReport(String beatname, String psrcode, String siteid) {
        sq = getReadableDatabase();
        // Beats of one site and PSR from UserData, after an ALL row.
        sqldb_query = "Select 'ALL' as beatname,'ALL' as beatcode union all select distinct beatname,beatcode from userdata where siteid=? and psrcode=?";

        return sq.rawQuery(sqldb_query, new String[]{String.valueOf(siteid), String.valueOf(psrcode)});

    }

    public Cursor getBeatNameSpinnerReport1(String beatname, String psrcode, String dealercode) {
        sq = getReadableDatabase();
        // Beats of one dealer and PSR from reportfiler, after an ALL row.
        sqldb_query = "select 'ALL' as beatname,'ALL' as beatcode union all select distinct beatname,beatcode from reportfiler where dealercode=?" +
                " and psrcode=? ";

        return sq.rawQuery(sqldb_query, new String[]{String.valueOf(dealercode), String.valueOf(psrcode)});

    }


    public void deleteSecondaryReport() {
        sq = getWritableDatabase();
        sq.execSQL("Delete from SecondaryReport");
    }

    public void deleteMarketReport() {
        sq = getWritableDatabase();
        sq.execSQL("Delete from MarketReport");
    }

    public void deletestatusReport() {
        sq = getWritableDatabase();
        sq.execSQL("Delete from statusreport");
    }

    public void insertSecondaryReport(String itemName, String qty, String Achievment) {
        sq = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("itemName", itemName);
        values.put("qty", qty);
        values.put("achievment", Achievment);
        Long.valueOf(sq.insert("SecondaryReport", null, values));
    }

    public Cursor getSecondaryTargetReport() {

        sq = getReadableDatabase();
        sqldb_query = "Select 1 _id ,itemName,qty,achievment from SecondaryReport ";
        return sq.rawQuery(sqldb_query, null);
    }

    public Cursor getMarketReport() {

        sq = getReadableDatabase();
        sqldb_query = "Select 1 _id ,psR_name,plannedcalls,tls,amount,boxqty,sO_approvedate from MarketReport ";
        return sq.rawQuery(sqldb_query, null);
    }

    public Cursor getStatusReport() {

        sq = getReadableDatabase();
        sqldb_query = "Select 1 _id , retailername,beatname,status,time from statusreport";
        return sq.rawQuery(sqldb_query, null);
    }

    public Cursor getOrderSummaryReport() {
        sq = getReadableDatabase();
        // Rounds to two decimals without padding, so 12.5 stays 12.5.
        sqldb_query = "Select 1 _id ,customeR_NAME,CAST(ROUND(amount,2) AS nvarchar(12)) amount , " +
                "CAST(ROUND(boxqty,2) AS nvarchar(12)) boxqty ,sO_approvedate, " +
                "CAST(ROUND(ltr,2) AS nvarchar(12)) ltr,customeR_CODE,psR_code from OrderSummary ";
        return sq.rawQuery(sqldb_query, null);
    }

    public Cursor getOrderSummaryLineReport() {
        sq = getReadableDatabase();
        // Amount is rounded to four decimals.
        sqldb_query = "Select 1 _id ,customeR_code,producT_subcategory,box,ltr, CAST(ROUND(amount,4) AS nvarchar(12)) amount from OrderSummaryLine";
        return sq.rawQuery(sqldb_query, null);
    }




    //<editor-fold desc="Market Report">
    public void insertMarketReport(String psrName, String plannedcalls, String soapprovedate , String tls, String amount, String boxqty){
        // Stores one market report row; the insert result is discarded.
        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("psR_name",psrName);
        cv.put("plannedcalls",plannedcalls);
        cv.put("tls",tls);
        cv.put("amount",amount);
        cv.put("boxqty",boxqty);
        cv.put("sO_approvedate",soapprovedate);
        long rnum = sq.insert("MarketReport",null,cv);
    }
    //</editor-fold>

    //<editor-fold desc="Status Report">
    public void insertStatusReport(String retailername, String beatname, String status , String time){
        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("retailername",retailername);
        cv.put("beatname",beatname);
        cv.put("status",status);
        cv.put("time",time);
        // Statusreport reaches statusreport because SQLite table names ignore case.
        long rnum = sq.insert("Statusreport",null,cv);
    }
    //</editor-fold>

    //<editor-fold Order Summary>
    public void insertOrderSummary(String psrcode, String customername, String amount, String boxqty, String ltr, String sodate, String customercode){
        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("psR_code",psrcode);
        cv.put("customeR_code",customercode);
        cv.put("customeR_name",customername);
        cv.put("amount",amount);
        cv.put("boxqty",boxqty);
        cv.put("ltr",ltr);
        cv.put("sO_approvedate",sodate);
        // Stores one order summary row for getOrderSummaryReport.
        long rnum = sq.insert("OrderSummary",null,cv);
    }
    //</editor-fold>

   //<editor-fold desc="Table Data">
    public void insertTableDate(String salesCytd, String saleslsm, String saleslytd , String salescm , String salespersoncode,String siteid){
        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("salesCytd",salesCytd);
        cv.put("saleslsm",saleslsm);
        cv.put("saleslytd",saleslytd);
        cv.put("salescm",salescm);
        cv.put("salespersoncode",salespersoncode);
        cv.put("siteid",siteid);
        long rnum = sq.insert("TableData",null,cv);
    }

    public void deleteTableData(){
        sq = this.getWritableDatabase();
        String sql = "Delete from TableData";
        sq.execSQL(sql);
    }

    /**
     * ALL sums every row, padded to two decimals; any other value is used as the siteid.
     */
    public Cursor getTableDataReport(String salesPersonCode){
        sq = this.getReadableDatabase();
        String[] args = null;
        if(salesPersonCode.equals("ALL")){
            sqldb_query = "  select case when substr(sum(salesCytd),length(ROUND(sum(salesCytd),2))-1,1) = '.' then CAST(ROUND(" +
                    "sum(salesCytd),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(salesCytd),2) as nvarchar(12)) end AS  salesCytd ," +
                    "case when substr(sum(saleslsm),length(ROUND(sum(saleslsm),2))-1,1) = '.' then CAST(ROUND(" +
                    "sum(saleslsm),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(saleslsm),2) as nvarchar(12)) end AS  saleslsm ," +
                    "case when substr(sum(saleslytd),length(ROUND(sum(saleslytd),2))-1,1) = '.' then CAST(ROUND(" +
                    "sum(saleslytd),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(saleslytd),2) as nvarchar(12)) end AS  saleslytd ," +
                    "case when substr(sum(salescm),length(ROUND(sum(salescm),2))-1,1) = '.' then CAST(ROUND(" +
                    "sum(salescm),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(salescm),2) as nvarchar(12)) end AS  salescm  from tabledata";
        }
        else{
            sqldb_query = "select salesCytd,saleslsm,saleslytd,salescm from tabledata where siteid=?";
            args = new String[]{salesPersonCode};
        }
        return sq.rawQuery(sqldb_query,args);
    }
    //</editor-fold>

    //<editor-fold desc="Order Line Summary">
    public void insertOrderLineSummary(String customercode, String producsubcategory, String boxqty, String ltr, String amount){
        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("customeR_code",customercode);
        cv.put("producT_subcategory",producsubcategory);
        cv.put("box",boxqty);
        cv.put("ltr",ltr);
        cv.put("amount",amount);
        // Stores one order line summary row for getOrderSummaryLineReport.
        long rnum = sq.insert("OrderSummaryLine",null,cv);
    }

    public void deleteOrderLineSummary(){
        sq = this.getWritableDatabase();
        String sql = "Delete from OrderSummaryLine";
        sq.execSQL(sql);
    }
    //</editor-fold>

    //<editor-fold desc="Secondary Target Achievement">
    public Cursor getSecondaryTargetText(String sitecode){
        sq = this.getReadableDatabase();
        String[] args = null;
        if(sitecode.equals("ALL")){
            // Returns one row: summed qty, targetmt padded to two decimals, summed achievement and
            // summed achmt, for all sites or for one.
            sqldb_query =  "select sum(qty), case when substr(sum(targetmt),length(ROUND(sum(targetmt),2))-1,1) = '.' \n" +
                    "then CAST(ROUND(sum(targetmt),2) AS nvarchar(12)) ||\n" +
                    " 0 else cast(ROUND(sum(targetmt),2) as nvarchar(12)) end AS  targetmt,sum(achievment),sum(achmt) from  SecondaryTargetAchvmnet";
        }
        else {
            sqldb_query = "select sum(qty), case when substr(sum(targetmt),length(ROUND(sum(targetmt),2))-1,1) = '.' \n" +
                    "then CAST(ROUND(sum(targetmt),2) AS nvarchar(12)) ||\n" +
                    " 0 else cast(ROUND(sum(targetmt),2) as nvarchar(12)) end AS  targetmt,sum(achievment),sum(achmt) from  SecondaryTargetAchvmnet where sitecode=?";
            args = new String[]{sitecode};
        }
        return sq.rawQuery(sqldb_query, args);
    }

    public Cursor getGetTargetText(String sitecode){
        sq = this.getReadableDatabase();
        String[] args = null;
        if(sitecode.equals("ALL")){
            // Same four totals taken from TargetLine.
            sqldb_query =  "select sum(targetqty), case when substr(sum(targetmt),length(ROUND(sum(targetmt),2))-1,1) = '.' \n" +
                    "then CAST(ROUND(sum(targetmt),2) AS nvarchar(12)) ||\n" +
                    " 0 else cast(ROUND(sum(targetmt),2) as nvarchar(12)) end AS  targetmt,sum(achqty),sum(achmt) from  TargetLine";
        }
        else {
            sqldb_query = "select sum(targetqty), case when substr(sum(targetmt),length(ROUND(sum(targetmt),2))-1,1) = '.' \n" +
                    "then CAST(ROUND(sum(targetmt),2) AS nvarchar(12)) ||\n" +
                    " 0 else cast(ROUND(sum(targetmt),2) as nvarchar(12)) end AS  targetmt,sum(achqty),sum(achmt) from  TargetLine where sitecode=?";
            args = new String[]{sitecode};
        }
        return sq.rawQuery(sqldb_query, args);
    }
    //</editor-fold>

    public Cursor getActivityPunching(){
        sq = this.getReadableDatabase();
        // Punches not yet sent.
        final Cursor cursor = sq.rawQuery("select * from ActivityPunching  where Post='0' ", null);

        return cursor;
    }

    //<editor-fold desc="Activity Punching">
    public void insertActivityPunching( String ActivityPuchDate,  String ActivityCode,String ActivityId,  String Remark,  String LAT, String LONGG,  String Post){
        // The Remark and LONG keys reach the remark and LONG columns, and post holds the caller's
        // value.
        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ActivityPuchDate",ActivityPuchDate);
        cv.put("ActivityCode",ActivityCode);
        cv.put("Remark",Remark);
        cv.put("LAT",LAT);
        cv.put("LONG",LONGG);

        cv.put("post",Post);
        cv.put("ActivityId",ActivityId);

        long rnum = sq.insert("ActivityPunching",null,cv);
    }

    public void deleteActivityPunching(){
        sq = this.getReadableDatabase();
        // Punches not yet posted (Post '0') stay for the upload.
        String sql = "Delete from ActivityPunching where Post<>?";
        sq.execSQL(sql, new Object[]{"0"});
    }

    public Cursor getActivityPunchingorder(){
        sq = this.getReadableDatabase();
        // Every punch, sent or not.
        sqldb_query= "Select 1 _id ,activityCode,remark,activityPuchDate from ActivityPunching ";
        final Cursor cursor = sq.rawQuery(sqldb_query, null);

        return cursor;
    }
    public void insertActivityPunchingSpinner( String Code,  String Description){
        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("code",Code);
        cv.put("description",Description);
        long rnum = sq.insert("ActivityPunchingSpinner",null,cv);
    }

    public void deleteActivityPunchingSpinner(){
        sq = this.getWritableDatabase();
        String sql = "Delete from ActivityPunchingSpinner";
        sq.execSQL(sql);
    }
    public Cursor getActivityPunchingSpinner(){
        sq = this.getReadableDatabase();
        // A SELECT prompt row plus the distinct code and description pairs.
        final Cursor cursor = sq.rawQuery("select 'SELECT' as code," +
                "'SELECT' as description " +
                "union all " +
                "select distinct code,description from ActivityPunchingSpinner ", null);

        return cursor;

    }
    public void updatePunchingActivity(String ActivityId){
        sq = this.getWritableDatabase();
        // Post 2 keeps the row out of getActivityPunching, which reads Post '0', and lets
        // deleteActivityPunching remove it.
        String sql = "UPDATE ActivityPunching SET Post = 2 WHERE ActivityId =?";
        sq.execSQL(sql, new Object[]{String.valueOf(ActivityId)});
    }


    public Cursor getActivityPunching1(){
        sq = this.getReadableDatabase();
        // The inner join drops punches whose code is not in the spinner table.
        final Cursor cursor = sq.rawQuery("select 1 _id, A.remark,A.ActivityPuchDate ," +
                "B.description from ActivityPunching A inner join  ActivityPunchingSpinner B on A.ActivityCode=B.code", null);
        return cursor;
    }

    //</editor-fold>
    public Cursor  fetchorderlinenos(String orderId) {
        sq = this.getReadableDatabase();
        // Every line of one order, normal and scheme.
        final Cursor cursor = sq.rawQuery("select  * from SalesOrderLine where OrderId=?", new String[]{String.valueOf(orderId)});

        return cursor;
    }

    public void updatecompetitordetails(String competitorid)
    {
        sq = this.getWritableDatabase();
        String sql = "Update CompetitorDetail set Post=1 where CompetitorId=?";
        sq.execSQL(sql, new Object[]{String.valueOf(competitorid)});
    }

    public Cursor getSynccount(){
        sq = this.getWritableDatabase();
        // Every SyncTable row, one for each server-defined table.
        final Cursor cursorProduct = sq.rawQuery("select * from SyncTable ", null);

        return cursorProduct;
    }

    /**
     * Writes the sync log row for tablename, and inserts one when no row was updated.
     */
    public void insertlog(String logid, String syncdate, String sycverno, String manufacturer,
                          String model, String osversion, String logstatus, String tablename, String post) {
        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("logid", logid);
        cv.put("syncdate", syncdate);
        cv.put("syncvrsn", sycverno);
        cv.put("manufacturer", manufacturer);
        cv.put("model", model);
        cv.put("osversion", osversion);
        cv.put("tablename", tablename);
        cv.put("logstat", logstatus);
        cv.put("post", post);
        String nullColumnHack = null;
        if (sq.update("userlog", cv, "tablename=?", new String[]{tablename}) <= 0) {
            // no row updated, so insert
            sq.insert("userlog", nullColumnHack, cv);
        }
    }
    public Cursor getlog() {
        sq = this.getReadableDatabase();
        // Log rows not yet sent.
        final Cursor cursorLog = sq.rawQuery("select * from userlog where post =0", null);
        return cursorLog;
    }

    public void updateSyncLog(String logid) {
        sq = this.getWritableDatabase();
        String sql = "update userlog set post=1 where logid=?";
        sq.execSQL(sql, new Object[]{String.valueOf(logid)});
    }
    public void deleteItemMaster(){
        sq = this.getWritableDatabase();
        sq.execSQL("delete from ItemMaster");
    }
    public void deleteItemMasterSO(){
        sq = this.getWritableDatabase();
        sq.execSQL("delete from ItemMasterSO");
    }
    /**
     * Housekeeping that always returns null. It removes sent approved orders and sent approved
     * indents dated other than date, sent shop statuses not from today, and unsent unapproved
     * orders not dated date. Lines go before their headers, because the line deletes find their
     * orders through the headers.
     */
    public Cursor getOrderListByDate(String date){
        sq = this.getWritableDatabase();
        Date day= new Date();
        // todaydate uses yyyy-MM-dd for ShopStatusEntry, while date must be in the dd-MMM-yyyy
        // form of SODate and INDENT_text.
        String todaydate = new SimpleDateFormat("yyyy-MM-dd").format(day);
        String query="delete from SalesOrderLine where OrderId in (select OrderId from SalesOrderHeader where Approved ='1'and Post= '1' and SODate!=?)";
        sq.execSQL(query, new Object[]{String.valueOf(date)});

        String qry="delete from ACXPURCHINDENTLINE where INDENT_NO in (select INDENT_NO from ACXPURCHINDENTHEADER where Post=1 and STATUS=1 and INDENT_text!=? )";
        sq.execSQL(qry, new Object[]{String.valueOf(date)});

        String query1="delete from SalesOrderHeader where Post=1 and Approved=1 and SODate!=?";
        sq.execSQL(query1, new Object[]{String.valueOf(date)});

        String query2="delete from ACXPURCHINDENTHEADER where Post=1 and STATUS=1 and INDENT_text!=?";
        sq.execSQL(query2, new Object[]{String.valueOf(date)});

        String query3="delete from ShopStatusEntry where Post=1  and StatusDate!=?";
        sq.execSQL(query3, new Object[]{todaydate});

        String query4="delete from SalesOrderLine where OrderId in (select OrderId from SalesOrderHeader where Approved ='0'and Post= '0' and SODate!=?)";
        sq.execSQL(query4, new Object[]{String.valueOf(date)});

        String query5="delete from SalesOrderHeader where Post=0 and Approved=0 and SODate!=?" ;
        sq.execSQL(query5, new Object[]{String.valueOf(date)});

        return null;
    }
    public void deleteOrderSoBillList(String indentno){
        sq = this.getWritableDatabase();
        // The integer cast truncates, so a line with TotalValue '0.5' casts to 0 and is deleted too.
        String sql1="delete from ACXPURCHINDENTLINE where INDENT_NO = ? and  cast(TotalValue as int)=0 ";
        sq.execSQL(sql1, new Object[]{String.valueOf(indentno)});
    }

    public void insertDprReport(String distributor,String so,String beatname,String customername,String productname,String qty,
                                String status,String tc,String pd,String tls,String tlsd,String remark,String ltr,String date){
        // Stores one performance report row.
        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("distributor",distributor);
        cv.put("so",so);
        cv.put("beatname",beatname);
        cv.put("customeR_NAME",customername);
        cv.put("productname",productname);
        cv.put("qty",qty);
        cv.put("status",status);
        cv.put("tc",tc);
        cv.put("pd",pd);
        cv.put("tls",tls);
        cv.put("tlsd",tlsd);
        cv.put("remark",remark);
        cv.put("ltr",ltr);
        cv.put("date",date);
        long rnum = sq.insert("DPRReport",null,cv);
    }
    public void deleteDPRReport(){
        sq = this.getWritableDatabase();
        String sql = "delete from DPRReport";
        sq.execSQL(sql);
    }
    public Cursor getDPRReportData(){
        sq = this.getReadableDatabase();
        // Empty text becomes '-', while NULL stays NULL, because NULL = '' is not true and the
        // ELSE returns the NULL.
        sqldb_query = "select case when distributor= '' then '-' else distributor  end  as distributor," +
                "case when so= '' then '-' else so  end  as so,case when beatname= '' then '-' else beatname  end  as beatname," +
                "case when customeR_NAME= '' then '-' else customeR_NAME  end  as customeR_NAME," +
                "case when status= '' then '-' else status  end  as status," +
                "case when productname= '' then '-' else productname  end  as productname," +
                "case when qty= '' then '-' else qty  end  as qty," +
                "case when tc= '' then '-' else tc  end  as tc,case when pd= '' then '-' else pd  end  as pd," +
                "case when tls= '' then '-' else tls  end  as tls," +
                "case when remark= '' then '-' else remark  end  as remark," +
                "case when ltr= '' then '-' else ltr  end  as ltr," +
                "case when date= '' then '-' else date  end  as date," +
                "case when tlsd= '' then '-' else tlsd  end  as tlsd from DPRReport order by customeR_NAME ";

        return sq.rawQuery(sqldb_query, null);
    }

    public Cursor getSaleslineItemCode(String orderid,String itemcode)
    {
        sq = this.getReadableDatabase();
        try {
            // Normal and scheme lines of one item in one order.
            sqldb_query = "Select * from SalesOrderLine  where  OrderId = ?   and ItemCode = ?";
        } catch (SQLiteException e) {
            sqldb_message = e.getMessage();
        }
        return sq.rawQuery(sqldb_query, new String[]{String.valueOf(orderid), String.valueOf(itemcode)});
    }

    public Cursor getIndentlineItemCode(String indent,String itemcode)
    {
        sq = this.getReadableDatabase();
        try {
            // Lines of one item in one indent.
            sqldb_query = "Select * from ACXPURCHINDENTLINE  where  INDENT_NO = ?   and PRODUCT_CODE = ?";
        } catch (SQLiteException e) {
            sqldb_message = e.getMessage();
        }
        return sq.rawQuery(sqldb_query, new String[]{String.valueOf(indent), String.valueOf(itemcode)});
    }

    /**
     * Adds zero-quantity lines for priced indent items the indent does not hold yet, then makes it
     * the current order. Returns "", a no-rate message or the SQLite error.
     */
    public  String  insertEditOrderDetailSo(String indentno) {
        sq = this.getReadableDatabase();
        sqldb_message = "";
        try {
            sqldb_query="BEGIN IMMEDIATE TRANSACTION";
            sq.execSQL("BEGIN IMMEDIATE TRANSACTION");

            // customer-specific rate when present, otherwise the price group rate
            sqldb_query="SELECT Distinct 1 _id, A.ItemGroup,A.ItemCode,A.ItemName,A.ItemSubGroup," +
                    " A.UOM, 0 as Qty,A.HSNCODE,A.EXEMPT,A.PackSize, A.PackCrateSize,\n" +
                    "CASE WHEN (SELECT COUNT(*) FROM PriceTableso D \n" +
                    "WHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?)>0 \n" +
                    " THEN (SELECT D.Rate FROM PriceTableso D WHERE A.ItemCode=D.ItemCode AND " +
                    "D.PriceGroup=?) \n" +
                    " ELSE  (SELECT D.Rate FROM PriceTableso D WHERE A.ItemCode=D.ItemCode AND " +
                    "D.PriceGroup=?)\n" +
                    " END as Price from ItemMasterSO A Inner Join PriceTableso B on A.ItemCode = B.ItemCode\n" +
                    " where B.PriceGroup = ?" +
                    "  AND A.PackSize>0 and A.PackCrateSize>0\n" +
                    " and A.PackLtr>=0 AND A.ProductNature = 'FG' ";
            Log.i("myquery", sqldb_query);

            Cursor cursor=sq.rawQuery(sqldb_query, new String[]{
                    String.valueOf(AsmSoActivity.customercode),
                    String.valueOf(AsmSoActivity.customercode),
                    String.valueOf(AsmSoActivity.pricegroup),
                    String.valueOf(AsmSoActivity.pricegroup)});

            if (cursor != null) {
                sq = this.getWritableDatabase();
                if (cursor.getCount() > 0) {
                    // line counts every priced item, whether a line is added or not, so a new
                    // line's LINENUM is its item's position in this result.
                    int line=1;
                    cursor.moveToFirst();
                    do {

                        // getIndentlineItemCode reassigns the shared sq field.
                        Cursor existingLine=getIndentlineItemCode(indentno,cursor.getString(cursor.getColumnIndexOrThrow("ItemCode")));
                        if(existingLine == null || existingLine.getCount()<=0) {
                            sqldb_query = "Insert into ACXPURCHINDENTLINE(DATAAREAID, INDENT_NO, " +
                                    "SITEID, LINENUM,PRODUCT_GROUP,PRODUCT_CODE, UOM,Packsize,CRATES,PRODUCT_SUBGROUP,BOX, Ltr,TotalValue," +
                                    " Price,Post,TRANSTIME,TRANSDATE) values(?,?," +
                                    "?,?,?,?,?,?,?,?," +
                                    "'0','0','0',?," +
                                    "'0','0','0')";
                            Log.i("ACXPURCHINDENTLINE", sqldb_query);
                            sq.execSQL(sqldb_query, new Object[]{
                                    String.valueOf(Splash.dataareaidval),
                                    String.valueOf(indentno),
                                    String.valueOf(AsmSoActivity.siteid),
                                    String.valueOf(line),
                                    String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("ItemGroup"))),
                                    String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("ItemCode"))),
                                    String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("UOM"))),
                                    String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("PackSize"))),
                                    String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("PackCrateSize"))),
                                    String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("ItemSubGroup"))),
                                    String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("Price")))});
                        }
                        existingLine.close();
                        line++;
                    } while (cursor.moveToNext());
                } else {
                    sqldb_message = "Rate not available for any item.";
                }
                cursor.close();
            }
            sqldb_query="COMMIT TRANSACTION";
            sq.execSQL("COMMIT TRANSACTION");
            // Becomes the current order only after the commit.
            OrderListFrag.strCurrentOrderNo = indentno;

        } catch (SQLiteException e) {
            sqldb_query="RollBack";
            sq.execSQL("RollBack");
            sqldb_message = e.getMessage();
        }
        return sqldb_message;
    }

    /**
     * Stores one beat of any PSR.
     */
    public void insertPSRBeatMasterALL(String psrcode,String beatcode,String beatname,String beatday,String noofretail,String sitecode){
        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("PSRCode",psrcode);
        cv.put("BeatCode",beatcode);
        cv.put("BeatName",beatname);
        cv.put("BeatDay",beatday);
        cv.put("NoOfRetailer",noofretail);
        cv.put("sitecode",sitecode);

        long rnum = sq.insert("PSRBeatMasterALL",null, cv);
    }
    public void deleteALLPsrBeat(){
        sq = this.getWritableDatabase();
        String sql = "delete from PSRBeatMasterALL";
        sq.execSQL(sql);
    }

    /**
     * Stores one retailer of any PSR with Post "2". channelgroupname is put twice, and
     * ContentValues keeps the later value, the channelgroupname argument.
     */
    public void insertPSRRetailMasterALL(String city,String channelGroup,String email,String contact, String pinCode, String retailercode, String retailername,
                                         String Mobile, String address, String Area, String PSRCode, String BeatCode,
                                         String Latitude, String Longitude, String Outstanding, String SiteCode, String PriceGroup, String SchemeDiscType, String Blocked, String state,
                                         String  CompositeScheme,String Ut,String GSTINNo,String customergroupname,String channelgroupname,String gstregistrationdate) {


        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("City",city);
        cv.put("Email",email);
        cv.put("ContactPersonName",contact);
        cv.put("PinCode",pinCode);
        cv.put("channelgroupname",channelGroup);
        cv.put("MobileNo",Mobile);
        cv.put("Address",address);
        cv.put("Area",Area);
        cv.put("PSRCode",PSRCode);
        cv.put("BeatCode",BeatCode);
        cv.put("Latitude",Latitude);
        cv.put("Longitude",Longitude);
        cv.put("Outstanding",Outstanding);
        cv.put("SiteCode",SiteCode);
        cv.put("PriceGroup",PriceGroup);
        cv.put("SchemeDiscType",SchemeDiscType);
        cv.put("Blocked",Blocked);
        cv.put("STATE",state);
        cv.put("CompositeScheme",CompositeScheme);
        cv.put("UT",Ut);
        cv.put("GSTINNo",GSTINNo);
        cv.put("RetailerCode", retailercode);
        cv.put("RetailerName", retailername);
        cv.put("customergroupname",customergroupname);
        cv.put("channelgroupname",channelgroupname);
        cv.put("GSTREGISTRATIONDATE",gstregistrationdate);
        cv.put("Post","2");
        long rnum = sq.insert("PSRRetailerMasterALL",null, cv);
    }
    public void deletePsrRetailerMasterALL(){
        sq = this.getWritableDatabase();
        // Only Post 2 rows are cleared.
        String sql = "delete from PsrRetailerMasterALL where Post=2";
        sq.execSQL(sql);
    }


    public void insertCustomerMasterALL(String statcode, String customername, String gstno, String compostscheamno, String CustomerCode,String gstregistrationdate) {
        sq= this.getWritableDatabase();
        ContentValues cmcv = new ContentValues();
        cmcv.put("STATECODE", statcode);
        cmcv.put("CustomerName", customername);
        cmcv.put("GSTNO", gstno);
        cmcv.put("COMPOSITESCHEME",compostscheamno );
        cmcv.put("gstregistrationdate", gstregistrationdate);
        cmcv.put("CustomerCode", CustomerCode);
        // Stores one distributor in the all-sites master.
        sq.insert("CustomerMasterALL", null, cmcv);

    }

    public void deleteCustomerMasterALL(){
        sq = this.getWritableDatabase();
        String sql = "delete from CustomerMasterALL";
        sq.execSQL(sql);
    }


    public Cursor getSalesHeaderRemark(String orderid) {
        sq = this.getReadableDatabase();
        // Remark of one order.
        String selectQuery = "  SELECT Remark from SalesOrderHeader where OrderId= ?";
        return sq.rawQuery(selectQuery, new String[]{String.valueOf(orderid)});
    }

    public Cursor getDistinctSitedIdfordsr(){
        sq = this.getReadableDatabase();
        // An All row plus each distinct distributor. UNION ALL takes the column names from the
        // first SELECT.
        String sqldb_query="  SELECT 1 _id, 'All' as SIteId, 'ALL' as sitename\n" +
                "                UNION ALL \n" +
                "                 SELECT distinct  1 _id , siteid as SIteId , name as sitename from DSRDIST A\n";
        return sq.rawQuery(sqldb_query,null);
    }

    public void insertDprReport_dsitributor(String siteid, String dname) {
        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("siteid", siteid);
        cv.put("name", dname);
        sq.insert("DSRDIST", null, cv);

    }

    public void deleteDPRReport_DIST(){

        sq = this.getWritableDatabase();
        sq.execSQL("delete from DSRDIST");
    }

    // Updates the sync log row of the given table, inserting one when none exists.
    public void insertlognew(String stat, String tablename) {
        sq = this.getWritableDatabase();
        ContentValues cvlog = new ContentValues();

        // logid is the time as yyyyMMddHHmmss, and syncdate uses kk, the hour from 1 to 24.
        cvlog.put("logid", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        cvlog.put("syncdate", new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date()));
        cvlog.put("syncvrsn", "1.0");
        cvlog.put("manufacturer", Build.MANUFACTURER);
        cvlog.put("model", Splash.getDeviceName());
        cvlog.put("osversion", Splash.getAndroidVersion());
        cvlog.put("tablename", tablename);
        cvlog.put("logstat", stat);
        cvlog.put("post", 0);

        // update returns how many rows changed. 0 means this table has no row yet, so one is
        // inserted.
        if (sq
                .update("userlog", cvlog, "tablename=?", new String[]{tablename})<=0){
            sq.insert("userlog", null, cvlog);

        }

    }

    public void deleteLastVisitRetailer(){
        sq= this.getWritableDatabase();
        sq.execSQL("Delete from LASTVISITRETAILER");
    }

    public void insertLastVisitretailer(String shopstatus,String statusid,String statusdate,String createdby){

        sq= this.getWritableDatabase();
        ContentValues cvlastvisitretailer=new ContentValues();
        cvlastvisitretailer.put("shopStatus",shopstatus);
        cvlastvisitretailer.put("statusid",statusid);
        cvlastvisitretailer.put("statusDate",statusdate);
        cvlastvisitretailer.put("createdby",createdby);
        sq.insert("LASTVISITRETAILER",null,cvlastvisitretailer);

    }

    public Cursor getlastVisitRetailer(){
        sq=this.getReadableDatabase();
        // Only visit rows, those that have a shop status.
        sqldb_query="Select 1 _id ,statusDate,shopStatus,createdby,statusid from LASTVISITRETAILER where shopStatus <>''";
        return sq.rawQuery(sqldb_query,null);
    }

    public Cursor getlastVisitRetailerExpand(String statusidretailer){

        sq=this.getReadableDatabase();
        // Product rows of one visit, matched by statusid.
        sqldb_query="Select 1 _id ,statusDate,productname,qty,remark from LASTVISITRETAILER where " +
                "statusid= ?" +
                "  and productname<>'' ";

        return sq.rawQuery(sqldb_query,new String[]{String.valueOf(statusidretailer)});

    }
    public void insertLastVisitretailerExpand(String qty,String statusid,String statusdate,String productname,String remark){

        sq= this.getWritableDatabase();
        ContentValues cvlastvisitretailer=new ContentValues();
        cvlastvisitretailer.put("qty",qty);
        cvlastvisitretailer.put("statusid",statusid);
        cvlastvisitretailer.put("statusDate",statusdate);
        cvlastvisitretailer.put("productname",productname);
        cvlastvisitretailer.put("remark",remark);
        sq.insert("LASTVISITRETAILER",null,cvlastvisitretailer);

    }
    /**
     * Opens a session with endtime '' and post 0 until it is closed and sent.
     */
    public void insertJointdata(String jointid,String usercode,String workingwith,String datetime)
    {
        sq=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("jointid",jointid);
        cv.put("usercode",usercode);
        cv.put("workingwith",workingwith);
        cv.put("starttime",datetime);
        cv.put("endtime","");
        cv.put("post", 0);

        sq.insert("JOINTWORKING",null,cv);

    }
    public void updateAllEndTime( ) {
        sq=this.getWritableDatabase();

        // Closes every open session with the current time, and sets post 0 so the end time is
        // sent.
        String sqldb_query="Update JOINTWORKING set post=0, endtime='" + Util.getTodayDateTime() + "'  where  endtime=''   " ;
        sq.execSQL(sqldb_query);
    }




    public Cursor getHierarchyList(String siteid,String user){
        sq=this.getWritableDatabase();
        // Unions each SO from Heirarchy paired with the sales person codes of UserData rows for
        // that dealer, across every site, with the PSRs of one site. The current user is left out
        // and the result is sorted by USER.
        String sqldb_query="select * from  (select DISTINCT 1 _id, B.so as USER,A.salespersoncode as CODE from Userdata  " +
                "A join Heirarchy B ON A.siteid = B.dealerid\n" +
                "                UNION ALL\n" +
                "                select DISTINCT 1 _id, psrname,psrcode from Userdata  where psrname <>'' and siteid= ? ) where USER!= ?  order by USER";
        return sq.rawQuery(sqldb_query,new String[]{String.valueOf(siteid), String.valueOf(user)});
    }


    public Cursor getHierarchyListBySiteid(String siteid,String user)
    {
        sq=this.getReadableDatabase();
        // Hierarchy users of a site, matched ignoring case, except the current user.
        String sqldb_query="select  DISTINCT 1 _id, * from HierarchyList where siteid= ? COLLATE NOCASE and usercode!= ?";
        return sq.rawQuery(sqldb_query,new String[]{String.valueOf(siteid), String.valueOf(user)});
    }

    public Cursor getPostJointWorkingData(){

        sq=this.getReadableDatabase();
        // Sessions not yet sent.
        String sqldb_query=("select * from JOINTWORKING where post=0");
        return sq.rawQuery(sqldb_query,null);
    }

    public void updatejointwork(String jointid, String workingwith) {
        sq=this.getWritableDatabase();
        String sqldb_query=("Update JOINTWORKING set post =1 where  workingwith=? and jointid=?  ");
        // Marks one session of one colleague as sent.
        sq.execSQL(sqldb_query, new Object[]{String.valueOf(workingwith), String.valueOf(jointid)});
    }

    public Cursor getNotEndedJointWorkingData(){

        sq=this.getReadableDatabase();
        // Sessions still open.
        String sqldb_query=("select * from JOINTWORKING where  endtime='' ");
        return sq.rawQuery(sqldb_query,null);
    }

    public void updateAllEndTimeByDate(String enddate) {
        sq = this.getWritableDatabase();
        // Closes sessions started on other days: starttime must not contain today's date text,
        // which is written into the SQL directly.
        String sqldb_query = ("Update JOINTWORKING set post=0, endtime=? where  endtime=''" +
                " and  starttime NOT LIKE '%" + Util.getTodayDate() + "%'");
        sq.execSQL(sqldb_query, new Object[]{String.valueOf(enddate)});

    }

    /**
     * Stores a session received from the server with post 1, updating the row with the same
     * jointid, workingwith and endtime when one exists.
     */
    public void insertJointdataByApi(String jointId, String usercode, String workingwith, String starttime, String endtime) {

        sq=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("jointid",jointId);
        cv.put("usercode",usercode);
        cv.put("workingwith",workingwith);
        cv.put("starttime",starttime);
        cv.put("endtime",endtime);
        cv.put("post", 1);

        if (sq
                .update("JOINTWORKING", cv, "jointid=? and workingwith=? and endtime=?", new String[]{jointId,workingwith,endtime}) <= 0)
            sq.insert("JOINTWORKING", null, cv);

    }

    public void insertShopStatus(String shopid,String shopname){
        sq=this.getWritableDatabase();
        ContentValues cvshopstatus = new ContentValues();
        cvshopstatus.put("ShopStatusCode ",shopid);
        cvshopstatus.put("ShopStatusName ",shopname);
        // Stores one shop status name; getUnsynchedDataReport joins these by ShopStatusCode.
        sq.insert("ShopStatus",null,cvshopstatus);
    }

    public void deleteShopStatus() {
        sq=this.getWritableDatabase();
        String sqldb_query= "Delete from ShopStatus";
        sq.execSQL(sqldb_query);

    }

    public Cursor getDistinctSitedIdforUnsyncheddata(String fromdate) {
        sq=this.getWritableDatabase();
        // The 'All' row sets the column names, so each site's code lands in SIteId and its
        // distributor name in sitename.
        String sqldb_query="SELECT 1 _id, 'All' as SIteId, 'ALL' as sitename\n" +
                "UNION ALL \n" +
                "SELECT distinct  1 _id , SE.SiteCode, CM.CustomerName as SIteId from ShopStatusEntry SE\n" +
                "left join CustomerMasterALL  CM on SE.sitecode= CM.customercode\n" +
                "\n" +
                " where SE.StatusDate =?" ;
        return sq.rawQuery(sqldb_query,new String[]{String.valueOf(fromdate)});
    }

    public Cursor getDistributorNameForSynchedData(String fromdate){
        sq = this.getWritableDatabase();
        String  sqldb_query="SELECT distinct  1 _id , SE.SiteCode, CM.CustomerName as distributor from ShopStatusEntry SE\n" +
                "left join CustomerMasterALL  CM on SE.sitecode= CM.customercode\n" +
                "\n" +
                " where SE.StatusDate =?" ;
        return sq.rawQuery(sqldb_query,new String[]{String.valueOf(fromdate)});
    }

    /**
     * Visit rows of a date with distributor, beat, retailer, status and ordered items.
     * BaseActivity.distributorcode All means every distributor, and any other value means one
     * site. TC, PC and TLS are counted over whole tables, so every row carries the same three
     * totals.
     */
    public Cursor getUnsynchedDataReport(String fromdate) {
        sq=this.getReadableDatabase();
        String[] args;
        if(BaseActivity.distributorcode.equals("All")){
        sqldb_query="select 1 _id, CM.CustomerName as distributor,\n" +
                "case when PB.beatname ISNULL then '-' else PB.beatname  end as BeatName,\n" +
                "case when SH.Remark ISNULL then '-' else SH.Remark end as Remark " +
                " ,SS.ShopStatusName,PM.retailername,SE.statusDate," +
                "\n" +
                "case when SL.Ltr ISNULL then '-' else SL.Ltr end as Ltr,\n" +
                "case when  SL.Qty ISNULL then '-' else SL.Qty end as Qty " +
                ",case when IM.itemname ISNULL then '-' else IM.itemname end as ItemName ,\n" +
                "(select count(se.customercode)  from ShopStatusEntry se left join SalesOrderHeader sh on se.statusid=sh.statusid) as TC,\n" +
                "(select count(sh.customercode)  from SalesOrderHeader sh) as PC,\n" +
                "(select count(sl.ItemCode)  from SalesOrderHeader sh left join SalesOrderLine sl on sh.OrderId=sl.OrderId " +
                "and sh.customercode=sl.customercode) as TLS\n" +
                " from ShopstatusEntry SE\n" +
                "left join CustomerMasterALL  CM on SE.sitecode= CM.customercode\n" +
                "left join PsrRetailerMasterALL PM on PM.RetailerCode=SE.CustomerCode\n" +
                "left join SalesOrderHeader SH on SH.statusid = SE.statusid\n" +
                "left join SalesOrderLine SL on SL.OrderId= SH.OrderId and SL.siteid=SH.siteid\n" +
                "left JOIN PSRBeatMasterALL PB on PB.beatcode = SH.beatcode\n" +
                "left JOIN ItemMaster IM on IM.ItemCode=SL.ItemCode\n" +
                "left join shopStatus SS on SS.ShopStatusCode=SE.StatusCode\n" +
                "where  SE.StatusDate =? order by CM.CustomerName" ;
        args=new String[]{String.valueOf(fromdate)};
        }else{
            sqldb_query="select 1 _id, CM.CustomerName as distributor,\n" +
                    "case when PB.beatname ISNULL then '-' else PB.beatname  end as BeatName,\n" +
                    "case when SH.Remark ISNULL then '-' else SH.Remark end as Remark "+
                    ",SS.ShopStatusName,PM.retailername,SE.statusDate," +
                    "\n" +
                    "case when SL.Ltr ISNULL then '-' else SL.Ltr end as Ltr,\n" +
                    "case when  SL.Qty ISNULL then '-' else SL.Qty end as Qty" +
                    " ,case when IM.itemname ISNULL then '-' else IM.itemname end as ItemName ,\n" +
                    "(select count(se.customercode)  from ShopStatusEntry se left join SalesOrderHeader sh on se.statusid=sh.statusid) as TC,\n" +
                    "(select count(sh.customercode)  from SalesOrderHeader sh) as PC,\n" +
                    "(select count(sl.ItemCode)  from SalesOrderHeader sh left join SalesOrderLine sl on sh.OrderId=sl.OrderId " +
                    "and sh.customercode=sl.customercode) as TLS\n" +
                    " from ShopstatusEntry SE\n" +
                    "left join CustomerMasterALL  CM on SE.sitecode= CM.customercode\n" +
                    "left join PsrRetailerMasterALL PM on PM.RetailerCode=SE.CustomerCode\n" +
                    "left join SalesOrderHeader SH on SH.statusid = SE.statusid\n" +
                    "left join SalesOrderLine SL on SL.OrderId= SH.OrderId and SL.siteid=SH.siteid\n" +
                    "left JOIN PSRBeatMasterALL PB on PB.beatcode = SH.beatcode\n" +
                    "left JOIN ItemMaster IM on IM.ItemCode=SL.ItemCode\n" +
                    "left join shopStatus SS on SS.ShopStatusCode=SE.StatusCode\n" +
                    "where  SE.StatusDate =? and  SE.sitecode =?  order by CM.CustomerName" ;
            args=new String[]{String.valueOf(fromdate), BaseActivity.distributorcode};
        }
        return sq.rawQuery(sqldb_query,args);

    }

    public void deleteRetailerCode(String retailercode) {
        sq = this.getWritableDatabase();
        String sqldb_query = "Delete from  PSRRetailerMaster  where RetailerCode=?";
        sq.execSQL(sqldb_query, new Object[]{String.valueOf(retailercode)});
    }
    public void deleteuserlog(){
        sq = this.getWritableDatabase();
        // Removes log rows that have no logid.
        String sqldb_query = "delete from userlog where logid ISNULL";
        sq.execSQL(sqldb_query);
    }

    public void deleteSchemeMaster(){
        sq= this.getWritableDatabase();
        String sqldb_query="delete from SchemeMaster ";
        sq.execSQL(sqldb_query);
    }

    public void deleteFreeItemGroup(){

        sq= this.getWritableDatabase();
        String sqldb_query="delete from FreeItemGroup ";
        sq.execSQL(sqldb_query);
    }

    public Cursor fetchSchemeMaster() {
        sq = this.getReadableDatabase();
        // Labels each slab: SchemeType 0, 1 and 2 show as Qty, Val and %, and the same code map as
        // fetchList gives R, SD, FOC, All or W.
        String sqldb_query = "SELECT 1 _id ,(case when SchemeType=0 then 'Qty' when SchemeType=1 then 'Val' when SchemeType=2 then '%' end) as SchemeType\n" +
                ",(case when Code='CG0001' then 'R' when Code='CG0004' then 'SD' when Code='CG0006' then 'FOC'  when Code='All' " +
                "then 'All' else  'W' end)" +
                " as Type,(case when SchemeItemType='Group' then SchemeItemGroup when SchemeItemType='Item' then FreeItemName "
                +
                " end) as SchemeItemGroup,ItemGroupName as FreeItemName,(case when SchemeType=0 then FreeQtyPcs || ' p'  " +
                "when SchemeType=1 then MinimumValue || ' Rs'  when SchemeType=2 then Percent || ' %'  end) as FreeQtyPcs,(case when SchemeType=0 then MinimumQuantity when SchemeType=1 then MinimumValue when SchemeType=2 then Percent end) as Minimum\n" +
                " from SchemeMaster";

        return sq.rawQuery(sqldb_query, null);
    }

    public Cursor  fetchFocusedItem(String SchemeItemgroup,String ItemCode) {
        sq = this.getReadableDatabase();
        // Distinct scheme item groups equal to either the group or the item code.
        String sqldb_query = "SELECT DISTINCT SchemeItemgroup from SchemeMaster " +
                "where SchemeItemgroup=? " +
                "or SchemeItemgroup=? ";
        return sq.rawQuery(sqldb_query, new String[]{String.valueOf(SchemeItemgroup), String.valueOf(ItemCode)});
    }
    public Cursor SchemePrevvalidation(String schemecode) {
        sq = this.getReadableDatabase();
        String sql= "SELECT * from SchemeDetail where SchemeCode=?";
        // Every SchemeDetail row of one scheme code.
        return sq.rawQuery(sql, new String[]{String.valueOf(schemecode)});
    }

    /**
     * Returns the slab rows of one scheme code and type that the quantity and value reach. The
     * extra clause narrows them to the highest minimum reached.
     */
    public Cursor   getValidSchemes(int qty, int val, String type, String schemecode,int foc){
    sq=this.getWritableDatabase();
    // AND binds tighter than OR, so a row passes when MinimumQuantity is at most qty, or when
    // MinimumValue is at most val and one of the Percent tests holds. The numbers are written into
    // the text in quotes.
    String sql_query="select * ,CAST(SchemeLineNo AS NVARCHAR(12)) AS SchemeLineNo2   from SchemeMaster where SchemeCode =? and " +
            "( MinimumQuantity<='"+qty+"'  or MinimumValue <='"+val+"' " +
            " and (( Percent >0 AND MinimumQuantity <= '"+qty+"') or (Percent > 0 AND MinimumValue <='"+val+"'))) and SchemeType =? ";

    String sql="";
    // Type 0 keeps the row with the highest MinimumQuantity among those reached. With slabs 10, 20
    // and 30, qty 25 and no value threshold reached, the 20 slab is returned.
    if (type.equals("0")){
        sql="  and MinimumQuantity = (select max (MinimumQuantity) from SchemeMaster where SchemeCode =? and " +
                " (MinimumQuantity<='"+qty+"'  or MinimumValue <='"+val+"' " +
                " and (( Percent >0 AND MinimumQuantity='"+qty+"') or (Percent > 0 AND MinimumValue <='"+val+"'))))";
    }
    else if (type.equals("1")){
        // Type 1 does the same with MinimumValue.
        sql="  and MinimumValue = (select max (MinimumValue) from SchemeMaster where SchemeCode =? and " +
                " (MinimumQuantity<='"+qty+"'  or MinimumValue <='"+val+"' " +
                " and (( Percent >0 AND MinimumQuantity='"+qty+"') or (Percent > 0 AND MinimumValue <='"+val+"'))))";
    }
    else if (type.equals("2")){
        // Type 2 picks by quantity when foc and qty are both positive, otherwise by value when foc
        // and val are both positive, and adds no narrowing when neither holds.
        if(foc >0 && qty>0){
            sql="  and MinimumQuantity = (select max (MinimumQuantity) from SchemeMaster where SchemeCode =? and " +
                    " (MinimumQuantity<='"+qty+"'  or MinimumValue <='"+val+"' " +
                    " and (( Percent >0 AND MinimumQuantity='"+qty+"') or (Percent > 0 AND MinimumValue <='"+val+"'))))";
        }
        else if(foc >0 && val>0){
            sql="  and MinimumValue = (select max (MinimumValue) from SchemeMaster where SchemeCode =? and " +
                    " (MinimumQuantity<='"+qty+"'  or MinimumValue <='"+val+"' " +
                    " and (( Percent >0 AND MinimumQuantity='"+qty+"') or (Percent > 0 AND MinimumValue <='"+val+"'))))";
        }
    }

    // The optional sub-query adds one more scheme code placeholder.
    String[] args = sql.isEmpty()
            ? new String[]{String.valueOf(schemecode), type}
            : new String[]{String.valueOf(schemecode), type, String.valueOf(schemecode)};
    // The main query has two placeholders, and a narrowing clause adds one more.
    return sq.rawQuery(sql_query+sql, args);

    }

    public void insertPSRRSM(String rsm) {
        sq=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("rsm", rsm);
        // Stores one RSM code for SchemeValidation.
        sq.insert("PSRRSM", null, cv);
    }
    public void deletePSRRSM(){
        sq=this.getWritableDatabase();
        String sqldb_query=("Delete from PSRRSM");
        sq.execSQL(sqldb_query);
    }

    public void insertHierarchyList(String usercode, String username, String siteid)
    {
        sq=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("usercode",usercode);
        cv.put("username",username);
        cv.put("siteid",siteid);
        // Stores one hierarchy user for getHierarchyListBySiteid.
        sq.insert("HierarchyList",null,cv);

    }





    public void deleteHierarchyList(){
        sq=this.getWritableDatabase();
        String sqldb_query=("Delete from HierarchyList");
        sq.execSQL(sqldb_query);
    }

    public void insertOutetTypefirstvlaue(){
        sq=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        // outlet_TYPE reaches the outleT_TYPE column because SQLite column names ignore case.
        cv.put("outlet_TYPE", "select");
        sq.insert("OutLetType", null, cv);
    }

    public void insertOutLetType(String Outlettype){
        sq=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("outleT_TYPE", Outlettype );
        sq.insert("OutLetType", null, cv);
    }

    public void deleteOutLetType(){
        sq=this.getWritableDatabase();
        sq.execSQL("delete from OutLetType");

    }

    public Cursor getOutletType(){

        sq = this.getReadableDatabase();
        String sqldb_query = "select * from OutLetType  ";
        return sq.rawQuery(sqldb_query, null);
    }

}
