package com.beltavex.sc.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.beltavex.sc.Activities.DashboardActivity;


/**
 * Helper for the app's local SQLite store. Most methods reassign the shared field sq from
 * getWritableDatabase or getReadableDatabase and never close it, so the helper keeps one open
 * connection.
 */
public class DatabaseConnection extends SQLiteOpenHelper {

    /**
     * Last database handle obtained by an instance method. CreateConfig and createTable use their
     * own local variable, which hides this field.
     */
    SQLiteDatabase sq;


    /**
     * Steps are cumulative, not exclusive. Upgrading from version 2 to 9 runs every block below in
     * ascending order, so each block may rely on the tables and columns that earlier blocks
     * produce. A new step must go at the end with the next threshold.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades and same-version calls fall through and change nothing.
        if (newVersion > oldVersion) {
            // ALTER TABLE ADD COLUMN throws if the column already exists. Each ALTER here must
            // only run for databases created before that column was in the CREATE statement.
            if (oldVersion < 3) {
                db.execSQL("ALTER TABLE Attendance ADD COLUMN HighAccuracy text");
                db.execSQL("ALTER TABLE Attendance ADD COLUMN GPSProvider text");
            }
            if (oldVersion < 4) {
                // Uses IF NOT EXISTS, so a table that CreateConfig already made survives the
                // upgrade with its rows intact.
                db.execSQL("CREATE TABLE IF NOT EXISTS APPSONO(SONO text, OrderNo text)");
                db.execSQL("CREATE TABLE IF NOT EXISTS ItemMasterSO(ItemCode text, ItemName text, Price real, UOM text, ItemGroup text,PackSize real, PackCrateSize real, PackLtr real, ItemSubGroup text," +
                        "PCSBillingApplicable text,HSNCODE text,EXEMPT integer, Block integer,ProductNature text,Packamount text)");

                db.execSQL("CREATE TABLE IF NOT EXISTS DPRReport(distributor text,so text, beatname text, customeR_NAME text,productname text,qty text,status text ,tc text,pd text,tls text,tlsd text,remark text ,ltr text,date text)");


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
                db.execSQL("ALTER TABLE Heirarchy ADD COLUMN rsm text");
                db.execSQL("CREATE TABLE IF NOT EXISTS PSRRSM(rsm text)");
            }
            if (oldVersion < 8) {
                db.execSQL("CREATE TABLE IF NOT EXISTS HierarchyList(usercode text, username text, siteid text)");
                db.execSQL("ALTER TABLE Line ADD COLUMN ltr text");
            }
            if (oldVersion < 9) {
                db.execSQL("CREATE TABLE IF NOT EXISTS OutLetType(outleT_TYPE text) ");
                db.execSQL("ALTER TABLE postretailerinfo ADD COLUMN custGroup text");
                db.execSQL("ALTER TABLE postretailerinfo ADD COLUMN outletType text");
            }


        }


    }

    /**
     * Creates every fixed table. It is idempotent because each statement uses IF NOT EXISTS, so
     * repeated calls keep existing rows. It also never changes the columns of a table that already
     * exists; those changes reach existing installs only through onUpgrade.
     */
    public void CreateConfig() {
        // This local variable hides the field sq.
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
        // From here on, these statements repeat the CREATE statements in onUpgrade versions 4 to
        // 9. A table added in an upgrade needs a matching line here as well.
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


    public void insertLocation(String Code, String lat, String lon, String post, String ids) {
        sq = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("CustomerCode", Code);
        contentValues.put("lat", lat);
        contentValues.put("long", lon);
        contentValues.put("post", post);
        contentValues.put("ids", ids);


        // insert returns -1 on a constraint or schema error instead of throwing. That result is
        // ignored here and in the other insert methods, so a failed row is silently skipped.
        sq.insert("Location", null, contentValues);
    }






    public void insertPriceGroup(String PriceGroupCode, String PriceGroupName, String isDefault) {
        sq = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("PriceGroupCode", PriceGroupCode);
        contentValues.put("PriceGroupName", PriceGroupName);
        contentValues.put("isDefault", isDefault);
        sq.insert("PriceGroup", null, contentValues);
    }

    /**
     * Brings each server-described table in the DashboardActivity lists in line with the version
     * recorded in SyncTable. TableString, TableIds, TableNames and TableVerions are read as
     * parallel lists by the same index. The loop is bounded by TableString, so the other lists
     * must be at least as long. Returns "" on success. On any exception it returns the exception
     * message, which may be null. Statements run before the failure stay applied because there is
     * no transaction.
     */
    public String createTable() {
        String str;
        try {

            SQLiteDatabase sq = getWritableDatabase();
            String sql;
            // Flag meanings: 0 means the stored version matches, so keep the data. 1 means there
            // is no SyncTable row, so recreate the table and insert a row. 2 means the version
            // differs, so recreate the table and update the row.
            int flag = -1;
            for (int i = 0; i < DashboardActivity.TableString.size(); i++) {
                // Requires SyncTable to exist. CreateConfig creates it; without it rawQuery throws
                // and the message is returned.
                sql = "SELECT * FROM [SyncTable] WHERE TableId = '" + DashboardActivity.TableIds.get(i) + "'";
                Cursor cv = sq.rawQuery(sql, null);
                if (cv == null) {
                    flag = 1;
                } else {
                    if (cv.getCount() > 0) {
                        cv.moveToFirst();
                        int ver = cv.getColumnIndexOrThrow("TableVersion");
                        float version = cv.getFloat(ver);
                        // The version text is parsed and compared as a float with the stored REAL.
                        // For example, "1.0" and a stored 1.0 match, so flag is 0. A text that is
                        // not a number throws NumberFormatException, which ends the whole loop
                        // through the catch.
                        if (Float.valueOf(DashboardActivity.TableVerions.get(i)) != version) {
                            flag = 2;
                        } else {
                            flag = 0;
                        }
                    } else {
                        flag = 1;
                    }
                    cv.close();
                }
                // A matching version keeps existing rows and only creates the table if it is
                // missing.
                if (flag == 0) {

                    // substring(12) removes the first 12 characters, which is the length of
                    // "CREATE TABLE". For example, "CREATE TABLE Foo(a text)" becomes "CREATE
                    // TABLE IF NOT EXISTS Foo(a text)". The space comes from the remainder, so
                    // each TableString entry must start with exactly "CREATE TABLE " in that form.
                    sql = "CREATE TABLE IF NOT EXISTS" + (DashboardActivity.TableString.get(i).substring(12));
                    sq.execSQL(sql);
                }


                // A new or changed version drops the table, which discards all local rows, before
                // running the CREATE statement again.
                if (flag > 0) {
                    sql = "DROP TABLE IF EXISTS " + DashboardActivity.TableNames.get(i);
                    sq.execSQL(sql);
                    sq.execSQL(DashboardActivity.TableString.get(i).toString());
                    if (flag == 1) {
                        // Values are joined straight into the SQL text. The table name is quoted,
                        // while the id and version are written as bare numbers. Both sync record
                        // ids are reset to '0'.
                        sql = "Insert into SyncTable (TableId, TableName, TableVersion, SyncCreatedRecId, SyncModifyRecId) values (" + DashboardActivity.TableIds.get(i) + ", '" + DashboardActivity.TableNames.get(i) + "', " + DashboardActivity.TableVerions.get(i) + ", '0', '0') ";
                    } else {
                        // A version change also resets both sync record ids to '0'. This matches
                        // the dropped and emptied table.
                        sql = "Update SyncTable set TableVersion = " + DashboardActivity.TableVerions.get(i) + ", SyncCreatedRecId = '0' , SyncModifyRecId = '0' where TableId = " + DashboardActivity.TableIds.get(i);
                    }
                    sq.execSQL(sql);

                }
            }

            str = "";

        } catch (Exception e) {
            str = e.getMessage();
        }
        return str;
    }


    public void insertCompetitorMaster(String CompetitorCode, String CompetitorName) {
        sq = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("CompetitorCode", CompetitorCode);
        contentValues.put("CompetitorName", CompetitorName);
        sq.insert("CompetitorMaster", null, contentValues);
    }

    public void insertPSRMaster(String psrCode, String name, String address, String phone, String dlNumber, String state) {
        sq = getWritableDatabase();

        ContentValues contentValues1 = new ContentValues();
        contentValues1.put("PSRCode", psrCode);
        contentValues1.put("PSRName", name);
        contentValues1.put("Address", address);
        contentValues1.put("ContactNo", phone);
        contentValues1.put("DLNo", dlNumber);
        contentValues1.put("State", state);
        sq.insert("PSRMaster", null, contentValues1);
    }

    public void insertPSRBeatMaster(String PSRCode, String BeatCode, String BeatName, String BeatDay, String NoOfRetailer, String sitecode) {
        sq = getWritableDatabase();

        ContentValues contentValues1 = new ContentValues();
        contentValues1.put("PSRCode", PSRCode);
        contentValues1.put("BeatCode", BeatCode);
        contentValues1.put("BeatName", BeatName);
        contentValues1.put("BeatDay", BeatDay);
        contentValues1.put("NoOfRetailer", NoOfRetailer);
        contentValues1.put("sitecode", sitecode);
        sq.insert("PSRBeatMaster", null, contentValues1);
    }

    public Cursor getBeatCount() {
        sq = getReadableDatabase();
        // The caller owns the returned cursor and must close it. The same applies to every Cursor
        // returned by this class.
        Cursor c = sq.rawQuery("select * from PSRbeatMaster ", null);
        return c;
    }
    public Cursor fetchNoOfRetailers() {
        sq = getReadableDatabase();

        // The constant column "1 _id" supplies the _id column that Android's CursorAdapter
        // requires. The query returns exactly one row, and the count is 0 when the table is empty.
        String selectQuery1 = "SELECT 1 _id, Count(distinct RetailerCode) as Customer from PSRRetailerMaster A ";
        Cursor c = sq.rawQuery(selectQuery1, null);
        return c;
    }


    public Cursor getPsrMaster() {
        sq = getReadableDatabase();
        Cursor c = sq.rawQuery("select * from PSRMaster ", null);
        return c;
    }

    public void insertCustomerMaster(String STATECODE, String CustomerName, String GSTNO, String COMPOSITESCHEME, String custCode, String gstRegistrationDate) {
        sq = getWritableDatabase();

        ContentValues contentValues1 = new ContentValues();
        contentValues1.put("STATECODE", STATECODE);
        contentValues1.put("CustomerName", CustomerName);
        contentValues1.put("GSTNO", GSTNO);
        contentValues1.put("COMPOSITESCHEME", COMPOSITESCHEME);
        contentValues1.put("gstregistrationdate", gstRegistrationDate);
        contentValues1.put("CustomerCode", custCode);
        sq.insert("CustomerMaster", null, contentValues1);
    }

    /**
     * Arguments arrive as strings. SQLite's REAL and INTEGER affinity converts numeric text on
     * insert, so "12.5" for Latitude is stored as the number 12.5. Text that is not numeric stays
     * as text.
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
        // ContentValues keeps one value per key. This second put for channelgroupname replaces the
        // earlier one, so channelGroupName2 is what is stored and channelGroupName is dropped.
        contentValues.put("channelgroupname", channelGroupName2);
        contentValues.put("GSTREGISTRATIONDATE", gstRegistrationDate);
        contentValues.put("CUST_GROUP ", CUST_GROUP);
        contentValues.put("OUTLET_TYPE ", OUTLET_TYPE);

        contentValues.put("Post", "2");
        sq.insert("PSRRetailerMaster", null, contentValues);
    }

    public void insertType(String feedback_type) {
        sq = getWritableDatabase();

        ContentValues contentValues1 = new ContentValues();
        contentValues1.put("Feedback_Type", feedback_type);
        sq.insert("feedbacktype", null, contentValues1);
    }

    public Cursor getAllType() {
        sq = getReadableDatabase();
        // Adds a literal 'SELECT' row ahead of the distinct types. The UNION ALL leaves that
        // placeholder in place even if a stored type has the same text. The result column is named
        // FEEDBACK_TYPE after the first SELECT.
        String selectQuery = "select 'SELECT' as FEEDBACK_TYPE union all " +
                " select distinct FEEDBACK_TYPE from feedbacktype";
        Cursor c = sq.rawQuery(selectQuery, null);
        return c;
    }

    public void insertWeekMaster(String DayCode, String Discription) {
        sq = getWritableDatabase();

        ContentValues contentValues1 = new ContentValues();
        contentValues1.put("DayCode", DayCode);
        contentValues1.put("Discription", Discription);
        sq.insert("WeekMaster", null, contentValues1);
    }

    /**
     * Deletes every row, and the table structure stays. This throws if PSRReportSummary does not
     * exist.
     */
    public void deletePsrSummary() {
        sq = getWritableDatabase();
        String query = "Delete from PSRReportSummary";
        sq.execSQL(query);
    }

    public void deleteOrderSummary() {
        sq = getWritableDatabase();
        String query = "Delete from OrderSummary";
        sq.execSQL(query);
    }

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
        contentValues.put("amount", amt);
        sq.insert("PSRInvoiceSummary", null, contentValues);

    }

    public Cursor getPsrInvoiceSummaryData() {
        sq = getReadableDatabase();
        // "1 _id" gives every row the same _id of 1 to satisfy CursorAdapter. The value does not
        // identify a row.
        String sql = "select 1 _id,CustomerName,invoiceApprovedate,Box,amount,CustomerCode,invoiceNo from PSRInvoiceSummary ";
        Cursor c = sq.rawQuery(sql, null);
        return c;
    }
}
