package com.beltavex.sc.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.beltavex.sc.Activities.BeatDetails;
import com.beltavex.sc.Fragments.OrderListFrag;
import com.beltavex.sc.Fragments.PSRBeatList;
import java.text.SimpleDateFormat;
import java.util.Date;

// SQLite database helper with insert, update and query methods for the app
public class DatabaseConnection extends SQLiteOpenHelper{

    /**
     * These fields are shared by every method and overwritten on each call. sqldb_message keeps
     * the last error until an order method resets it.
     */
    SQLiteDatabase sq;
    String sqldb_query;
    String sqldb_message="";

    // Inserts item master record with all product details
    public void insertItemMaster(String itemCode, String itemName, String price, String packSize, String packCrateSize,  String pack_ltr,String uom,String itemsubgroup,String itemgroup,String productnature,String pcs,String hsncode,String exempt,String block,String oldsubcategory){

        sq = getWritableDatabase();
        ContentValues cvItemMaster_newone = new ContentValues();

        cvItemMaster_newone.put("ItemCode", itemCode);
        cvItemMaster_newone.put("ItemName", itemName);
        cvItemMaster_newone.put("Price", price);
        // Pack and crate sizes are parsed to doubles before storing. A non-numeric or null value
        // throws, and no row is inserted.
        cvItemMaster_newone.put("PackSize", Double.parseDouble( packSize));
        cvItemMaster_newone.put("PackCrateSize", Double.parseDouble( packCrateSize));
        // Packamount is stored as the same value as Price.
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
        cvItemMaster_newone.put("oldsubcategory",oldsubcategory);
        sq.insert("ItemMaster",null,cvItemMaster_newone);

    }

    // Inserts item master record for sales order with product details
    public void insertItemMasterSO(String itemCode, String itemName, String price, String packSize, String packCrateSize,  String pack_ltr,String uom,String itemsubgroup,String itemgroup,String productnature,String pcs,String hsncode,String exempt,String block){

        sq = getWritableDatabase();
        ContentValues cvItemMasterSO_newone = new ContentValues();

        cvItemMasterSO_newone.put("ItemCode", itemCode);
        cvItemMasterSO_newone.put("ItemName", itemName);
        cvItemMasterSO_newone.put("Price", price);
        // As in insertItemMaster, a non-numeric or null size throws before the insert.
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


        // Fields are filled unless dealer, PSR and beat are all "Select", and a null dealer name
        // throws here. A filled row starts with Qty "0", Status OPEN, zero coordinates and post
        // "0".
        if (!((dealerName.equals("Select") && (psrName.equals("Select")) && (beatName.equals("Select"))))) {
            cvAddShow.put("itemName", itemName);
            cvAddShow.put("BeatName", beatName);
            cvAddShow.put("DealerName", dealerName);
            cvAddShow.put("PSR", psrName);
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
        sq = getReadableDatabase();
        sqldb_message ="";
        try{
            // BEGIN IMMEDIATE takes the write lock before the rate query runs, so no other writer
            // can change ItemMaster or PriceTable between reading the items and inserting the
            // order. The same transaction covers the header and every line.
            sqldb_query="BEGIN IMMEDIATE TRANSACTION";
            sq.execSQL(sqldb_query);

            // The order number is day, month, four-digit year, hour as kk (1 to 24, so midnight
            // reads 24), minute and second. That gives 14 digits with no separator, and two orders
            // created within the same second get the same number.
            String orderNo = new SimpleDateFormat("ddMMyyyykkmmss").format(new Date());
            String orderDate = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
            String orderTime = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(new Date());

            // Price uses the PriceTable rate whose PriceGroup equals the customer code and falls
            // back to the rate for the beat's price group. The inner join keeps only items that
            // have a row in that price group, so an item priced only under the customer code is
            // left out. Only unblocked 'FG' items with positive pack and crate sizes are listed.
            // The constant _id column is there for Android cursor adapters.
            sqldb_query = "SELECT Distinct 1 _id, A.ItemGroup,A.ItemCode,A.ItemName,A.ItemSubGroup, A.UOM, 0 as Qty,A.HSNCODE,A.EXEMPT,A.oldsubcategory," +
                    "\nCASE WHEN (SELECT COUNT(*) FROM PriceTable D " +
                    "\nWHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?)>0 " +
                    "\n THEN (SELECT D.Rate FROM PriceTable D WHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?) " +
                    "\n ELSE  (SELECT D.Rate FROM PriceTable D WHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?)\n END as Price from ItemMaster A Inner Join PriceTable B on " +
                    "A.ItemCode = B.ItemCode\n where B.PriceGroup = ?" +
                    "  AND A.PackSize>0 and A.PackCrateSize>0\n and A.PackLtr>=0 AND A.ProductNature = 'FG' and A.Block=0 ";

                // Bind order matters: the first two placeholders take the customer code and the
                // last two take the price group.
                Cursor dbCursor = sq.rawQuery(sqldb_query, new String[]{
                        String.valueOf(BeatDetails.customerCode),
                        String.valueOf(BeatDetails.customerCode),
                        String.valueOf(BeatDetails.priceGroupString),
                        String.valueOf(BeatDetails.priceGroupString)});
                if (dbCursor != null) {


                    sq = getWritableDatabase();
                    if (dbCursor.getCount() > 0) {

                        dbCursor.moveToFirst();
                        // The header starts unapproved and unposted, with zero value, OrderType 1
                        // and SchemeType 9. Approved=0 is what fetchPSRRetailerDetail reports as
                        // 'Open'.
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
                        // Id numbers items from 1 in query order. The normal and scheme lines of
                        // one item share the same Id and differ only in SchemeCode ('' versus
                        // 'Scheme').
                        int i = 1;
                        do {
                            String code2= dbCursor.getString(dbCursor.getColumnIndexOrThrow("oldsubcategory"));
                            // Both inserts below bind these same arguments, so the two lines carry
                            // identical item data and rate.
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
                                    String.valueOf(code2)};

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

                        sqldb_message = "Rate not available for any item.";
                    }
                }
                // This commit also runs when no item had a rate. In that case nothing was
                // inserted, the message is returned, and the order number is still published
                // below.
                sqldb_query="COMMIT TRANSACTION";
                sq.execSQL(sqldb_query);

            // fetchOrderItemList reads this static to decide which order to list.
            OrderListFrag.strCurrentOrderNo=orderNo;
        }
        catch (SQLiteException e)
        {
            sqldb_message =  e.getMessage();
        }
        // Returns an empty string on success, the rate message when no item is priced, or the
        // SQLite error text.
        return sqldb_message;
    }

    // Adds a normal and a scheme line for each priced item not yet on an existing order
    public String insertEditOrderDetail(String psrcode,String ordercode){
        sq = getReadableDatabase();
        sqldb_message ="";
        try{
            sqldb_query="BEGIN IMMEDIATE TRANSACTION";
            sq.execSQL(sqldb_query);



            // This is the same item query as in insertOrderDetail, minus oldsubcategory, which
            // this path neither reads nor stores.
            sqldb_query = "SELECT Distinct 1 _id, A.ItemGroup,A.ItemCode,A.ItemName,A.ItemSubGroup, A.UOM, 0 as Qty,A.HSNCODE,A.EXEMPT," +
                    "\nCASE WHEN (SELECT COUNT(*) FROM PriceTable D " +
                    "\nWHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?)>0 " +
                    "\n THEN (SELECT D.Rate FROM PriceTable D WHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?) " +
                    "\n ELSE  (SELECT D.Rate FROM PriceTable D WHERE A.ItemCode=D.ItemCode AND D.PriceGroup=?)\n END as Price from ItemMaster A Inner Join PriceTable B on " +
                    "A.ItemCode = B.ItemCode\n where B.PriceGroup = ?" +
                    "  AND A.PackSize>0 and A.PackCrateSize>0\n and A.PackLtr>=0 AND A.ProductNature = 'FG' and A.Block=0   ";
            Log.i("myquery", sqldb_query);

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
                        // An item gets new lines only when getSaleslineItemCode returns null or an
                        // empty cursor for this order and item. Items already on the order are
                        // left as they are.
                        Cursor cursor=getSaleslineItemCode(ordercode,dbCursor.getString(dbCursor.getColumnIndexOrThrow("ItemCode")));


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

                            // No header is written here; the order named by ordercode is extended
                            // in place.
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
                        // i also advances for skipped items, so a new line's Id is the item's
                        // position in the rate query, not a count of added lines.
                        i++;
                    } while (dbCursor.moveToNext());
                } else {

                    sqldb_message = "Rate not available for any item.";
                }
            }
            sqldb_query="COMMIT TRANSACTION";
            sq.execSQL(sqldb_query);

            OrderListFrag.strCurrentOrderNo=ordercode;
        }
        catch (SQLiteException e)
        {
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
        // The date is yyyy-MM-dd and is compared as text with ShopStatusEntry.statusdate, so that
        // column must hold the same format.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Cursor dbCursor = null;
        try {
            // TinNo carries a visit label built from today's status code. Codes 1 to 4 map to
            // fixed texts. Code 5 becomes 'Working' when the customer has no order in
            // SalesOrderHeader, 'Open' when any order is unapproved, otherwise 'Done' when one is
            // approved. Open is tested before Done, and the order counts are not limited to today.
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
                    + "RetailerCode and s.statusdate=? )=0 then 'Working' when  S."
                    + "StatusCode=5  and (select count(*) from "
                    + "SalesOrderHeader A1 where A1."
                    + "CustomerCode = A.RetailerCode"
                    + " and A1.Approved = 0  and s.statusdate=? ) > 0 then 'Open'  when  S."
                    + "StatusCode=5  and (select count(*) from "
                    + "SalesOrderHeader A1 where A1."
                    + "CustomerCode = A.RetailerCode"
                    + " and A1.Approved = 1 and s.statusdate=?  ) > 0 then 'Done' end as TinNo,"
                    +"A.STATE,A.UT ,max(S."
                    + "StatusDateTime) as StatusDateTime  from "
                    + "PSRRetailerMaster A left outer join ShopStatusEntry S on A."
                    + "RetailerCode=S.CustomerCode and s.statusdate=?  where A."
                    + "BeatCode =? Group by A.RetailerCode"
                    + "  Order By A.RetailerName";

            // Four copies of today's date fill the date placeholders, then the beat code fills the
            // last one.
            dbCursor = sq.rawQuery(sqldb_query, new String[]{date, date, date, date, String.valueOf(PSRBeatCode)});
        }
        catch (SQLiteException e)
        {
            sqldb_message =  e.getMessage();
        }
        // Returns null when the query fails, with the error text left in sqldb_message.
        return dbCursor;
    }

    // Marks a beat as posted
    public void  UpdateBeat(String code)
    {
        sq = getWritableDatabase();
        // Every AddBeat row with this code is updated.
        String query="Update AddBeat set Post=1 where beatCode=?";
        sq.execSQL(query, new Object[]{String.valueOf(code)});
    }

    // Fetches the current order's line items for an item group and scheme code
    public Cursor fetchOrderItemList(String Itemgroup, String scheme_code)
    {
        sq = getReadableDatabase();
        String quary = null;
        String[] quaryArgs = null;

        try {

            // The Amount expression pads to two decimals. For 12.5 the rounded text has length 4
            // and character 3 is '.', so "0" is appended to give "12.50"; 12.25 comes back
            // unchanged. Sono is returned as Qty and BoxPcs as QtyDisp. With "-Select-", only
            // lines whose Qty is above zero are listed.
            quary = "select 1 _id , A.ItemCode,A.ItemGroup,A.ItemSubGroup,A.OrderId,A.Id,Sono as Qty,A.BoxPcs as QtyDisp,B.PCSBillingApplicable as Pcb,A.Rate,   " +
                    "case when substr(A.Amount,length(ROUND(A.Amount,2))-1,1) = '.' " +
                    "then CAST(ROUND(A.Amount,2) AS nvarchar(12)) || 0 " +
                    "else cast(ROUND(A.Amount,2) as nvarchar(12)) end AS  Amount,A.SchemeCode,B.Price as MRP,A.HSNCODE,A.EXEMPT,A.SchemePercent,A.BoxQty as bq,A.PCSQty as pq, B.PackSize,B.Packamount,B.PCSBillingApplicable,B.PackLtr,A.oldsubcategory from SalesOrderLine A Inner join ItemMaster B on  A.ItemCode = B.ItemCode  where A.OrderID = ? and cast(A.Qty as decimal)>0  and A.SchemeCode= ?";
            quaryArgs = new String[]{String.valueOf(OrderListFrag.strCurrentOrderNo), String.valueOf(scheme_code)};
            // A null Itemgroup throws here.
            if (!Itemgroup.equals("-Select-")) {
                // With a group chosen, lines are filtered by the item's group in ItemMaster
                // without the Qty>0 condition, so zero-quantity lines are listed too.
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

        return (sq.rawQuery(quary, quaryArgs));
    }


}
