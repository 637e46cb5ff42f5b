package com.beltavex.sc.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

/**
 * SQLite helper that holds the app's local queries. Most methods reassign sq before use. The
 * insert and delete methods that do not reassign it depend on an earlier call having opened it.
 */
public class DatabaseConnection extends SQLiteOpenHelper {
    /**
     * Shared by every method. A method that skips getReadableDatabase/getWritableDatabase runs on
     * whatever database the last call left here, and sq is null if no call has opened one yet.
     */
    SQLiteDatabase sq;
    String sqldb_query;
    private Context ctx;

    /**
     * Returns one row per TargetLine entry, or one row per productgroup when totals are wanted.
     * usercode is checked before psr, so psr only matters when usercode is neither "ALL" nor
     * "SELF". A null usercode, or a null psr in the last branch, throws before any query runs.
     */
    public Cursor getTargetLine2(String usercode, String so, String psr) {
        String query;
        String[] args = null;
        sq = getReadableDatabase();
        if (usercode.equals("ALL")) {
            // The constant "1 _id" gives CursorAdapter the _id column it requires, so every row
            // carries id 1. Only targetqty and achqty are summed. SQLite takes targetmt and achmt
            // from a single row of each group.
            query = "select 1 _id,usercode,targetmonth,productgroup,sum(targetqty) as 'targetqty',sum(achqty) as 'achqty',targetmt,achmt  from TargetLine group by productgroup";
        } else if (usercode.equals("SELF")) {
            query = "select 1 _id,usercode,targetmonth,productgroup,targetqty,achqty,targetmt,achmt  from TargetLine where usercode = ? and sitecode=?";
            // In "SELF" mode the caller's so and psr are bound, not usercode. String.valueOf turns
            // a null into the text "null", which then matches no real code.
            args = new String[]{String.valueOf(so), String.valueOf(psr)};

        } else if (psr.equals("ALL")) {

            query = "select 1 _id,usercode,targetmonth,productgroup,sum(targetqty) as 'targetqty',sum(achqty) as 'achqty',targetmt,achmt  from TargetLine group by productgroup";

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
     * Matches productgroup by substring. SQLite LIKE ignores ASCII case, and an empty mstr matches
     * every row with a non-null productgroup for that user.
     */
    public Cursor getTargetLine(String usercode, CharSequence mstr, String so) {
        String query;
        String[] args = null;
        sq = getReadableDatabase();
        if (usercode.equals("ALL")) {

            query = "select 1 _id,usercode,targetmonth,productgroup,sum(targetqty) as 'targetqty',sum(achqty) as 'achqty',targetmt,achmt from TargetLine group by productgroup";
        } else if (usercode.equals("SELF")) {
            // "%" and "_" typed in mstr act as wildcards, because the value is bound inside the
            // LIKE pattern.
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
        String dbquery = "select CompositeScheme,GSTINNo,GSTREGISTRATIONDATE from PSRRetailerMaster where RetailerCode=?";
        Cursor mCursor = sq.rawQuery(dbquery, new String[]{String.valueOf(RetailerCode)});
        return mCursor;
    }

    public Cursor getCustomerMasterSalesHeader(String CustomerCode) {
        sq = getWritableDatabase();
        String dbquery = "select * from CustomerMaster where CustomerCode=?";
        Cursor mCursor = sq.rawQuery(dbquery, new String[]{String.valueOf(CustomerCode)});
        return mCursor;
    }


    public void updateMarketAssests(String AssetsId) {

        sq = getWritableDatabase();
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
        return sq.rawQuery(query, null);
    }

    public Cursor getItemName() {
        sq = getWritableDatabase();
        String query = "select ItemSubGroup from ItemMaster";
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


    /**
     * Has a side effect. HOLIDAY and LEAVE markers for the date are deleted before reading, so a
     * later insertLeave/insertHoliday for that date finds no row and inserts a fresh marker. Rows
     * with Qty of 0 or null are left out, and the remaining rows are summed per beat, PSR and
     * dealer.
     */
    public Cursor getTargetShowlist(String date) {
        sq = getWritableDatabase();
        sq.execSQL("delete from AddTargetShowList where mDate=? and Status in('HOLIDAY','LEAVE')",
                new Object[]{String.valueOf(date)});
        String query = "Select 1 _id,DealerName,PSR,BeatName,Sum(Qty) as Qty ,Status," +
                "DealerCode,PsrCode,BeatCode from AddTargetShowList " +
                "where mDate=? and Qty>0 group by BeatName,PSR,DealerName";
        return sq.rawQuery(query, new String[]{String.valueOf(date)});
    }

    /**
     * The zero-quantity delete is not limited to the date and removes such rows for every date.
     * After that, all rows of the date become CLOSE, which insertLeave and insertHoliday then
     * refuse to change.
     */
    public void deleteShowTargetList(String date) {
        sq = getReadableDatabase();
        sq.execSQL("Delete from AddTargetShowList where Qty ='0'");
        sq.execSQL("Update AddTargetShowList set Status='CLOSE' where mDate=?", new Object[]{String.valueOf(date)});

    }

    public void deleteParticularShowlistItem(String dealername, String psr, String beatname, String mDate) {
        sq = getWritableDatabase();
        sq.execSQL("Delete from AddTargetShowList where DealerName=? and PSR = ? and BeatName =? and mDate =?",
                new Object[]{String.valueOf(dealername), String.valueOf(psr), String.valueOf(beatname),
                        String.valueOf(mDate)});

    }


    /**
     * Distinct pairs, so a date holding rows in different statuses appears once per status.
     */
    public Cursor getAllDates() {
        sq = getReadableDatabase();
        String query = "Select distinct mDate,Status from AddTargetShowList";
        return sq.rawQuery(query, null);
    }

    /**
     * Only the first row's Status for the date decides the action. CLOSE shows a toast and changes
     * nothing. OPEN deletes the OPEN rows without adding a LEAVE marker. Any other status turns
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
                } else {
                    sq.execSQL("update AddTargetShowList set Status='LEAVE' where mDate=?",
                            new Object[]{String.valueOf(date)});
                }

            } else {
                Toast.makeText(ctx, "Already Confirmed", Toast.LENGTH_SHORT).show();
            }
        } else {
            sq.execSQL("Insert into AddTargetShowList (mDate,Status) Values(?,'LEAVE')",
                    new Object[]{String.valueOf(date)});
        }

        return status;
    }

    /**
     * Same rules as insertLeave, with HOLIDAY as the status written.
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

    /**
     * Sets every row of the date to OPEN, which lets a following insertLeave/insertHoliday delete
     * them.
     */
    public void updateHoliday(String date) {
        sq = getWritableDatabase();
        String strSQL = "Update AddTargetShowList set Status ='OPEN' where mDate=?";
        sq.execSQL(strSQL, new Object[]{String.valueOf(date)});

    }

    public Cursor getAuthOrder(String dealername, String psr, String beatname, String mDate) {
        sq = getReadableDatabase();
        String sql = "select * from AddTargetShowList where DealerName=? and PSR =" +
                " ? and BeatName =? and mDate =?";
        return sq.rawQuery(sql, new String[]{String.valueOf(dealername), String.valueOf(psr),
                String.valueOf(beatname), String.valueOf(mDate)});
    }

    /**
     * amount is not aggregated. The HAVING test and the returned amount come from one row of each
     * soname/dealername group.
     */
    public Cursor getRtgsShowList(String date) {
        sq = getWritableDatabase();
        String query = "Select 1 _id,soname,dealername, amount,Status from Rtgs " +
                " where date=? group by soname,dealername having amount > 0";
        return sq.rawQuery(query, new String[]{String.valueOf(date)});
    }

    /**
     * Does not open the database itself (see sq). New rows start at amount "0", post "0" and
     * status OPEN. deleteRtgsList removes rows still at "0" and marks the remaining rows of that
     * date CLOSE.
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
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is
        // dropped here.
        sq.insert("Rtgs", null, values);
    }

    public Cursor getRtgsTableData(String date) {
        sq = getReadableDatabase();
        String query = "select * from Rtgs where date=?";
        return sq.rawQuery(query, new String[]{String.valueOf(date)});

    }

    /**
     * Matches on dealer and date only, so every row of that dealer on that date gets the amount,
     * whatever its soname.
     */
    public void UpdateRtgs(String amt, String dlname, String date) {
        sq = getWritableDatabase();
        String strSQL = "update Rtgs set amount=? where dealername =? and date =?";
        sq.execSQL(strSQL, new Object[]{String.valueOf(amt), String.valueOf(dlname), String.valueOf(date)});

    }

    /**
     * When no row matches the date, the cursor still holds one row whose value is NULL, not 0.
     */
    public Cursor getTotalsum(String date) {
        sq = getReadableDatabase();
        String query = "select sum(amount) from Rtgs where date=?";
        return sq.rawQuery(query, new String[]{String.valueOf(date)});

    }

    /**
     * Also depends on sq already being open. The delete runs before the CLOSE update, so rows
     * still at amount '0' are removed, not closed.
     */
    public void deleteRtgsList(String date) {
        sq.execSQL("Delete from Rtgs where amount ='0' and date=?", new Object[]{String.valueOf(date)});
        sq.execSQL("Update Rtgs set Status='CLOSE' where date=?", new Object[]{String.valueOf(date)});
    }

    /**
     * All five values must match the stored text exactly, amount included. Any exception is logged
     * and dropped, so the caller cannot tell whether a row was marked.
     */
    public void updateRTGSShowList(String usercode, String soname, String dlname, String amount, String date) {
        sq = getWritableDatabase();
        try {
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
     * usercode "ALL" ignores so, "SELF" filters on the so argument, and any other value is itself
     * used as so. dealercode applies only when filter2 is not "ALL". mdate, achMT and targetMT are
     * taken from one row of each itemname group.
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
     * Same branching as getSecondaryTarget, plus a case-insensitive substring match on itemname.
     * mstr is always the first bound value.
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
     * Post "0" marks the entry as not yet sent, which is what getstatusShopEntry selects.
     * Exceptions are caught and discarded.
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
        query = "select * from ShopStatusEntry where Post='0'";
        return sq.rawQuery(query, null);

    }

    /**
     * Depends on sq already being open. The insert result is discarded.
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
        Long.valueOf((long) sq.insert("reportfiler", null, values));
    }

    public Cursor getSO() {

        sq = getReadableDatabase();
        // Puts a "Select" placeholder row ahead of the distinct socodes. The column is named after
        // the literal, so it is read by index.
        sqldb_query = "select 'Select' union all select distinct socode from reportfiler";
        return sq.rawQuery(sqldb_query, null);
    }

    public Cursor getDealerSpinnerReport() {
        sq = getReadableDatabase();
        // Dealers with an empty or null siteid are left out, because length() of either is not
        // greater than 0.
        sqldb_query = "select 'ALL' as dealername ,'ALL' as siteid union all SELECT dealername,siteid from(select distinct dealername,siteid from UserData  where length(siteid)>0 order by dealername )";
        return sq.rawQuery(sqldb_query, null);
    }

    public Cursor getDealerSpinnerReport1(String socode) {
        sq = getReadableDatabase();
        sqldb_query = " select 'ALL' as dealername,'ALL' as dealercode union all select  distinct dealername,dealercode from reportfiler  where socode=? ";
        return sq.rawQuery(sqldb_query, new String[]{String.valueOf(socode)});
    }
    public Cursor getDealerSpinnerReportAll() {
        sq = getReadableDatabase();
        sqldb_query = "select 'ALL' as dealername ,'ALL' as siteid";
        return sq.rawQuery(sqldb_query, null);
    }
    /**
     * The argument is compared with siteid despite its name.
     */
    public Cursor getPsrNameSpinnerReport(String dealercode) {
        sq = getReadableDatabase();
        sqldb_query = "select 'ALL' as psrname,'ALL' as psrcode union all SELECT psrname,psrcode from (select distinct psrname,psrcode from userdata where length(psrcode)>0 and siteid=?)";
        return sq.rawQuery(sqldb_query, new String[]{String.valueOf(dealercode)});
    }

    public Cursor getPsrNameSpinnerReport1(String dealercode) {
        sq = getReadableDatabase();
        String[] args = null;
        if (dealercode.equals("ALL")) {
            // In this branch the ALL row is selected from reportfiler, so an empty table returns
            // no rows at all. The other branch, having no FROM, always returns the ALL row.
            sqldb_query = "select distinct 'ALL' as psrname,'ALL' as psrcode  from reportfiler union all select distinct psrname,psrcode from reportfiler ";
        } else {
            sqldb_query = "select distinct 'ALL' as psrname,'ALL' as psrcode  union all select distinct psrname,psrcode from reportfiler  where dealercode=?";
            args = new String[]{dealercode};
        }
        return sq.rawQuery(sqldb_query, args);
    }

    public Cursor getBeatNameSpinnerReport(String beatname, String psrcode, String siteid) {
        sq = getReadableDatabase();
        sqldb_query = "Select 'ALL' as beatname,'ALL' as beatcode union all select distinct beatname,beatcode from userdata where siteid=? and psrcode=?";

        // siteid is bound before psrcode to follow the placeholder order, and the beatname
        // argument takes no part in the query.
        return sq.rawQuery(sqldb_query, new String[]{String.valueOf(siteid), String.valueOf(psrcode)});

    }

    public Cursor getBeatNameSpinnerReport1(String beatname, String psrcode, String dealercode) {
        sq = getReadableDatabase();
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
        Long.valueOf((long) sq.insert("SecondaryReport", null, values));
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
        // Rounds to two places and returns text. For example, 1234.567 becomes "1234.57" and 5
        // becomes "5.0", since ROUND yields a real. SQLite does not enforce the (12) length.
        sqldb_query = "Select 1 _id ,customeR_NAME,CAST(ROUND(amount,2) AS nvarchar(12)) amount , " +
                "CAST(ROUND(boxqty,2) AS nvarchar(12)) boxqty ,sO_approvedate, " +
                "CAST(ROUND(ltr,2) AS nvarchar(12)) ltr,customeR_CODE,psR_code from OrderSummary ";
        return sq.rawQuery(sqldb_query, null);
    }

    public Cursor getOrderSummaryLineReport() {
        sq = getReadableDatabase();
        // Same text conversion as the order summary, but amount keeps four decimal places.
        sqldb_query = "Select 1 _id ,customeR_code,producT_subcategory,box,ltr, CAST(ROUND(amount,4) AS nvarchar(12)) amount from OrderSummaryLine";
        return sq.rawQuery(sqldb_query, null);
    }


}
