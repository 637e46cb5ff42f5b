package com.beltavex.sc.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import com.beltavex.sc.Activities.BeatDetails;
import com.beltavex.sc.Fragments.OrderListFrag;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseConnection extends SQLiteOpenHelper {

    /**
     * Every method reassigns this from the helper. SQLiteOpenHelper hands back its cached database
     * while it is open, so repeated calls reuse one connection.
     */
    SQLiteDatabase sq;
    String sqldb_query;
    String sqldb_message = "";

    public void updateOrderLine(String orderid, String salesline) {
        sq = getWritableDatabase();
        String sql = "Update SalesOrderLine set Post=1 where OrderId=? and Id=?";
        sq.execSQL(sql, new Object[]{orderid, salesline});
    }

    public void updateOrderLineSo(String indentNo, String lineNo) {
        sq = getWritableDatabase();
        // The indent tables are marked with the text '1', while the sales order tables use the
        // integer 1.
        String sql = "Update ACXPURCHINDENTLINE set Post=\'1\' where INDENT_NO=? and LINENUM=?";
        sq.execSQL(sql, new Object[]{indentNo, lineNo});
    }

    public void UpdateOrder(String orderid) {
        sq = getWritableDatabase();

        // Only approved headers are marked. An unapproved or unknown order id changes nothing and
        // raises no error.
        String sql = "Update SalesOrderHeader set Post= 1  where Approved='1'and  OrderId=?";
        sq.execSQL(sql, new Object[]{orderid});

    }

    public void deleteSalesOrderLine(String orderid) {
        sq = getWritableDatabase();
        // Only the zero-amount lines of this order are removed, and lines with any other amount
        // stay.
        String sql = "delete from SalesOrderLine where OrderId  = ?  and Amount = 0";
        sq.execSQL(sql, new Object[]{orderid});
    }

    public void UpdateOrderSo(String indentNo) {
        sq = getWritableDatabase();
        String sql = "Update ACXPURCHINDENTHEADER set Post='1' where INDENT_NO=?";
        sq.execSQL(sql, new Object[]{indentNo});

    }

    /**
     * The arguments are bound as new value first and old value in the WHERE clause. APPSONO keeps
     * its OrderNo key and only gets the new SONO. The lines and the header are re-keyed to the new
     * id. The three statements run without a surrounding transaction, so an exception after the
     * first leaves the later tables on the old id.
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

    /**
     * The indent lines are re-keyed before the header, with the new number first and the old
     * number in the WHERE clause, as in UpdateLineOrder.
     */
    public void UpdateLineOrderSo(String oldOrderNo, String orderNo) {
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
            if(tcode.equals("IGST"))
                sqldb_query = "Select 1 _id, * from TaxTable where StateCode='' and HSNCode = ?   and TaxCode ='"+tcode+"'";
            else if(tcode.equals("UGST"))
                sqldb_query = "Select 1 _id, * from TaxTable where StateCode='' and HSNCode = ?   and TaxCode ='"+tcode+"'  and ADDTAXCODE = 'CGST'";
            else
                sqldb_query = "Select 1 _id, * from TaxTable where StateCode = '' and HSNCode = ?  and TaxCode ='"+tcode+"' and ADDTAXCODE = 'CGST'";

            // On SQLiteException this returns null and leaves the message in sqldb_message, so
            // callers must check for null before reading the cursor.
            cur = sq.rawQuery(sqldb_query, new String[]{String.valueOf(hsnCode)});
        } catch (SQLiteException e) {
            sqldb_message = e.getMessage();
        }
        return cur;
    }

    /**
     * Reads the row count before closing, because a closed cursor can no longer be queried.
     */
    private int closeCursor(Cursor cur) {
        int count = cur.getCount();
        cur.close();
        return count;
    }


    @Override
    protected void finalize() throws Throwable {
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

    /**
     * Only rows with post = 0 are returned, and the caller owns and must close the cursor.
     */
    public Cursor getAttendance() {
        sq = getWritableDatabase();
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

    public String getAttendanceValidation() {
        sq = getWritableDatabase();
        // The date is formatted in the device's default time zone and must match the text stored
        // in attendancedate. The method returns "2" when a day-end row (status 2) exists for
        // today, and "0" otherwise.
        String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        String sql = "select status from Attendance where status=2 and attendancedate='" + format + "' ";
        Cursor cur = sq.rawQuery(sql, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            return cur.getString(0);
        } else {
            return "0";
        }
    }

    public String getAttendanceCode(String strDescription, String strAttendanceValue) {
        sq = getWritableDatabase();

        String returnData = "";
        // The substring match uses the description with all spaces stripped, and the result is the
        // first column of the first matching row in table column order.
        String strSql = "select * from AttendanceMaster where Description like '%' || ? || '%'";

        Cursor cu = sq.rawQuery(strSql, new String[]{strDescription.replaceAll(" ", "")});
        if (cu != null && cu.getCount() > 0) {
            cu.moveToFirst();
            returnData = cu.getString(0);
        }
        // Fall back to fixed codes when the master table has no match
        if (returnData == "") {
            // Labels outside these seven return an empty string.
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
     * The retailer row gets the new code and Post=2, then the order headers, order lines and shop
     * status rows that point at the old code are moved to the new one. If oldRetailer matches
     * nothing, every statement changes zero rows.
     */
    public void updateRetailerCodeNew(String newretailerCode, String oldRetailer) {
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
        String sql = "Delete from ActivityPunching";
        sq.execSQL(sql);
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
        String strSql = "select RetailerName from PSRRetailerMaster where RetailerCode in " +
                "(select CustomerCode as RetailerName from SalesOrderHeader where orderid = ?)";
        // The order id comes from the static OrderListFrag.strCurrentOrderNo, not from a
        // parameter. An empty string is returned when no header or retailer matches.
        Cursor cu = sq.rawQuery(strSql, new String[]{String.valueOf(OrderListFrag.strCurrentOrderNo)});
        if (cu != null && cu.getCount() > 0) {
            cu.moveToFirst();
            rName = cu.getString(0);
        }
        return rName;
    }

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
        // The caller always gets a "Retailer Status: " label, with 0.00 when the customer has no
        // row.
        String balance = "Retailer Status: 0.00";
        String sql = "select  balance from RetailerStatus where customercode=?";

        Cursor cur = sq.rawQuery(sql, new String[]{String.valueOf(customercode)});

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            balance = "Retailer Status: " + cur.getString(0);
        }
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

        // The bind order must follow the column order above, with the retailer code last for the
        // WHERE clause.
        sq.execSQL(sql, new Object[]{RetailerName, MobileNo, ChannelGroup, Address, email,
                contactPerson, gst, Otype, custGroup, retailerCode});

        // After the master row is updated, any postretailerinfo row for the same retailer is
        // removed.
        String sql1 = "Delete from postretailerinfo where RetailerCode=?;";
        sq.execSQL(sql1, new Object[]{retailerCode});
    }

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
     * "ALL" totals every row. "SELF" filters by the so argument. Any other flag value is itself
     * used as the so code.
     */
    public Cursor getBarChartData(String flag, String so) {
        sq = getReadableDatabase();
        String sql = "";
        String[] args = null;
        if (flag.equals("ALL")) {
            // Each column is the sum over every row, rounded to 2 places and cast to text (SQLite
            // gives "nvarchar" TEXT affinity and ignores the 12). When the character just before
            // the last one is '.', a single trailing 0 is appended. For example, a sum of 12.5
            // rounds to "12.5", position 3 is '.', so the result is "12.50", while 12.25 stays
            // "12.25". On an empty table the query still returns one row, with every column NULL.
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
     * flag picks the salesperson scope and flag2 picks the site scope. "ALL"/"ALL" sums every row,
     * and "ALL" with another flag2 filters by siteid alone. "SELF" uses text as the salesperson
     * code, and any other flag value is itself the salesperson code. A flag2 other than "ALL"
     * returns raw rows for that site instead of sums.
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

    /**
     * The result is a single row whose only column is the number of distinct salesperson codes, or
     * 0 when UserData is empty.
     */
    public Cursor setSOAll() {
        sq = getReadableDatabase();
        String sql = "select count(Distinct salespersoncode) from UserData";
        Cursor cur = sq.rawQuery(sql, null);
        return cur;
    }

    /**
     * The result is a single row with the count of distinct dealer names.
     */
    public Cursor setDEALERAll() {
        sq = getReadableDatabase();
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

    /**
     * "SELF" filters by text, and any other flag value other than "ALL" is itself used as the user
     * code.
     */
    public Cursor getTargetLine(String flag, String text) {
        sq = getReadableDatabase();
        String sql = "";
        String[] args = null;
        if (flag.equals("ALL")) {
            // Totals are per product group. usercode and targetmonth are bare columns, so SQLite
            // takes them from one row of each group.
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


}
