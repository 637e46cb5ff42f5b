package com.beltavex.sc.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.beltavex.sc.Activities.Splash;
import com.beltavex.sc.Activities.asmSoLogin.AsmSoActivity;
import com.beltavex.sc.Fragments.OrderListFrag;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper for the app's local SQLite tables, with insert, query and delete methods grouped by
 * report. Every method reassigns the shared fields sq, sqldb_query and sqldb_message, so they hold
 * only whatever the most recent call left in them.
 */
public class DatabaseConnection extends SQLiteOpenHelper {
    SQLiteDatabase sq;         // sqlite databse intialization
    String sqldb_query;       // query
    String sqldb_message="";

    //<editor-fold desc="Market Report">
    public void insertMarketReport(String psrName, String plannedcalls, String soapprovedate , String tls, String amount, String boxqty){
        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("psR_name",psrName);
        cv.put("plannedcalls",plannedcalls);
        cv.put("tls",tls);
        cv.put("amount",amount);
        cv.put("boxqty",boxqty);
        cv.put("sO_approvedate",soapprovedate);
        // SQLiteDatabase.insert returns -1 for a row it could not write instead of throwing. The
        // insert helpers keep that value only in a local, so callers get no signal that a row
        // failed.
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

    public Cursor getTableDataReport(String salesPersonCode){
        sq = this.getReadableDatabase();
        String[] args = null;
        // "ALL" sums every row into one formatted row. Any other value is matched against siteid
        // and returns the raw per-row values. A null argument throws on equals.
        if(salesPersonCode.equals("ALL")){
            // Each CASE pads a one-decimal rounded sum to two decimals. For a sum of 1234.5, ROUND
            // gives "1234.5" with length 6, and substr at position 5 is '.', so a 0 is appended to
            // give "1234.50". A sum of 1234.56 has a digit at that position and is left as it is.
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
        // An aggregate with no GROUP BY returns exactly one row even when nothing matches. In that
        // case the sums, and so the formatted targetmt, are NULL.
        if(sitecode.equals("ALL")){
            sqldb_query =  "select sum(qty), case when substr(sum(targetmt),length(ROUND(sum(targetmt),2))-1,1) = '.' \n" +
                    "then CAST(ROUND(sum(targetmt),2) AS nvarchar(12)) ||\n" +
                    " 0 else cast(ROUND(sum(targetmt),2) as nvarchar(12)) end AS  targetmt,sum(achmt),sum(achievment) from  SecondaryTargetAchvmnet";
        }
        else {
            sqldb_query = "select sum(qty), case when substr(sum(targetmt),length(ROUND(sum(targetmt),2))-1,1) = '.' \n" +
                    "then CAST(ROUND(sum(targetmt),2) AS nvarchar(12)) ||\n" +
                    " 0 else cast(ROUND(sum(targetmt),2) as nvarchar(12)) end AS  targetmt,sum(achmt),sum(achievment) from  SecondaryTargetAchvmnet where sitecode=?";
            args = new String[]{sitecode};
        }
        return sq.rawQuery(sqldb_query, args);
    }

    public Cursor getGetTargetText(String sitecode){
        sq = this.getReadableDatabase();
        String[] args = null;
        if(sitecode.equals("ALL")){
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
        // Returns only rows still at Post '0'. updatePunchingActivity sets Post to 2, which
        // removes a row from this result.
        final Cursor cursor = sq.rawQuery("select * from ActivityPunching  where Post='0' ", null);

        return cursor;
    }

    //<editor-fold desc="Activity Punching">
    public void insertActivityPunching( String ActivityPuchDate,  String ActivityCode,String ActivityId,  String Remark,  String LAT, String LONGG,  String Post){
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
        String sql = "Delete from ActivityPunching";
        sq.execSQL(sql);
    }

    public Cursor getActivityPunchingorder(){
        sq = this.getReadableDatabase();
        // A constant _id column is added because CursorAdapter needs a column with that name.
        // Every row carries the same value, 1.
        sqldb_query= "Select 1 _id ,activityCode,remark,activityPuchDate from ActivityPunchingOrder ";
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
        // The 'SELECT' placeholder row is always included. UNION ALL keeps it even if the table
        // holds the same pair, and DISTINCT only collapses duplicate code/description pairs inside
        // the table.
        final Cursor cursor = sq.rawQuery("select 'SELECT' as code," +
                "'SELECT' as description " +
                "union all " +
                "select distinct code,description from ActivityPunchingSpinner ", null);

        return cursor;

    }
    public void updatePunchingActivity(String ActivityId){
        sq = this.getWritableDatabase();
        String sql = "UPDATE ActivityPunching SET Post = 2 WHERE ActivityId =?";
        // Post 2 is the value that excludes the row from getActivityPunching's Post='0' filter.
        sq.execSQL(sql, new Object[]{String.valueOf(ActivityId)});
    }


    public Cursor getActivityPunching1(){
        sq = this.getReadableDatabase();
        // The inner join drops punches whose ActivityCode has no match in ActivityPunchingSpinner.
        // A code listed more than once there repeats the punch row once per match.
        final Cursor cursor = sq.rawQuery("select 1 _id, A.remark,A.ActivityPuchDate ," +
                "B.description from ActivityPunching A inner join  ActivityPunchingSpinner B on A.ActivityCode=B.code", null);
        return cursor;
    }

    //</editor-fold>
    public Cursor  fetchorderlinenos(String orderId) {
        sq = this.getReadableDatabase();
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
        final Cursor cursorProduct = sq.rawQuery("select * from SyncTable ", null);

        return cursorProduct;
    }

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
        // Works as an upsert keyed on tablename. update returns the number of rows changed, and an
        // insert happens only when that number is zero. Existing rows for that tablename are
        // overwritten, including post.
        if (sq.update("userlog", cv, "tablename=?", new String[]{tablename}) <= 0) {
            // no row updated, so insert
            sq.insert("userlog", nullColumnHack, cv);
        }
    }
    public Cursor getlog() {
        sq = this.getReadableDatabase();
        // Rows start at whatever post the caller passes to insertlog. updateSyncLog sets post to
        // 1, which excludes the row from this result.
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
    public Cursor getOrderListByDate(String date){
        sq = this.getWritableDatabase();
        Date day= new Date();
        String todaydate = new SimpleDateFormat("yyyy-MM-dd").format(day);
        // Lines are deleted before their headers because the line deletes find their
        // OrderId/INDENT_NO through the header table. If the headers were removed first, the
        // subquery would match nothing and the lines would remain.
        String query="delete from SalesOrderLine where OrderId in (select OrderId from SalesOrderHeader where Approved ='1'and Post= '1' and SODate!=?)";
        sq.execSQL(query, new Object[]{String.valueOf(date)});

        String qry="delete from ACXPURCHINDENTLINE where INDENT_NO in (select INDENT_NO from ACXPURCHINDENTHEADER where Post=1 and STATUS=1 and INDENT_text!=? )";
        sq.execSQL(qry, new Object[]{String.valueOf(date)});

        String query1="delete from SalesOrderHeader where Post=1 and Approved=1 and SODate!=?";
        sq.execSQL(query1, new Object[]{String.valueOf(date)});

        String query2="delete from ACXPURCHINDENTHEADER where Post=1 and STATUS=1 and INDENT_text!=?";
        sq.execSQL(query2, new Object[]{String.valueOf(date)});

        // This delete compares against the device's current date in yyyy-MM-dd format, not against
        // the date argument.
        String query3="delete from ShopStatusEntry where Post=1  and StatusDate!=?";
        sq.execSQL(query3, new Object[]{todaydate});

        String query4="delete from SalesOrderLine where OrderId in (select OrderId from SalesOrderHeader where Approved ='0'and Post= '0' and SODate!=?)";
        sq.execSQL(query4, new Object[]{String.valueOf(date)});

        String query5="delete from SalesOrderHeader where Post=0 and Approved=0 and SODate!=?" ;
        sq.execSQL(query5, new Object[]{String.valueOf(date)});

        // Always returns null. The method is called only for its deletes.
        return null;
    }
    public void deleteOrderSoBillList(String indentno){
        // Uses sq without opening it, so an earlier call on this helper must already have set sq.
        // The integer cast truncates, so a line with TotalValue '0.5' casts to 0 and is kept.
        String sql1="delete from ACXPURCHINDENTLINE where INDENT_NO = ? and  cast(TotalValue as int)>0 ";
        sq.execSQL(sql1, new Object[]{String.valueOf(indentno)});
    }

    public void insertDprReport(String distributor,String so,String beatname,String customername,String productname,String qty,
                                String status,String tc,String pd,String tls,String tlsd,String remark,String ltr,String date){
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
        // Only empty strings become '-'. A NULL column fails the = '' test, falls to the ELSE
        // branch and stays NULL.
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
            sqldb_query = "Select * from ACXPURCHINDENTLINE  where  INDENT_NO = ?   and PRODUCT_CODE = ?";
        } catch (SQLiteException e) {
            sqldb_message = e.getMessage();
        }
        return sq.rawQuery(sqldb_query, new String[]{String.valueOf(indent), String.valueOf(itemcode)});
    }

    public  String  insertEditOrderDetailSo(String indentno) {
        sq = this.getReadableDatabase();
        sqldb_message = "";
        try {
            sqldb_query="BEGIN IMMEDIATE TRANSACTION";
            // IMMEDIATE takes the write lock at BEGIN. No other writer can add lines between the
            // existence check for an item and its insert.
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

            // The bindings are positional. The first two ? are the rate lookup keyed on
            // customercode. The last two are the price-group fallback and the join filter. Because
            // of the inner join, only items with a rate in AsmSoActivity.pricegroup are returned.
            Cursor cursor=sq.rawQuery(sqldb_query, new String[]{
                    String.valueOf(AsmSoActivity.customercode),
                    String.valueOf(AsmSoActivity.customercode),
                    String.valueOf(AsmSoActivity.pricegroup),
                    String.valueOf(AsmSoActivity.pricegroup)});

            if (cursor != null) {
                sq = this.getWritableDatabase();
                if (cursor.getCount() > 0) {
                    int line=1;
                    cursor.moveToFirst();
                    do {

                        Cursor cursor1=getIndentlineItemCode(indentno,cursor.getString(cursor.getColumnIndexOrThrow("ItemCode")));
                        // Items already in this indent are skipped, so running the method again
                        // only adds the items that are missing.
                        if(cursor1 == null || cursor1.getCount()<=0) {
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
                        // line advances for skipped items too, so LINENUM follows the item's
                        // position in the cursor and leaves gaps where lines already existed.
                        line++;
                    } while (cursor.moveToNext());
                } else {
                    // Even with no items, the method still commits and sets strCurrentOrderNo. The
                    // only difference the caller sees is this message instead of "".
                    sqldb_message = "Rate not available for any item.";
                }
            }
            sqldb_query="COMMIT TRANSACTION";
            sq.execSQL("COMMIT TRANSACTION");
            // Set only after a successful commit. A SQLiteException skips this line and leaves the
            // previous order number in place.
            OrderListFrag.strCurrentOrderNo = indentno;

        } catch (SQLiteException e) {
            sqldb_query="RollBack";
            // Undoes every line inserted in this call. The returned message is then the exception
            // text.
            sq.execSQL("RollBack");
            sqldb_message = e.getMessage();
        }
        return sqldb_message;
    }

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
        // ContentValues keeps the last value put for a key. This replaces the channelGroup value
        // put above, so the stored channelgroupname comes from the channelgroupname argument.
        cv.put("channelgroupname",channelgroupname);
        cv.put("GSTREGISTRATIONDATE",gstregistrationdate);
        // Post "2" marks rows written by this bulk load. deletePsrRetailerMasterALL removes only
        // Post=2 rows, so rows with any other Post value survive a reload.
        cv.put("Post","2");
        long rnum = sq.insert("PSRRetailerMasterALL",null, cv);
    }
    public void deletePsrRetailerMasterALL(){
        sq = this.getWritableDatabase();
        String sql = "delete from PsrRetailerMasterALL where Post=2";
        sq.execSQL(sql);
    }
}
