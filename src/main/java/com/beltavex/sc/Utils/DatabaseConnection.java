package com.beltavex.sc.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseConnection extends SQLiteOpenHelper {

    // column additions applied to tables created by earlier database versions
    private static final String Add_DATE_IN_DPRReport = "ALTER TABLE DPRReport ADD COLUMN date text";
    /**
     * SQLite column names ignore case, so GPSProvider and HighAccuracy are the same columns as
     * gpsprovider and highaccuracy in CREATE_TABLE_ATTENDANCE.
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
     * Apart from ConfigInfo and SyncTable, no table has a key or unique constraint, so inserting
     * the same record twice stores two rows.
     */
    private static final String CREATE_TABLE_APPSONO = "CREATE TABLE IF NOT EXISTS APPSONO(SONO text, OrderNo text)";
    private static final String CREATE_TABLE_HierarchyList = "CREATE TABLE IF NOT EXISTS HierarchyList(usercode text, username text, siteid text)";
    /**
     * Price and the pack sizes are real, so unlike the text amount columns elsewhere they sort and
     * compare numerically.
     */
    private static final String CREATE_TABLE_ItemMasterSO = "CREATE TABLE IF NOT EXISTS ItemMasterSO(ItemCode text, ItemName text, Price real, UOM text, ItemGroup text,PackSize real, PackCrateSize real, PackLtr real, ItemSubGroup text,PCSBillingApplicable text,HSNCODE text,EXEMPT integer, Block integer,ProductNature text,Packamount text)";
    private static final String CREATE_TABLE_USERDATA = "create table if not exists UserData(siteid text,dealername text,psrcode text,psrname text,salespersoncode text,beatcode text,beatname text,outletcount text,pricegroup text,acxplantcode text,gstregistrationdate text,inventgstinno text,compositionscheme text,statecode text)";
    private static final String CREATE_TABLE_Location = "CREATE TABLE IF NOT EXISTS Location(CustomerCode text,lat text, long text, post text,ids text)";
    private static final String CREATE_TABLE_HEIRARCHY = "create table if not exists Heirarchy(dealerid text,dealername text,area text,so text,asm text,customercode text,mobileNo text,rsm text)";
    private static final String CREATE_TABLE_postretailerinfo = "create table if not exists postretailerinfo(retailercode text,retailername text,mobile text,channelgroup text,retaileraddress text,email text,contactperson text,gstin text,custGroup text,outletType text)";
    private static final String CREATE_TABLE_Retailerstatus = "create table if not exists RetailerStatus(customercode text ,balance text)";
    /**
     * This creates PSRRetailerMaster. The NewLaunch table comes from CREATE_NewLaunchTABLE.
     */
    private static final String TABLE_NewLaunchNAME = "CREATE TABLE  IF NOT EXISTS  PSRRetailerMaster(RetailerCode text, RetailerName text, MobileNo text, TinNo text, Address text, Area text, PSRCode text, BeatCode text, Latitude real, Longitude real, Outstanding real, SiteCode text, PriceGroup text,RetailerGroup text ,SchemeDiscType integer, Blocked integer, STATE text,CompositeScheme integer,UT integer,GSTINNo text,post text)";
    private static final String MarketReport = "CREATE TABLE  IF NOT EXISTS  MarketReport(psR_name text,plannedcalls text,sO_approvedate text,tls text,amount text,boxqty text)";
    private static final String AddTargetShowList = "Create table  if not exists AddTargetShowList(DealerName text,BeatName text, itemName TEXT,Qty text,mDate text,PSR text,Status text,userCode text,latitude text,longitude text,post text,DealerCode text,PsrCode text,BeatCode text)";

    private static final String CREATE_TABLE_CUSTOMER_MASTER_ALL = "CREATE TABLE IF NOT EXISTS CustomerMasterALL(CustomerCode text, CustomerName text,STATECODE text, COMPOSITESCHEME text, GSTNO text,gstregistrationdate text)";
    private static final String Create_AddNewBeatTable = "CREATE TABLE IF NOT EXISTS AddBeat(beatCode text,beatName text,day int,post int,siteid text,datetime text,createdby text)";
    private static final String Create_EditBeatTable = "CREATE TABLE IF NOT EXISTS EditBeat(beatCode text,beatName text,day int,post int)";
    private static final String TAG = "DatabaseConnection";
    /**
     * Changing the name makes the app open a different, empty file instead of the existing data.
     */
    private static final String DATABASE_NAME = "Safechem.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that hold an older file.
     * Lowering it calls onDowngrade, which throws by default. onCreate runs only when no database
     * file exists yet.
     */
    private static final int DATABASE_VERSION = 9;
    private static final String CREATE_TABLE_RTGS = "create table if not exists Rtgs(usercode text,soname text, dealername text,amount text,date text,Status text,post text,latitude text,longitude text,sitecode text,socode text)";
    private static final String Create_FeedbackTypeTable = "CREATE TABLE IF NOT EXISTS feedbacktype(Feedback_Type text)";
    private static final String CREATE_TABLE_FEEDBACK_PURPOSE = "Create table if not exists feedbackpurpose(Feedback_ID text,Feedback_Type text,Feedback TEXT,Image BLOB,post int,CREATEDDATE text)";
    /**
     * attendancedate has no declared type, so it keeps each value in the form it was inserted.
     */
    private static final String CREATE_TABLE_ATTENDANCE = "create table if not exists Attendance(usercode text,status text,lat text,lon text,attendancedate,post text,usertype text,dataareaid text,datetime text,highaccuracy text,gpsprovider text)";
    private static final String CREATE_TABLE_CIRCULAR = "create table if not exists Circular(fIleName text,Format text)";

    private static final String CREATE_TABLE_ActivityPunching = "create table if not exists ActivityPunching(ActivityId text,ActivityCode text,ActivityPuchDate text,LAT text,LONG text,post text,remark text,userCode text)";
    private static final String CREATE_TABLE_ActivityPunchingSpinner = "create table if not exists ActivityPunchingSpinner(code text,description text)";
    private static final String CREATE_TABLE_AttendanceMaster = "create table if not exists AttendanceMaster(AttendanceCode text,Description text)";

    /**
     * The table is spelled SecondaryTargetAchvmnet, and queries must use that spelling rather than
     * the constant's.
     */
    private static final String CREATE_TABLE_SecondaryTargetAchvment = "create table if not exists SecondaryTargetAchvmnet(dealercode text,itemname text,qty text,achievment text,so text,mdate text,targetmt text,achmt text,sitecode text)";
    private static final String CREATE_TABLECHANNELTYPE = "Create table if not exists ChannelType(channelcode text,channelname text)";
    private static final String CREATE_TABLE_SecondaryTargetAchvmentReport = "create table if not exists SecondaryReport(itemName text,qty text,achievment text,sitecode text)";
    private static final String CREATE_TABLE_PSRDEALER = "create table if not exists PsrDealerName(dealername text,psrname text)";
    private static final String CREATE_TABLE_TargetLine = "create table if not exists TargetLine(usercode text,targetmonth text,productgroup text,targetqty text,achqty text,targetmt text,achmt text,sitecode text)";
    private static final String CREATE_TABLE_OutLetType = "CREATE TABLE IF NOT EXISTS OutLetType(outleT_TYPE text) ";
    /**
     * customergroupname has no declared type and stores values as given. The trailing semicolon is
     * accepted by execSQL.
     */
    private static final String CREATE_TABLE_CUSTOMER_GROUP_MASTER = "CREATE TABLE IF NOT EXISTS customerGroupMaster(customergroupcode TEXT, customergroupname);";
    /**
     * This creates the Line table that Add_ltr_IN_Line alters.
     */
    private static final String CREATE_TABLEPRICEGROUP = "Create table if not exists Line(producT_SUBCATEGORY text, producT_NICKNAME text, qty text, amount text,ltr text)";
    /**
     * Amounts and quantities are stored as text, so ORDER BY or MAX compares them as strings:
     * "100" sorts before "20". Cast them in the query when numeric order matters.
     */
    private static final String CREATE_TABLEOrderSummary = "CREATE TABLE IF NOT EXISTS OrderSummary(psR_CODE TEXT, customeR_CODE TEXT, customeR_NAME TEXT, boxqty TEXT, amount TEXT,sO_APPROVEDATE TEXT,ltr TEXT);";
    private static final String CREATE_TABLEOrderSummaryLine = "CREATE TABLE IF NOT EXISTS OrderSummaryLine(customeR_code TEXT, producT_subcategory TEXT, box TEXT, ltr TEXT, amount TEXT);";

    private static final String CREATE_NewLaunchTABLE = "Create table  IF NOT EXISTS NewLaunch (BrandName text, Moleculeame text,Category text,images BLOB);";
    private static final String CREATE_TABLE_PSRINVOICE_SUMMERY = "CREATE TABLE IF NOT EXISTS PSRInvoiceSummary(PSRCode text,CustomerCode text,CustomerName text,invoiceNo text,invoiceApprovedate text,Box text,amount text)";
    private static final String CREATE_TABLE_DPRReport = "CREATE TABLE IF NOT EXISTS DPRReport(distributor text,so text, beatname text, customeR_NAME text,productname text,qty text,status text ,tc text,pd text,tls text,tlsd text,remark text ,ltr text,date text)";
    private static final String CREATE_TABLE_JOINT_WORKING = "CREATE TABLE IF NOT EXISTS JOINTWORKING(jointid text, usercode text, workingwith text,starttime text,endtime text,post text)";

    private static final String CREATE_TABLE_PSRBeatMasterALL = "CREATE TABLE IF NOT EXISTS PSRBeatMasterALL(PSRCode text, BeatCode text, BeatName text, BeatDay integer, CustomerCode text, NoOfRetailer integer,Blocked integer,sitecode text)";

    private static final String CREATE_TABLE_PSRRETAILER_MASTER_ALL = "CREATE TABLE IF NOT EXISTS PsrRetailerMasterALL (RetailerCode text, RetailerName text, MobileNo text, TinNo text, Address text, Area text, PSRCode text, BeatCode text,City text, Latitude real, Longitude real, Outstanding real, SiteCode text, PriceGroup text,RetailerGroup text ,SchemeDiscType integer, Blocked integer, STATE text,CompositeScheme integer,UT integer,GSTINNo text,channelgroupname text,customergroupname text,Post text,PaymentTerm text,ContactPersonName text,DistanceFromDistributor text, PinCode text,Email text,GSTREGISTRATIONDATE text)";
    /**
     * _id integer primary key is an alias for the rowid, so inserting null assigns the next id.
     * ntext is not a SQLite type name, but it contains TEXT, so those columns get text affinity.
     * The tab before text in Area is ordinary whitespace.
     */
    private static final String ConfiginoTable =
            "CREATE TABLE IF NOT EXISTS [ConfigInfo] (_id integer primary key, MobileNo ntext, RecId ntext, userId text, UserPassword text,UserType integer," +
                    "userCode text, UserName text, state text, Area\ttext,Blocked integer,Modified integer,LoginType integer,ProjectType integer, LastSyncDate text," +
                    "userstatus int, DataAreadID text );";
    /**
     * TableId is likewise the rowid alias and is filled in automatically when inserted as null.
     */
    private static final String Synctable = "CREATE TABLE IF NOT EXISTS [SyncTable] (TableId integer primary key, TableName text, TableVersion real, SyncCreatedRecID ntext, SyncModifyRecID ntext);";
    private static final String CREATE_TABLECOMPETITORTYPE =
            "CREATE TABLE  IF NOT EXISTS competitorType(CompetitorType text);";
    private static final String CREATE_TABLECOMPETITORDETAIL =
            "CREATE TABLE IF NOT EXISTS competitordetailfrag(competitorname text," +
                    "competitordetail text,image BLOB);";
    private static final String CREATE_TABLEBRANDINGFRAG =
            "CREATE TABLE  IF NOT EXISTS brandingfrag(branding text,sampling text);";

    private static final String CREATE_TABLE_PSRRSM = "CREATE TABLE IF NOT EXISTS PSRRSM(rsm text)";
    private static final String create_Table_report_filter =
            " CREATE TABLE IF NOT EXISTS reportfiler(dealercode text,dealername text,  socode " +
                    "text,  soname text,  psrCode " +
                    "text,  psrName text,  beatCode text,  beatName text);";
    private static final String CREATE_TABLE_TableData = "create table if not exists TableData(salesCytd text ,saleslsm text,saleslytd text,salescm text,salespersoncode text,siteid text)";
    private static final String CREATE_TABLE_PieChartData = "create table if not exists PieChartData(salesCytd text ,saleslsm text,saleslytd text,salescm text,salespersoncode text,siteid text)";
    private static final String CREATE_TABLE_bARcHARTdATA = "create table if not exists BarChartData(so text,cmtarget text, lmtarget text, llmtarget text,cmachivement text,lmachivement text,llmachivement text)";
    private static final String CREATE_TABLE_DSR_DISTRIBUTOR = "CREATE TABLE IF NOT EXISTS DSRDIST(siteid text, name text)";

    /**
     * This creates the statusreport table.
     */
    private static final String CREATE_TABLESalesComparison = "CREATE TABLE IF NOT EXISTS statusreport(retailername text,  beatname text,  status text, time text);";
    private static final String CREATE_TABLE_userlog = "CREATE TABLE IF NOT EXISTS userlog (logid text, syncdate text,syncvrsn text, manufacturer text, model text, osversion text, logstat text,post text,tablename text)";

    // create a singleton connection
    private static DatabaseConnection mInstance = null;
    String sqldb_message = "";
    String sqldb_query;
    SQLiteDatabase sq;
    private Context ctx;

    public DatabaseConnection(Context ctx) {
        // A null CursorFactory selects the default cursors. The file is opened on the first
        // getReadableDatabase or getWritableDatabase call, not here.
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = ctx;
    }

    // get singleton object
    public static DatabaseConnection getInstance(Context contex) {
        if (mInstance == null) {
            mInstance = new DatabaseConnection(contex);
        }
        return mInstance;
    }

    /**
     * SQLiteOpenHelper calls this once, for a new file, inside a transaction. If any statement
     * throws, every table is rolled back and the version stays unset, so the next open retries
     * from scratch.
     */
    @Override
    public void onCreate(SQLiteDatabase sq) {
        // This assignment happens only on the open that creates the file. Opening an existing
        // database does not reach it.
        this.sq = sq;
        // No table here refers to another, so the order of these statements does not matter. IF
        // NOT EXISTS lets a repeated run leave existing tables and their rows untouched.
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
        this.sq.execSQL(CREATE_TABLE_bARcHARTdATA);
        this.sq.execSQL(CREATE_TABLE_TargetLine);
        this.sq.execSQL(CREATE_TABLE_RTGS);
        this.sq.execSQL(CREATE_TABLE_SecondaryTargetAchvment);
        this.sq.execSQL(create_Table_report_filter);
        this.sq.execSQL(CREATE_TABLE_SecondaryTargetAchvmentReport);
        this.sq.execSQL(CREATE_TABLEPRICEGROUP);
        this.sq.execSQL(MarketReport);
        this.sq.execSQL(CREATE_TABLEOrderSummary);
        this.sq.execSQL(CREATE_TABLE_ActivityPunching);
        // This constant and CREATE_TABLE_LAST_VISIT_RETAILER are declared after this method, but
        // as compile-time constant strings they already hold their values when onCreate runs.
        this.sq.execSQL(CREATE_TABLE_ActivityPunchingOrder);
        this.sq.execSQL(CREATE_TABLE_ActivityPunchingSpinner);
        this.sq.execSQL(CREATE_TABLESalesComparison);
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

    private static final String CREATE_TABLE_LAST_VISIT_RETAILER = "CREATE TABLE IF NOT EXISTS LASTVISITRETAILER(shopStatus text, statusid text, statusDate text,createdby text,qty text,productname text,remark text)";
    /**
     * The embedded newlines and padding are plain whitespace to SQLite.
     */
    private static final String CREATE_TABLE_ActivityPunchingOrder = "create table if not exists ActivityPunchingOrder( activityId text,activityCode text,siteCode text,activityPuchDate text,\n" +
            "                                                 dataareaid text,lat text,aLong text,recid text,transactionid text, \n" +
            "                                                modifieddatetime text,createddatetime text)";

}
