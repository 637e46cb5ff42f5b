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
 * Local SQLite access for orders, attendance, feedback and lookup lists. Each method reopens the
 * database through the helper and keeps it in sq. Returned cursors stay open for the caller to
 * close.
 */
public class DatabaseConnection extends SQLiteOpenHelper {


    /**
     * sqldb_query keeps the text of the last statement built. sqldb_message keeps the last error
     * or status text.
     */
    String sqldb_query;
    SQLiteDatabase sq;
    String sqldb_message="";

   public Cursor fetchOrderDetails(String orderno)
    {
        sq= this.getWritableDatabase();

        String query=null;
        try {
         // Each total is rounded and rendered as text; nvarchar(12) gets TEXT affinity in SQLite.
         // When the second-to-last character is '.', meaning a single decimal digit, a 0 is
         // appended: a sum of 12.5 becomes "12.50". Qty rounds to 4 places but uses the same
         // check, so 3.5 also becomes "3.50".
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
        catch (SQLiteException c)
        {
            sqldb_message= c.getMessage();
        }
             // With aggregates and no GROUP BY, this always yields exactly one row. When the order
             // has no lines, that row holds NULLs. The caller closes the cursor.
             return  sq.rawQuery(query,new String[]{String.valueOf(orderno)});
    }


    public void deleteOrder(String orderno)
    {
        try {

            // The header row is deleted first, then the lines. The two deletes run outside any
            // transaction, and any exception ends the method without telling the caller.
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
        sq=this.getWritableDatabase();
        sq.execSQL("UPDATE PSRBeatMaster SET BeatName=? WHERE beatCode =?",
                new Object[]{String.valueOf(name), String.valueOf(beatcode)});
    }

    public void updateEditBeat(String beat)
    {
        sq=this.getWritableDatabase();
        sq.execSQL("UPDATE EditBeat SET post = 1 WHERE beatCode =?",
                new Object[]{String.valueOf(beat)});

    }


    public void deleteChannelType()
    {
        sq = this.getWritableDatabase();
        sq.execSQL("delete from ChannelType");
    }

    public void deleteCustomerGroup()
    {
        sq = this.getWritableDatabase();
        sq.execSQL("delete from customerGroupMaster");
    }


    public void deletePriceGroup()
    {
        sq = this.getWritableDatabase();
        sq.execSQL("delete from PriceGroup");
    }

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
       // The constant _id column gives CursorAdapter the column it requires; every row carries _id
       // 1. DISTINCT compares all the listed columns.
       String query= "select distinct 1 _id ,dealerid,dealername,area,so,asm,mobileNo from Heirarchy ";

        return sq.rawQuery(query,null);

    }

    public Cursor fetchAsmSoList(String name)
    {
        sq=this.getWritableDatabase();

        // The same text is bound twice, matching as a substring of either dealername or dealerid.
        // ASCII case is ignored by SQLite LIKE, and any % or _ inside the text still acts as a
        // wildcard.
        String query="select distinct 1 _id, dealerid,dealername,area,so,asm,mobileNo  from Heirarchy where dealername  Like '%' || ? || '%' or dealerid Like '%' || ? || '%'";

        return sq.rawQuery(query,new String[]{String.valueOf(name), String.valueOf(name)});
    }

    public void deleteAsmSoList()
    {
        sq=this.getWritableDatabase();
        sq.execSQL("delete from Heirarchy");
    }


    public Cursor fetchDealername(String siteId) {

        sq = this.getWritableDatabase();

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

    public String insertOrderDetailSo()
    {
        sq= this.getReadableDatabase();
        sqldb_message="";

        try {
           
            // The indent number is the current time to the second, 14 digits. kk counts hours 1 to
            // 24, so the midnight hour prints as 24. Two orders made in the same second share a
            // number.
            String orderNumber = new SimpleDateFormat("ddMMyyyykkmmss").format(new Date());
            String orderDate = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
            String OrderTime = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(new Date());

            // BEGIN IMMEDIATE takes the write lock before the first statement, so the delete, the
            // header insert and every line insert commit together or are all undone by the
            // RollBack in the catch.
            sqldb_query = "BEGIN IMMEDIATE TRANSACTION";
            sq.execSQL(sqldb_query);

            // Clears any lines already stored under this indent number before new ones are
            // written.
            sqldb_query = "DELETE from ACXPURCHINDENTLINE where INDENT_NO=?";
            sq.execSQL(sqldb_query, new Object[]{orderNumber});

            //Get items with their rates for the customer or its price group
            sqldb_query = "SELECT Distinct 1 _id, A.ItemGroup,A.ItemCode,A.ItemName,A.ItemSubGroup, A.UOM, 0 as Qty,A.HSNCODE,A.EXEMPT,A.PackSize, A.PackCrateSize," +
                    "\n" +
                    "CASE WHEN (SELECT COUNT(*) FROM PriceTableso D \n" +
                    "WHERE ItemCode=D.ItemCode AND D.PriceGroup=?)>0 \n" +
                    " THEN (SELECT D.Rate FROM PriceTableso D WHERE ItemCode=D.ItemCode AND D.PriceGroup=?) \n" +
                    " ELSE  (SELECT D.Rate FROM PriceTableso D WHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?)" +
                    "\n END as Price from ItemMasterSO A Inner Join PriceTableso B on A.ItemCode = B.ItemCode\n" +
                    " where B.PriceGroup = ?  AND A.PackSize>0 and A.PackCrateSize>0\n" +
                    " and A.PackLtr>=0 AND A.ProductNature = 'FG' ";
            Log.i("myquery", sqldb_query);
            // Parameter order matters. The first two placeholders take customercode, the third and
            // fourth take pricegroup, and the fourth restricts items to those priced in that
            // group.
            Cursor cursor = sq.rawQuery(sqldb_query, new String[]{
                    String.valueOf(AsmSoActivity.customercode),
                    String.valueOf(AsmSoActivity.customercode),
                    String.valueOf(AsmSoActivity.pricegroup),
                    String.valueOf(AsmSoActivity.pricegroup)});

            if (cursor != null) {
                sq = this.getWritableDatabase();

                // When no item qualifies, no header or lines are written. The transaction still
                // commits, and strCurrentOrderNo is still set to the new number.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // A header starts with STATUS, OrderAmount and Post all '0'. INDENT_text
                    // carries the order date, which getOrderAllListSo reads back as OrderDate.
                    sqldb_query = "Insert into ACXPURCHINDENTHEADER" + "(SITEID, INDENT_NO,INDENT_text," +

                            "DATAAREAID, STATUS, OrderAmount ,ACXPLANTNAME,Post) values" + "(?,?,?,?,'0','0',?,'0')";
                    Log.i("ACXPURCHINDENTHEADER", sqldb_query);
                    sq.execSQL(sqldb_query, new Object[]{
                            String.valueOf(AsmSoActivity.siteid), orderNumber, orderDate,
                            String.valueOf(Splash.dataareaidval), String.valueOf(AsmSoActivity.plantcode)});


                    // Line numbers start at 1 and follow the cursor's row order.
                    int sno = 1;

                    do {
                        // BOX, Ltr and TotalValue start at '0' on every line. Only Price comes
                        // from the computed Price column.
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
            }

            sqldb_query = "COMMIT TRANSACTION";
            sq.execSQL(sqldb_query);
            // This is reached only after COMMIT succeeds. A rolled-back order leaves the previous
            // value in place.
            OrderListFrag.strCurrentOrderNo = orderNumber;
        }
        catch(SQLiteException c)
        {
            sqldb_query = "RollBack";
            sq.execSQL(sqldb_query);
            sqldb_message = c.getMessage();
        }
        // Returns an empty string on success, the no-rate text when no item qualified, or the
        // SQLite error text.
        return sqldb_message;
    }

    //Get Order List
    public Cursor getOrderAllListSo() {

        sq=this.getReadableDatabase();

        // Lists headers for the current site in two parts: STATUS 0 labelled 'OPEN' and STATUS 1
        // labelled 'APPR'. Headers with any other status are left out. Box and litre totals are
        // summed from the line table for each indent, and both placeholders take the same siteid.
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
     * Returns the new row id, or -1 if the insert fails.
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
        // post 0 marks the row as unsent. getFeedbackPurpose reads only these rows, and
        // updateFeedbackPurpose sets post to 1.
        cv.put("post",0);

        // kk counts hours 1 to 24, so times in the midnight hour are stored with hour 24.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        String format = s.format(new Date());

        cv.put("CREATEDDATE",format);
        id=sq.insert("feedbackpurpose", null, cv);
        return id;
    }



    public Cursor getFeedbackPurpose()
    {

        sq=this.getReadableDatabase();
        return  sq.rawQuery("SELECT  * from feedbackpurpose where post=0", null);
    }

    /**
     * The date is bound first, then s as the usercode.
     */
    public Cursor getStatus(String s,String date)
    {

        sq=this.getReadableDatabase();
        sqldb_query = "SELECT  * from Attendance where attendancedate=? and usercode=?";
        return  sq.rawQuery(sqldb_query, new String[]{String.valueOf(date), String.valueOf(s)});
    }

    public void updateFeedbackPurpose(String feed)
    {
        sq=this.getWritableDatabase();
        sq.execSQL("UPDATE feedbackpurpose SET post = 1 WHERE Feedback_ID =?",
                new Object[]{String.valueOf(feed)});

    }

    public void updateShopstatusPurpose(String feed)
    {
        sq=this.getWritableDatabase();
        sq.execSQL("UPDATE ShopStatusEntry SET Post = 1 WHERE StatusId =?",
                new Object[]{String.valueOf(feed)});

    }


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
        // Marks every attendance row matching user, status and date as sent.
        sq.execSQL("UPDATE Attendance SET Post=1 WHERE usercode =? and status=? and attendancedate=?",
                new Object[]{String.valueOf(usercode), String.valueOf(status), String.valueOf(attendancedate)});

    }




    /**
     * psrcode "ALL" lists every dealer, "SELF" filters by salesPerson, and any other value is used
     * directly as the salesperson code. An 'ALL' row is prepended in every case. A null psrcode
     * throws on equals.
     */
    public Cursor getDealer(String psrcode,String salesPerson)
    {
        sq= this.getReadableDatabase();
        String[] args = null;

        if(psrcode.equals("ALL"))
        {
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

        // args stays null for the "ALL" query, which has no placeholder.
        return  sq.rawQuery(sqldb_query, args);
    }

    /**
     * Returns the siteid of the first UserData row whose dealername equals the argument, or an
     * empty string when none matches.
     */
    public  String getDealerName(String psrcode)
    {
        sq= this.getReadableDatabase();

        sqldb_query="select siteid from UserData where  dealername = ? ";
        Cursor tempCursor = sq.rawQuery(sqldb_query, new String[]{String.valueOf(psrcode)});
        String s = "";
        if (tempCursor != null && tempCursor.getCount() > 0) {
            tempCursor.moveToFirst();
            s =  tempCursor.getString(0);
        }
        return s;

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

        // The 'Select' row is a leading placeholder entry ahead of the real dealers.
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
        sqldb_query ="select 'Select' as psrname,'Select' as psrcode union all SELECT psrname,psrcode from (select distinct psrname,psrcode from userdata where length(psrcode)>0 and siteid=? order by psrname  ) ";
        return  sq.rawQuery(sqldb_query, new String[]{String.valueOf(userid)});
    }

    public Cursor getPsrNameSpinner1()
    {
        sq= this.getReadableDatabase();
        sqldb_query = "select 'Select' as psrname,'Select' as psrcode union all SELECT psrname,psrcode from PSRMaster ";

        return  sq.rawQuery("select 'Select' as psrname,'Select' as psrcode union all SELECT psrname,psrcode from PSRMaster ", null);
    }




    /**
     * siteid is matched against dealercode, and psrcode against psrcode.
     */
    public Cursor getBeatNameSpinner(String userid, String psrcode,String dealercode)
    {
        sq= this.getReadableDatabase();

        sqldb_query = "Select 'Select' as beatname,'Select' as beatcode union all SELECT beatname,beatcode from (select distinct beatname,beatcode from userdata where length(beatcode)>0 and siteid=? and psrcode=? order by psrname  ) ";
        return  sq.rawQuery(sqldb_query, new String[]{String.valueOf(dealercode), String.valueOf(psrcode)});
    }

    public Cursor getBeatNameSpinner1(String temp)
    {
        sq= this.getReadableDatabase();

        sqldb_query = "Select 'Select' as beatname,'Select' as beatcode union all SELECT beatname,beatcode from PSRBeatMaster where psrcode=?";
        return  sq.rawQuery(sqldb_query, new String[]{String.valueOf(temp)});
    }

    public Cursor getSoAll()
    {
        sq= this.getReadableDatabase();
        // The 'ALL' and 'SELF' rows carry the values that getDealer tests for.
        sqldb_query = "select 'ALL' as salespersoncode union all select 'SELF' as salespersoncode union all SELECT  distinct salespersoncode from UserData";
        return  sq.rawQuery("select 'ALL' as salespersoncode union all select 'SELF' as salespersoncode union all SELECT  distinct salespersoncode from UserData", null);
    }

    public Cursor getSoStatusAll()
    {
        sq= this.getReadableDatabase();
        sqldb_query = "select 'SELF' as salespersoncode union all SELECT  distinct salespersoncode from UserData";
        return  sq.rawQuery("select 'SELF' as salespersoncode union all SELECT  distinct salespersoncode from UserData", null);
    }

    public Cursor getSoStatusAllstatus()
    {
        sq= this.getReadableDatabase();
        sqldb_query = "select 'SELF' as soname,'SELF' as socode union all SELECT  distinct soname,socode from reportfiler";
        return  sq.rawQuery("select 'SELF' as soname,'SELF' as socode union all SELECT  distinct soname,socode from reportfiler", null);
    }

    public Cursor getSoMarketAll(String psrcode)
    {
        sq= this.getReadableDatabase();
        sqldb_query = "select 'ALL' as dealername ,'ALL' as siteid union all SELECT dealername,siteid from(select distinct dealername,siteid from UserData  where length(siteid)>0 and salespersoncode=? order by dealername )";
        return  sq.rawQuery(sqldb_query, new String[]{String.valueOf(psrcode)});
    }

    public Cursor getSoAll2()
    {
        sq= this.getReadableDatabase();
        sqldb_query = " select distinct 'ALL' as soname ," +
                "  'ALL' as socode union all select distinct soname,socode from reportfiler ";
        return  sq.rawQuery(" select distinct 'ALL' as soname ," +
                "  'ALL' as socode union all select distinct soname,socode from reportfiler ", null);

    }

    public Cursor getSoAll2Self()
    {
        sq= this.getReadableDatabase();
        sqldb_query = "select distinct soname,socode from reportfiler ";
        return  sq.rawQuery("select distinct soname,socode from reportfiler ", null);
    }

}
