package com.beltavex.sc.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.util.Log;
import com.beltavex.sc.Activities.BeatDetails;
import com.beltavex.sc.Fragments.PSRBeatList;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SQLite query and insert helpers for PSR summaries, beats, retailers,
 * competitors, branding assets and sales orders.
 */
public class DatabaseConnection  extends SQLiteOpenHelper {

    // Strings
    String sqldb_message="";
    String sqldb_query;


    /**
     * Reassigned by each method to the database it last opened.
     */
    SQLiteDatabase sq;


    public Cursor getPsrSummaryData(){

        sq = getReadableDatabase();

        // The case pads amounts rounded to one decimal: for 12.5, position length('12.5')-1 = 3
        // holds '.', so '12.5' || 0 gives '12.50', while 12.25 stays as is. SQLite column names
        // ignore case, so amount and Amount name the same column. Every row gets _id 1, so the
        // column cannot tell rows apart.
        return sq.rawQuery("select 1 _id,PSRCODE,CustomerCode,CustomerName,\n" +
                "case when substr(amount,length(ROUND(amount,2))-1,1) = '.' then CAST(ROUND(amount,2) AS nvarchar(12)) || 0 else cast(ROUND(amount,2) as nvarchar(12)) end AS amount,\n" +
                "BoxQty,\n" +
                "case when substr(amount,length(ROUND(amount,2))-1,1) = '.' then CAST(ROUND(amount,2) AS nvarchar(12)) || 0 else cast(ROUND(amount,2) as nvarchar(12)) end AS amount,\n" +
                "SO_APPROVEDATE,TLS,LTR,Amount,BoxQty from PSRReportSummary ",null);
    }


    public Cursor fetchPsrBeatList(){
        sq = getReadableDatabase();
        // LEFT joins keep beats that have no retailers, with NoOfRetailer 0.
        return sq.rawQuery("SELECT 1 _id,A.PSRCode,A.BeatCode,B.Discription as BeatDayName,A.BeatName,A.sitecode Customer_Code,C.CustomerName,  \n" +
                "                Count(Distinct RetailerCode)as NoOfRetailer,C.STATECODE, C.COMPOSITESCHEME, C.GSTNO   \n" +
                "                    from PSRBeatMaster A   \n" +
                "                                LEFT Join PSRRetailerMaster D on A.PSRCode = D.PSRCode and A.BeatCode = D.BeatCode  and A.sitecode = D.SiteCode  \n" +
                "                                 LEFT Join WeekMaster B on A.BeatDay = B.DayCode  \n" +
                "                                 LEFT Join CustomerMaster C on A.sitecode = C.CustomerCode  Group by   \n" +
                "                                 A.PSRCode,A.BeatCode,B.Discription,A.BeatName,A.sitecode ,C.CustomerName\n",null);
    }


    public Cursor fetchPsrBeatList(String SearchName) {
        sq = getReadableDatabase();
        String sql= "SELECT 1 _id,A.PSRCode,A.BeatCode,B.Discription as BeatDayName,A.BeatName,A.sitecode Customer_Code,C.CustomerName,  \n" +
                "                Count(Distinct RetailerCode)as NoOfRetailer,C.STATECODE, C.COMPOSITESCHEME, C.GSTNO   \n" +
                "                    from PSRBeatMaster A   \n" +
                "                                LEFT Join PSRRetailerMaster D on A.PSRCode = D.PSRCode and A.BeatCode = D.BeatCode  and A.sitecode = D.SiteCode  \n" +
                "                                 LEFT Join WeekMaster B on A.BeatDay = B.DayCode  \n" +
                "                                 LEFT Join CustomerMaster C on A.sitecode = C.CustomerCode where A.BeatName like ? Group by   \n" +
                "                                 A.PSRCode,A.BeatCode,B.Discription,A.BeatName,A.sitecode ,C.CustomerName" ;

        // The % wrapping matches anywhere in BeatName; an empty search matches every non-null
        // name, and a null one becomes the text "null".
        return sq.rawQuery(sql,new String[]{"%" + SearchName + "%"});
    }


    /**
     * Returns the current ddMMyyHHmmss timestamp followed by the first number from 1 to 100 this
     * PSR has no BeatCode for, e.g. the twelve timestamp digits then "3" when 1 and 2 are taken.
     * Existing codes are compared as the bare numbers. Gives "" when all 100 are used or a query
     * throws, with the message kept in sqldb_message.
     */
    public String fetchNewPsrBeatList(String psrCodeText) {

        sq = getReadableDatabase();

        // Looks for the first beat number (1..100) not yet used by this PSR
        for (int i = 1; i <= 100; i++){

            try {
                String beatCode = String.valueOf(i);

                sqldb_query ="SELECT * from PSRBeatMaster where PSRCode = ? and BeatCode=? ;";

                // String.valueOf turns a null psrCodeText into the text "null" rather than
                // failing.
                Cursor c1 = sq.rawQuery(sqldb_query,new String[]{String.valueOf(psrCodeText), beatCode});

                if (c1 != null) {
                    int count = c1.getCount();

                    if(count > 0){

                        continue;

                    }else{

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyHHmmss");
                        String datetime = simpleDateFormat.format(new Date());

                        return datetime + beatCode;
                    }
                }
                else{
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

        // Only rows with post=0 come back; insertNewBeat stores whatever flag it is given.
        return sq.rawQuery("select * from AddBeat where post=0",null);
    }


    public Cursor fetchSearchPSRRetailerDetail(String SearchName, String ChannelType) {
        sq = getReadableDatabase();

        // Only ShopStatusEntry rows whose statusdate equals this yyyy-MM-dd text join, so statuses
        // from earlier days are ignored.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        Cursor mCursor = null;

        try {
            // Status codes 1 to 4 map to fixed labels. Code 5 becomes Working when
            // SalesOrderHeader has no order for the retailer, else Open when any unapproved order
            // exists, else Done when an approved one exists. So a retailer with both kinds shows
            // Open, and any other code, or no status row for today, gives null in TinNo.
            sqldb_query = "SELECT 1 _id, A.RetailerCode,A.customergroupname ,A.RetailerName, A.MobileNo, " +
                    " A.Outstanding, A.PriceGroup, A.RetailerGroup, A.SchemeDiscType,A.CompositeScheme,A.SiteCode," +
                    "A.Blocked,A.Address,case when S.StatusCode=1 then 'Shop Closed'" +
                    "when S.StatusCode=2 then 'No Order'  when S.StatusCode=3 then 'Owner Not Present' " +
                    "when S.StatusCode=4 then 'Outstanding'when S.StatusCode=5 and " +
                    "(select count(*) from SalesOrderHeader A1 where A1.CustomerCode = A.RetailerCode and s.statusdate='"+currentDate+"' )=0 then 'Working' " +
                    "when  S.StatusCode=5  and (select count(*) from SalesOrderHeader A1 where A1.CustomerCode = A.RetailerCode and A1.Approved = 0  and s.statusdate='"+currentDate+"' ) > 0" +
                    " then 'Open'  when  S.StatusCode=5  and (select count(*) from SalesOrderHeader A1 where A1.CustomerCode = A.RetailerCode and A1.Approved = 1 and s.statusdate='"+currentDate+"'  )" +
                    " > 0 then 'Done' end as TinNo,A.STATE,A.UT,max(S.StatusDateTime) as StatusDateTime   from PSRRetailerMaster A left outer join ShopStatusEntry S on A.RetailerCode=S.CustomerCode and s.statusdate='"+currentDate+"' " +
                    "  where A.BeatCode =? and RetailerName Like " +
                    " ? " +
                    "    group by A.RetailerCode,A.RetailerName order by A.RetailerName ";
            // The first argument is matched exactly against A.BeatCode and the second is wrapped
            // in % and matched against RetailerName, whatever the parameter names say. StatusCode
            // stands beside max(StatusDateTime) in a grouped query, so SQLite takes it from the
            // row with the latest time.
            mCursor = sq.rawQuery(sqldb_query, new String[]{String.valueOf(SearchName), "%" + ChannelType + "%"});
        } catch (SQLiteException e) {
            sqldb_message = e.getMessage();
        }

        // Null when the query raised SQLiteException; the message is left in sqldb_message.
        return mCursor;
    }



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

        // Only rows with post=0 come back; insertEditBeat stores whatever flag it is given.
        return sq.rawQuery("select * from EditBeat where post=0",null);
    }

    public void insertChannelTypeFirstValue() {

        sq = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("channelcode", "sel001");
        values.put("channelname", "select");

        sq.insert("ChannelType", null, values);
    }

    public void insertChannelType(String Code, String ChannelCode) {

        sq = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("channelcode", Code);
        values.put("channelname", ChannelCode);

        sq.insert("ChannelType", null, values);
    }


    /**
     * Sorted by name and carries _id; fetchDistrubtorList1 returns the same columns unsorted and
     * without _id.
     */
    public Cursor fetchDistrubtorList(){

        sq = getReadableDatabase();

        return sq.rawQuery("SELECT 1 _id, CustomerCode,CustomerName from CustomerMaster order by CustomerName",null);
    }

    public Cursor fetchDistrubtorList1(){

        sq = getReadableDatabase();

        return sq.rawQuery("SELECT  CustomerCode,CustomerName from CustomerMaster ",null);
    }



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



    public Cursor getRetailetrInfo(String retailercode) {
        Cursor mCursor = null;

        try {

            sq = getReadableDatabase();

            // The * returns the columns of every joined table, so names listed after it appear
            // twice in the cursor.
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

        // Null when the query raised SQLiteException.
        return mCursor;
    }

    // PSR report summary

    public void insertPsrSummary(String pPSRCode, String CustomerCode, String CustomerName, String Amount, String BoxQty, String pSO_APPROVEDATE, String pTLS, String pLTR) {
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

        // Clears every row; there is no filter.
        sq.execSQL("delete from PSRInvoiceSummary ");

    }


    public void deleteInvoiceLinePsrSummary() {
        sq = getWritableDatabase();

        sq.execSQL("delete from Line ");

    }


    public void insertCompetitorType( String competitorType) {

        sq = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("CompetitorType", competitorType);

        sq.insert("competitorType", null, values);

    }

    public Cursor getCompetitorType() {

        sq = getWritableDatabase();

        // UNION ALL adds a 'SELECT' placeholder row; DISTINCT collapses repeated types.
        return sq.rawQuery("select 'SELECT' as CompetitorType union all  select distinct CompetitorType from competitorType",null);
    }


    // Competitor details

    public void insertCompetitorDetail(String CompetitorCode, String CompetitorDetail, Bitmap pCompetitorImage, String psrCode, String pcompetitorid, String RetailerCose) {

        byte[] imageInByte = null;

        // A null bitmap stores a null Image; otherwise the image goes in as JPEG at quality 75.
        if (pCompetitorImage != null) {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            pCompetitorImage.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            imageInByte = stream.toByteArray();
        }

        // Failures are printed and swallowed, so the caller cannot tell whether the row was
        // written.
        try {

            sq = getWritableDatabase();

            // kk is the 1 to 24 hour field, so just after midnight the hour reads 24, not 00; the
            // id is pcompetitorid followed by these 14 digits.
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
            // Reads the static PSRBeatList.customerCodeText, which must hold the current site
            // before this runs.
            values.put("SiteId", PSRBeatList.customerCodeText);
            values.put("Post", 0);
            sq.insert("CompetitorDetail", null, values);

        }catch (SQLiteException e) {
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

        sq = getWritableDatabase();

        ContentValues values = new ContentValues();

        sqldb_message = "";

        try {

            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("ddMMyyyykkmmss");
            String datetime2 = simpleDateFormat2.format(new Date());

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            String datetime = simpleDateFormat.format(new Date());

            // MMM gives the month name of the default locale, so the SubmittedDate text varies
            // with device language.
            simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            String datetimenew = simpleDateFormat.format(new Date());


            // BEGIN IMMEDIATE takes the write lock before the inserts, so on SQLiteException the
            // rollback below discards both rows together.
            sqldb_query="BEGIN IMMEDIATE TRANSACTION";

            sq.execSQL(sqldb_query);



            // Both rows share one AssetsId, pBrandingId plus the kk timestamp, and differ only by
            // Id 1 and 2.
            sqldb_query="Insert into PSRMarketAssets(AssetsId, Id, AssetsName, AssstsVal, SubmittedDate, CustomerCode, PSRCode, Post)"+
                    " values(?,1,'Is Branding Required in this Outlet?',?,?,?,?,0)";
            sq.execSQL(sqldb_query, new Object[]{pBrandingId + datetime2, PrimaryDisplay, datetimenew, Securitycode, psrCode});

            sqldb_query="Insert into PSRMarketAssets(AssetsId, Id,AssetsName, AssstsVal, SubmittedDate, CustomerCode, PSRCode, Post)"+
                    " values(?,2,'Is Sampling required in this outlet ?',?,?,?,?,0)";
            sq.execSQL(sqldb_query, new Object[]{pBrandingId + datetime2, SampleDistribution, datetimenew, Securitycode, psrCode});


            sqldb_query="COMMIT TRANSACTION";

            sq.execSQL(sqldb_query);


        }  catch (SQLiteException e) {

            sqldb_query="RollBack";

            sq.execSQL(sqldb_query);


        }

    }


    public Cursor getBrandingFrag() {

        sq = getReadableDatabase();

        return sq.rawQuery("select * from PSRMarketAssets where Post=0",null);
    }


    public Cursor getLocation() {

        sq = getReadableDatabase();

        return sq.rawQuery("select * from Location where Post=0",null);
    }


    // Retailer card to post

    public void insertPostRetailerInfo(String pRetailerCode, String pRetailerName, String pMobileNo,
                                       String pChannelGroupName, String pRetailerAddress,
                                       String pEmail, String pContactPerson, String pGstinNo,
                                       String custGroup, String outletType) {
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

        // Rows with the highest isDefault come first.
        return sq.rawQuery("select * from PriceGroup order by isDefault desc",null);
    }


    public Cursor getChannelType() {

        sq = getReadableDatabase();

        return sq.rawQuery("select * from ChannelType",null);
    }

    public void insertNewRetailerCard(String  retailercode, String retailername, String mobileno, String address, String area, String pincode, String contactpersonname, String email, String gstinno, String priceGroupName, String channelGroupName, String customergroupname, String statename, String longitude, String latitude, String PSRCode,String CustGroupCode, String OutletCode) {

        sq = getWritableDatabase();

        String selectQuery = "Select * from PSRRetailerMaster where RetailerCode=?";

        Cursor c = sq.rawQuery(selectQuery, new String[]{String.valueOf(retailercode)});
        if (c != null) {
            int count = c.getCount();

            // An existing retailer code only gets a new name and Post reset to 0; every other
            // argument is ignored in that case.
            if(count > 0){
                // Retailer code already exists: update its name

                String updateQuery = " Update PSRRetailerMaster set RetailerName = ?,Post = 0  where RetailerCode = ?";

                sq.execSQL(updateQuery, new Object[]{retailername, retailercode});

            }else{

                // priceGroupName and customergroupname must each match a row: on an empty cursor
                // getString(0) below throws and nothing is inserted.
                Cursor c1 = sq.rawQuery("select PriceGroupCode from PriceGroup where PriceGroupName = ?",
                        new String[]{String.valueOf(priceGroupName)});


                Cursor c2 = sq.rawQuery("select customergroupcode from customerGroupMaster where customergroupname = ?",
                        new String[]{String.valueOf(customergroupname)});

                c1.moveToFirst();
                c2.moveToFirst();


                // Insert new retailer

                String insertQuery = "Insert into PSRRetailerMaster(RetailerCode, RetailerName, MobileNo," +
                        " GSTINNo, Address, Area, PSRCode, BeatCode, Latitude, Longitude, " +
                        " Outstanding, SiteCode, PriceGroup, RetailerGroup ,SchemeDiscType," +
                        "PinCode,City, ContactPersonName, DistanceFromDistributor, Email, " +
                        "channelgroupname, customergroupname, PaymentTerm,  STATE ,CompositeScheme ,UT ," +
                        "TinNo,Blocked,Post,CUST_GROUP ,OUTLET_TYPE) values(?,?,?,?,?,?,?,?,?,?," +
                        "0,?,?,'','',?,?,?,'',?,?,?,'',?,0,0,'',0,0,?,?)";
                // Arguments bind in placeholder order, 21 in all; area fills both Area and City.
                // BeatCode and SiteCode come from the static BeatDetails.beatCode and
                // PSRBeatList.customerCodeText, which must be set first.
                sq.execSQL(insertQuery, new Object[]{retailercode, retailername, mobileno, gstinno, address, area, PSRCode,
                        BeatDetails.beatCode, latitude, longitude, PSRBeatList.customerCodeText, c1.getString(0),
                        pincode, area, contactpersonname, email, channelGroupName, c2.getString(0), statename,
                        CustGroupCode, OutletCode});


            }
        }

    }


    public Cursor getPostRetailerInfo() {

        sq = getReadableDatabase();

        return sq.rawQuery("select * from postretailerinfo",null);
    }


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
        Cursor cu = null;

        try {

            sq = getReadableDatabase();

            // Approved orders, newest approval first, come before open ones, newest SODate first;
            // only OrderType 1 counts. LtrQty uses the same one-decimal padding as the PSR
            // summary.
            sqldb_query= "SELECT 1 _id,OrderNo,OrderDate,case when substr(OrderAmount,length(ROUND(OrderAmount,2))-1,1) = '.' then CAST(ROUND(OrderAmount,2) AS nvarchar(12)) || 0 else cast(ROUND(OrderAmount,2) as nvarchar(12)) end AS  OrderAmount, Approved,'APPR' as ApprovedStatus,(Select ROUND(Sum(Qty),2) from SalesOrderLine where OrderId =A.OrderNo) as BoxQty,(Select case when substr(Sum(ltr),length(ROUND(Sum(ltr),2))-1,1) = '.' then CAST(ROUND(Sum(ltr),2) AS nvarchar(12)) || 0 else cast(ROUND(Sum(ltr),2) as nvarchar(12)) end AS  LtrQty   from   SalesOrderLine where OrderId =A.OrderNo) as LtrQty  FROM (SELECT OrderId as OrderNo,SODate as OrderDate,Approved,ROUND(Sum(SOValue),2) as OrderAmount  from SalesOrderHeader  where CustomerCode=?"
                    + "  and Approved=1 and OrderType=1 group by OrderId,SODate,Approved Order by ApproveDate Desc)A   UNION   ALL   SELECT 1 _id,OrderNo,OrderDate,case when substr(OrderAmount,length(ROUND(OrderAmount,2))-1,1) = '.' then CAST(ROUND(OrderAmount,2) AS nvarchar(12)) || 0 else cast(ROUND(OrderAmount,2) as nvarchar(12)) end AS  OrderAmount, Approved,'OPEN' as ApprovedStatus,(Select ROUND(Sum(Qty),2) from SalesOrderLine where OrderId =B.OrderNo) as BoxQty,(Select case when substr(Sum(ltr),length(ROUND(Sum(ltr),2))-1,1) = '.' then CAST(ROUND(Sum(ltr),2) AS nvarchar(12)) || 0 else cast(ROUND(Sum(ltr),2) as nvarchar(12)) end AS  LtrQty   from   SalesOrderLine where OrderId =B.OrderNo) as LtrQty FROM (SELECT OrderId as OrderNo,SODate as OrderDate,Approved, ROUND(Sum(SOValue),2) as OrderAmount from SalesOrderHeader  where CustomerCode=?"
                    + "  and Approved=0 and OrderType=1 group by OrderId,SODate,Approved Order by SODate Desc)B ";

            String retailerCode = String.valueOf(BeatDetails.retailerCode);
            // Both placeholders bind the static BeatDetails.retailerCode, which String.valueOf
            // turns into "null" when unset.
            cu = sq.rawQuery(sqldb_query, new String[]{retailerCode, retailerCode});

            return cu;
        } catch (Exception e) {
            Log.e("Database", "getOrderAllList: ",e );
        }
        // Null when the query threw.
        return cu;
    }


    // Item group spinners


    public Cursor getSpinnerPsrOrder() {

        Cursor c = null;

        try {
            sq = getReadableDatabase();

            // UNION removes duplicates and the ORDER BY sorts the whole result, so '-Select-'
            // leads only because '-' sorts before letters and digits. itemgroup<>'null' drops the
            // literal text 'null', and SQL NULL groups fail the comparison too.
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

            // Same ordering and null rules as getSpinnerPsrOrder, over ItemMasterSO.
            String query = "Select 1 as _id, '-Select-' as ItemGroup Union " +
                    "SELECT Distinct 1 _id, A.ItemGroup from ItemMasterSO A " +
                    "where A.ProductNature = 'FG' and itemgroup<>'null'  order by A.ItemGroup\n";


            c = sq.rawQuery(query, null);


        } catch (Exception e) {
            sqldb_message = e.getMessage();
        }

        return c;
    }




}
