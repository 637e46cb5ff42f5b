package com.beltavex.sc.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.beltavex.sc.Activities.BaseActivity;
import com.beltavex.sc.Activities.Splash;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each method fetches the database from the helper and keeps it in sq. Callers own every returned
 * Cursor and must close it.
 */
public class DatabaseConnection extends SQLiteOpenHelper {
    SQLiteDatabase sq;
    String sqldb_query;

    public void insertCustomerMasterALL(String statcode, String customername, String gstno, String compostscheamno, String CustomerCode,String gstregistrationdate) {
        sq= this.getWritableDatabase();
        ContentValues cmcv = new ContentValues();
        cmcv.put("STATECODE", statcode);
        cmcv.put("CustomerName", customername);
        cmcv.put("GSTNO", gstno);
        cmcv.put("COMPOSITESCHEME",compostscheamno );
        cmcv.put("gstregistrationdate", gstregistrationdate);
        cmcv.put("CustomerCode", CustomerCode);
        sq.insert("CustomerMasterALL", null, cmcv);

    }


    public Cursor getSalesHeaderRemark(String orderid) {
        sq = this.getReadableDatabase();
        String selectQuery = "  SELECT Remark from SalesOrderHeader where OrderId= ?";
        // String.valueOf turns a null order id into the text "null", so the query then matches no
        // real id instead of binding NULL.
        return sq.rawQuery(selectQuery, new String[]{String.valueOf(orderid)});
    }

    public Cursor getDistinctSitedIdfordsr(){
        sq = this.getReadableDatabase();
        // The fixed 'All' row lets a picker offer every site. Each row carries _id 1 because
        // Android cursor adapters require an _id column.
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

        // The log id has one-second resolution, 14 digits from year to second, so two calls within
        // the same second produce the same id.
        cvlog.put("logid", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        // kk is the 1-24 hour and MMM the month abbreviation in the default locale.
        cvlog.put("syncdate", new SimpleDateFormat("yyyy-MMM-dd kk:mm:ss").format(new Date()));
        cvlog.put("syncvrsn", "1.0");
        cvlog.put("manufacturer", Build.MANUFACTURER);
        cvlog.put("model", Splash.getDeviceName());
        cvlog.put("osversion", Splash.getAndroidVersion());
        cvlog.put("tablename", tablename);
        cvlog.put("logstat", stat);
        // post goes back to 0 even when an existing row is updated, so the refreshed log counts as
        // not yet uploaded.
        cvlog.put("post", 0);

        // Every row with this table name is overwritten. A new row is added only when none
        // matched.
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
        // Status rows and product rows share this table and a statusid. Status rows are told apart
        // by a non-empty shopStatus. NULL shopStatus rows are excluded as well, since NULL <> ''
        // is not true.
        sqldb_query="Select 1 _id ,statusDate,shopStatus,createdby,statusid from LASTVISITRETAILER where shopStatus <>''";
        return sq.rawQuery(sqldb_query,null);
    }

    public Cursor getlastVisitRetailerExpand(String statusidretailer){

        sq=this.getReadableDatabase();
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
    public void insertJointdata(String jointid,String usercode,String workingwith,String datetime)
    {
        sq=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("jointid",jointid);
        cv.put("usercode",usercode);
        cv.put("workingwith",workingwith);
        cv.put("starttime",datetime);
        // An empty string, not NULL, marks an open session. The end-time updates and
        // getNotEndedJointWorkingData all match on endtime=''.
        cv.put("endtime","");
        cv.put("post", 0);

        sq.insert("JOINTWORKING",null,cv);

    }
    public void updateAllEndTime( ) {
        sq=this.getWritableDatabase();

        // Closes every open session with the current time and sets post to 0 so the closed rows
        // are picked up for upload again.
        String sqldb_query="Update JOINTWORKING set post=0, endtime='" + Util.getTodayDateTime() + "'  where  endtime=''   " ;
        sq.execSQL(sqldb_query);
    }




    public Cursor getHierarchyList(String siteid,String user){
        sq=this.getWritableDatabase();
        // A UNION takes its column names from the first SELECT, so psrname and psrcode come out as
        // USER and CODE. The siteid filter applies only to the second branch. The user exclusion
        // and the ordering apply to both.
        String sqldb_query="select * from  (select DISTINCT 1 _id, B.so as USER,A.salespersoncode as CODE from Userdata  " +
                "A join Heirarchy B ON A.siteid = B.dealerid\n" +
                "                UNION ALL\n" +
                "                select DISTINCT 1 _id, psrname,psrcode from Userdata  where psrname <>'' and siteid= ? ) where USER!= ?  order by USER";
        return sq.rawQuery(sqldb_query,new String[]{String.valueOf(siteid), String.valueOf(user)});
    }


    public Cursor getHierarchyListBySiteid(String siteid,String user)
    {
        sq=this.getReadableDatabase();
        // NOCASE makes the site id comparison ignore ASCII letter case.
        String sqldb_query="select  DISTINCT 1 _id, * from HierarchyList where siteid= ? COLLATE NOCASE and usercode!= ?";
        return sq.rawQuery(sqldb_query,new String[]{String.valueOf(siteid), String.valueOf(user)});
    }

    public Cursor getPostJointWorkingData(){

        sq=this.getReadableDatabase();
        String sqldb_query=("select * from JOINTWORKING where post=0");
        return sq.rawQuery(sqldb_query,null);
    }

    public void updatejointwork(String jointid, String workingwith) {
        sq=this.getWritableDatabase();
        // Marks a session as uploaded so getPostJointWorkingData stops returning it.
        String sqldb_query=("Update JOINTWORKING set post =1 where  workingwith=? and jointid=?  ");
        sq.execSQL(sqldb_query, new Object[]{String.valueOf(workingwith), String.valueOf(jointid)});
    }

    public Cursor getNotEndedJointWorkingData(){

        sq=this.getReadableDatabase();
        String sqldb_query=("select * from JOINTWORKING where  endtime='' ");
        return sq.rawQuery(sqldb_query,null);
    }

    public void updateAllEndTimeByDate(String enddate) {
        sq = this.getWritableDatabase();
        // Sessions whose start time contains today's date text stay open. Only sessions left open
        // on earlier days are closed with enddate.
        String sqldb_query = ("Update JOINTWORKING set post=0, endtime=? where  endtime=''" +
                " and  starttime NOT LIKE '%" + Util.getTodayDate() + "%'");
        sq.execSQL(sqldb_query, new Object[]{String.valueOf(enddate)});

    }

    public void insertJointdataByApi(String jointId, String usercode, String workingwith, String starttime, String endtime) {

        sq=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("jointid",jointId);
        cv.put("usercode",usercode);
        cv.put("workingwith",workingwith);
        cv.put("starttime",starttime);
        cv.put("endtime",endtime);
        // Rows received from the server are stored as already posted, so they are not sent back.
        cv.put("post", 1);

        // The match includes endtime. A server row with an end time therefore does not match a
        // local open row, whose endtime is ''.
        if (sq
                .update("JOINTWORKING", cv, "jointid=? and workingwith=? and endtime=?", new String[]{jointId,workingwith,endtime}) <= 0)
            sq.insert("JOINTWORKING", null, cv);

    }

    public void insertShopStatus(String shopid,String shopname){
        sq=this.getWritableDatabase();
        ContentValues cvshopstatus = new ContentValues();
        cvshopstatus.put("ShopStatusCode ",shopid);
        cvshopstatus.put("ShopStatusName ",shopname);
        sq.insert("ShopStatus",null,cvshopstatus);
    }

    public void deleteShopStatus() {
        sq=this.getWritableDatabase();
        String sqldb_query= "Delete from ShopStatus";
        sq.execSQL(sqldb_query);

    }

    public Cursor getDistinctSitedIdforUnsyncheddata(String fromdate) {
        sq=this.getWritableDatabase();
        // The second SELECT's columns take the first one's names, so SIteId holds the site code
        // and sitename the customer name.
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

    public Cursor getUnsynchedDataReport(String fromdate) {
        sq=this.getReadableDatabase();
        String[] args;
        // "All" matches the label of the fixed first row of the site list. Any other value is used
        // as a site code filter.
        if(BaseActivity.distributorcode.equals("All")){
        // The CASE expressions show '-' where a left join found no order, line, beat or item. TC,
        // PC and TLS are counted over whole tables, so every row repeats the same three totals.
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
            // The second placeholder is compared with SE.sitecode.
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
        // insertlognew always sets logid, so rows it writes are not matched here.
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
        // SchemeType 0, 1 and 2 map to quantity, value and percent. Any other type gives NULL in
        // the SchemeType, FreeQtyPcs and Minimum columns. Codes not listed fall to 'W'. FreeQtyPcs
        // is text, for example 5 with type 0 becomes '5 p'.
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
        // One row per group comes back whether the match came through the group or the item code.
        String sqldb_query = "SELECT DISTINCT SchemeItemgroup from SchemeMaster " +
                "where SchemeItemgroup=? " +
                "or SchemeItemgroup=? ";
        return sq.rawQuery(sqldb_query, new String[]{String.valueOf(SchemeItemgroup), String.valueOf(ItemCode)});
    }
    public Cursor SchemePrevvalidation(String schemecode) {
        sq = this.getReadableDatabase();
        String sql= "SELECT * from SchemeDetail where SchemeCode=?";
        return sq.rawQuery(sql, new String[]{String.valueOf(schemecode)});
    }

    /**
     * Returns the rows of one scheme code and type whose thresholds qty or val reach. Types 0 and
     * 1 keep only the rows at the highest reached minimum quantity or value. A null type throws
     * before any query runs.
     */
    public Cursor   getValidSchemes(int qty, int val, String type, String schemecode,int foc){
    sq=this.getWritableDatabase();
    // SchemeLineNo2 gets TEXT affinity from the NVARCHAR cast, so the line number is also
    // available as a string.
    String sql_query="select * ,CAST(SchemeLineNo AS NVARCHAR(12)) AS SchemeLineNo2   from SchemeMaster where SchemeCode =? and " +
            "( MinimumQuantity<='"+qty+"'  or MinimumValue <='"+val+"' " +
            " and (( Percent >0 AND MinimumQuantity <= '"+qty+"') or (Percent > 0 AND MinimumValue <='"+val+"'))) and SchemeType =? ";

    String sql="";
    if (type.equals("0")){
        sql="  and MinimumQuantity = (select max (MinimumQuantity) from SchemeMaster where SchemeCode =? and " +
                " (MinimumQuantity<='"+qty+"'  or MinimumValue <='"+val+"' " +
                " and (( Percent >0 AND MinimumQuantity='"+qty+"') or (Percent > 0 AND MinimumValue <='"+val+"'))))";
    }
    else if (type.equals("1")){
        sql="  and MinimumValue = (select max (MinimumValue) from SchemeMaster where SchemeCode =? and " +
                " (MinimumQuantity<='"+qty+"'  or MinimumValue <='"+val+"' " +
                " and (( Percent >0 AND MinimumQuantity='"+qty+"') or (Percent > 0 AND MinimumValue <='"+val+"'))))";
    }
    else if (type.equals("2")){
        // When foc and both qty and val are positive, the quantity branch wins. With foc at 0, no
        // sub-query is added and every qualifying row of type 2 is returned.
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
    return sq.rawQuery(sql_query+sql, args);

    }

    public void insertPSRRSM(String rsm) {
        sq=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("rsm", rsm);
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
        // SQLite column names ignore case, so outlet_TYPE here and outleT_TYPE below refer to the
        // same column.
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
