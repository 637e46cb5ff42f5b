package com.beltavex.sc.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.beltavex.sc.Fragments.OrderListFrag;

import java.util.ArrayList;
import java.util.List;

/**
 * Order lines, scheme matches and targets are read and written here. Most order methods act on the
 * order in OrderListFrag.strCurrentOrderNo at call time, not on a passed id. Several methods store
 * a caught SQLite error in sqldb_message instead of throwing.
 */
public class DatabaseConnection extends SQLiteOpenHelper
{
    /**
     * Each public method reassigns this handle before use. insertDataScheme does not open it, so
     * it depends on the caller having set it.
     */
    SQLiteDatabase sq;
    String sqldb_message = "";

    public void updateQuantity(String id, String sub, String itemsubgroup, String qty, String boxQty, String packSize, String litre, String scheme, String taxCode) {
        this.sq = getWritableDatabase();
        try {
            int boxQty2 = 0;
            // The names are crossed: qty2 is parsed from boxQty and becomes BoxQty, while boxQty2
            // is parsed from qty and becomes PCSQty. An empty string counts as 0.
            int qty2 = boxQty.equals("") ? 0 : Integer.parseInt(boxQty);
            if (!qty.equals(""))
                boxQty2 = Integer.parseInt(qty);

            // packSize must parse as a nonzero float. A NumberFormatException is not caught here
            // and reaches the caller.
            Float packSize2 = Float.parseFloat(packSize);
            if (litre.equals("")) {
                litre = "0";
            }
            Float litre2 = Float.parseFloat(litre);

            // Qty is the total in packs. With boxQty "2", qty "6" and packSize "12", Qty =
            // (2*12+6)/12 = 2.5 and Ltr = litre*2.5. LineAmount is Rate*2.5 only when scheme is
            // empty, and Rate*0 otherwise.
            this.sq.execSQL("update SalesOrderLine set QtyPCS='" + boxQty2 + "',PackSize='" + packSize2 + "',BoxQty=" + qty2 + ",PCSQty=" + boxQty2 + ",Qty=" + ((((qty2 * packSize2) + boxQty2) / packSize2) + ",LineAmount = (Rate * " + (scheme.equals("") ? (packSize2.floatValue()*qty2 + boxQty2)/packSize2 : 0 ) + "),Ltr= '") + (litre2.floatValue() * (((qty2 * packSize2.floatValue()) + boxQty2) / packSize2.floatValue())) + "' where OrderId = ? and Id=? and CustomerCode =? and SchemeCode = ?", new Object[]{id, sub, itemsubgroup, scheme});

            // This is plain concatenation, not a decimal. The example above gives "2.6" (2 packs
            // and 6 pieces), not 2.6 packs.
            String finalQty = qty2 + "." + boxQty2;
            this.sq.execSQL("update SalesOrderLine set Sono='" + finalQty + "' where OrderId = ? and Id=? and CustomerCode =? and SchemeCode = ?", new Object[]{id, sub, itemsubgroup, scheme});
            Cursor cursor = fetchTaxData(taxCode);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    cursor.moveToFirst();

                    // Columns come from fetchTaxData by position: 3 and 5 hold the component
                    // codes, and 4 and 6 hold the percentages. A value of "18" becomes
                    // 0.18*LineAmount.
                    String value = cursor.getString(4);
                    String value2 = cursor.getString(6);
                    // This must run after the LineAmount update, and Amount must be set after it,
                    // because each reads the column written just before.
                    this.sq.execSQL("update SalesOrderLine set TAXCOMPONENT=?,ADDTAXCOMPONENT=?,TaxVal=? ,TaxAmount=(" + (Float.parseFloat(value) / 100.0f) + "*LineAmount), AddTaxVal=?, AddTaxAmount=(" + (Float.parseFloat(value2) / 100.0f) + "*LineAmount)" + "  where OrderId = ? and Id=? and CustomerCode =? and SchemeCode = ?", new Object[]{String.valueOf(cursor.getString(3)), String.valueOf(cursor.getString(5)), value, value2, id, sub, itemsubgroup, scheme});
                    this.sq.execSQL("update SalesOrderLine set Amount=(LineAmount+TaxAmount+AddTaxAmount)  where OrderId = ? and Id=? and CustomerCode =? and SchemeCode = ?", new Object[]{id, sub, itemsubgroup, scheme});

                } catch (SQLiteException e) {
                    sqldb_message = e.getMessage();
                } finally {
                    if ((this.sq != null) && (this.sq.isOpen()))
                        closeCursor(cursor);
                }
            }
            // The header total is summed for the current order, which may differ from the id
            // argument.
            this.sq.execSQL("update SalesOrderHeader set sovalue = (select sum(amount) from salesorderline where orderid = ?) where orderid = ?", new Object[]{currentOrderNo(), currentOrderNo()});
        } catch (SQLiteException localSQLiteException) {
            sqldb_message = localSQLiteException.getMessage();
        }
    }

    public void UpdateAddTarget(String targetQty, String itemName, String selectDealerName, String txtSelectedPSRName, String beatname, String latitude, String longitude, String Mdate) {
        this.sq = getWritableDatabase();
        this.sq.execSQL("update AddTargetShowList set Qty=?,latitude = ?,longitude = ? where itemName=? and DealerName =? and PSR=? and BeatName =? and mDate=?", new Object[]{targetQty, latitude, longitude, itemName, selectDealerName, txtSelectedPSRName, beatname, Mdate});
    }

    public void updateTargetShowList(String dealerName, String psrname, String Beatname, String Mdate, String itemName) {
        this.sq = getWritableDatabase();
        this.sq.execSQL("UPDATE AddTargetShowList SET Post=1 WHERE DealerName =? and PSR=? and BeatName=? and mDate=? and itemName=?", new Object[]{dealerName, psrname, Beatname, Mdate, itemName});
    }

    public void postValueUpdate() {
        this.sq = getWritableDatabase();
        // Post is reset for the current order only.
        this.sq.execSQL("UPDATE SalesOrderHeader set Post = 0  where OrderId=?", new Object[]{currentOrderNo()});
    }

    public void approveOrder(String remarks, String deliveryDate, String cLatitude, String cLongitude, String statusCode) {
        Log.i("Location", cLatitude + "\n" + cLongitude);
        this.sq = getWritableDatabase();
        try {
            this.sq.execSQL("update SalesOrderHeader set Approved = 1,Remark=?,Latitude=?,Longitude=?,STATUSID=? where OrderId=?", new Object[]{remarks, cLatitude, cLongitude, statusCode, currentOrderNo()});
            // Lines with both BoxQty and PCSQty at 0 are dropped on approval.
            this.sq.execSQL("delete from SalesOrderLine where OrderId=? and BoxQty = 0 and PCSQty = 0", new Object[]{currentOrderNo()});
            this.sq.execSQL("update SalesOrderHeader set DeliveryDate =? where OrderId=?", new Object[]{deliveryDate, currentOrderNo()});
            // This stays last, since the statements above read the order number. If one of them
            // throws, this line is skipped and the order remains current.
            OrderListFrag.strCurrentOrderNo = "";
        } catch (Exception e) {
            sqldb_message = e.getMessage();
        }
    }

    public Cursor getCurrentOrders() {
        this.sq = getReadableDatabase();
        // The constant _id column is there for CursorAdapter. Each CASE pads a one-decimal value
        // with a trailing 0, so 12.5 shows as "12.50".
        String query = "select 1 _id , B.ItemSubGroup,\n" +
                "case when substr(A.Amount,length(ROUND(A.Amount,2))-1,1) = '.' then CAST(ROUND(A.Amount,2) AS nvarchar(12)) || 0 else cast(ROUND(A.Amount,2) as nvarchar(12)) end AS  Amount,\n" +
                "A.ItemGroup,\n" +
                "case when substr(A.Qty,length(ROUND(A.Qty,2))-1,1) = '.' then CAST(ROUND(A.Qty,2) AS nvarchar(12)) || 0 else cast(ROUND(A.Qty,2) as nvarchar(12)) end AS  Qty,\n" +
                "A.Rate \n" +
                "from SalesOrderLine A \n" +
                "Inner Join ItemMaster B on A.ItemCode = B.ItemCode and cast(A.Qty as int)>0   where A.OrderId = ?";
        return this.sq.rawQuery(query, new String[]{currentOrderNo()});
    }

    public void insertPSRInvoiceDetail(String producT_SUBCATEGORY, String producT_NICKNAME, String qty, String ltr, String amount) {
        this.sq = getWritableDatabase();
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("producT_SUBCATEGORY", producT_SUBCATEGORY);
        localContentValues.put("producT_NICKNAME", producT_NICKNAME);
        localContentValues.put("qty", qty);
        localContentValues.put("ltr", ltr);
        localContentValues.put("amount", amount);
        this.sq.insert("Line", null, localContentValues);
    }

    public Cursor getPSRInvoiceDetail() {
        this.sq = getReadableDatabase();
        String query = "select 1 _id,producT_SUBCATEGORY,producT_NICKNAME,qty,amount,ltr from Line";
        return this.sq.rawQuery(query, null);
    }

    public void insertSchemeView(String schemeCode, String schemeDescription, String schemeFromDate,
                                 String schemeToDate, String schemeType, String StartingDate, String EndingDate,
                                 String SalesType, String SalesCode, String SalesDescription, String Type, String Code,
                                 String schemeItemType, String schemeItemGroup, String MinimumQuantity,
                                 String MinimumValue, String FreeItemCode, String ItemGroupName, String FreeQty,
                                 String MinimumQuantityPcs, String FreeQtyPcs, String AcxFreeItemType, String SetNo,
                                 String SchemeLineNo, String Percent, String SchemeValueof, String FreeItemName) {

        this.sq = getWritableDatabase();
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("SchemeCode", schemeCode);
        localContentValues.put("SchemeDescription", schemeDescription);
        localContentValues.put("SchemeFromDate", schemeFromDate);
        localContentValues.put("SchemeToDate", schemeToDate);
        localContentValues.put("SchemeType", schemeType);
        localContentValues.put("StartingDate", StartingDate);
        localContentValues.put("EndingDate", EndingDate);
        localContentValues.put("SalesType", SalesType);
        localContentValues.put("SalesCode", SalesCode);
        localContentValues.put("SalesDescription", SalesDescription);
        localContentValues.put("Type", Type);
        localContentValues.put("Code", Code);
        localContentValues.put("SchemeItemType", schemeItemType);
        localContentValues.put("SchemeItemGroup", schemeItemGroup);
        localContentValues.put("MinimumQuantity", MinimumQuantity);
        localContentValues.put("MinimumValue", MinimumValue);
        localContentValues.put("FreeItemCode", FreeItemCode);
        localContentValues.put("ItemGroupName", ItemGroupName);
        localContentValues.put("FreeQty", FreeQty);
        localContentValues.put("MinimumQuantityPcs", MinimumQuantityPcs);
        localContentValues.put("FreeQtyPcs", FreeQtyPcs);
        localContentValues.put("AcxFreeItemType", AcxFreeItemType);
        localContentValues.put("SetNo", SetNo);
        localContentValues.put("SchemeLineNo", SchemeLineNo);
        localContentValues.put("Percent", Percent);
        localContentValues.put("SchemeValueof ", SchemeValueof);
        localContentValues.put("FreeItemName ", FreeItemName);
        this.sq.insert("SchemeMaster", null, localContentValues);
    }

    public void insertFreeItemGroup(String ItemId, String SchemeGroup, String ItmName, String GroupName) {
        this.sq = getWritableDatabase();
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("ItemId", ItemId);
        localContentValues.put("SchemeGroup", SchemeGroup);
        localContentValues.put("ItemName", ItmName);
        localContentValues.put("GroupName", GroupName);
        this.sq.insert("FreeItemGroup", null, localContentValues);
    }


    /**
     * Scheme matches for the order are rebuilt from scratch. The check runs for every rsm, every
     * SchemeMaster row and every non-zero line of the order that has no scheme.
     */
    public void SchemeValidation(String orderid, String SiteCode, String SiteName, String tableName, String custid, String userType) {

        Cursor localCursor1;

        Cursor localCursor2;

        Cursor localCursor3;

        // Any exception, including a NullPointerException from a null text column below, ends the
        // whole pass. The rows inserted before it stay.
        try {
            this.sq = getWritableDatabase();
            // Old matches are cleared first so a rerun does not pile onto the previous result.
            this.sq.execSQL("Delete from SchemeDetail where srno = ?", new Object[]{orderid});


            String rsm;

            // The userType decides where the rsm list comes from. For these four types it is the
            // site's hierarchy; for all others it is every PSRRSM row.
            if (userType.equals("11") || userType.equals("12") || userType.equals("13") || userType.equals("14")) {
                Log.d("DB", "user type 11 12 ");
                localCursor1 = this.sq.rawQuery("select distinct rsm from Heirarchy where dealerid= ? collate nocase ", new String[]{String.valueOf(SiteCode)});
                localCursor1.moveToFirst();

            } else {
                Log.d("DB", "user type 0 ");
                localCursor1 = this.sq.rawQuery("select distinct rsm from PSRRSM ", null);
                localCursor1.moveToFirst();
            }

            if (localCursor1 != null)
                for (int j = 0; j < localCursor1.getCount(); j++) {
                    rsm = localCursor1.getString(localCursor1.getColumnIndexOrThrow("rsm"));
                    // SchemeMaster and salesorderline columns below are read by position, so their
                    // table column order is part of this method's contract.
                    localCursor2 = this.sq.rawQuery("Select *,CAST(SchemeLineNo AS NVARCHAR(12)) AS SchemeLineNo2 from SchemeMaster", null);
                    if ((localCursor2 != null) && (localCursor2.getCount() > 0)) {
                        localCursor2.moveToFirst();
                        for (int k = 0; k < localCursor2.getCount(); k++) {
                            String str10 = localCursor2.getString(10);
                            String str11 = localCursor2.getString(11);
                            String str13 = localCursor2.getString(7);
                            String str14 = localCursor2.getString(8);
                            // Customer filter: a Group scheme needs the code to equal custid, a
                            // Table scheme needs it to equal tableName, and All passes.
                            if ((str10.equals("Group")) && (str11.equals(custid)) ||
                                    (str10.equals("Table")) && (str11.equals(tableName)) ||
                                    (str10.equals("All"))) {
                                // Sales filter: Site compares the code with SiteCode ignoring
                                // case, Manager compares it with the current rsm, and All passes.
                                if ((str13.equals("Site")) && (str14.equalsIgnoreCase(SiteCode)) || (str13.equals("Manager")) && (str14.equals(rsm)) || (str13.equals("All"))) {

                                    localCursor3 = this.sq.rawQuery("Select * from salesorderline where Qty<>0 and orderid = ? and SchemeCode=''", new String[]{String.valueOf(orderid)});
                                    if (localCursor3 != null) {
                                        int m = localCursor3.getCount();
                                        localCursor3.moveToFirst();
                                        for (int n = 0; n < m; n++) {
                                            String str18 = localCursor3.getString(localCursor3.getColumnIndexOrThrow("oldsubcategory"));
                                            String strItemcode = localCursor3.getString(6);
                                            String str20 = localCursor2.getString(12);
                                            String str21 = localCursor2.getString(13);


                                            // Item filter: Item matches the line's item code,
                                            // Group matches its oldsubcategory, and All matches
                                            // any line.
                                            if ((str20.equals("Item")) && (str21.equals(strItemcode)) || (str20.equals("Group")) && (str21.equals(str18)) ||
                                                    (str20.equals("All"))) {

                                                int Min1 = localCursor2.getInt(15);
                                                int MinQty1 = localCursor3.getInt(10);

                                                int Min2 = localCursor2.getInt(16);
                                                int MinQty2 = localCursor3.getInt(14);

                                                int Min3 = localCursor2.getInt(20);

                                                String str30 = localCursor2.getString(4);
                                                String str31 = localCursor2.getString(localCursor2.getColumnIndexOrThrow("SchemeCode"));
                                                int schemeCodePerVal = localCursor2.getInt(25);

                                                // This passes when both minimums are met, or when
                                                // Min3 is positive and either one is met.
                                                if ((Min1 <= MinQty1 && Min2 <= MinQty2) || (Min3 > 0 && Min1 <= MinQty1)
                                                        || (Min3 > 0 && Min2 <= MinQty2)) {
                                                    // no slab count check: every matching scheme is treated as valid
                                                    Log.d("DB", "slabCount before=============" + true);

                                                    Cursor validSchemes = getValidSchemes(MinQty1, MinQty2, str30, str31, schemeCodePerVal);
                                                    Log.d("DB", "Scheme query============="+localCursor2);

                                                    if (validSchemes != null) {

                                                        validSchemes.moveToFirst();

                                                        Log.d("DB", "slabCount After=============" + true);

                                                        // A row is inserted once per matching rsm, scheme
                                                        // and line, so SchemeDetail can hold repeats. The
                                                        // readers below select distinct.
                                                        insertDataScheme(validSchemes, orderid);

                                                    }
                                                }
                                            }

                                            localCursor3.moveToNext();
                                        }
                                    }

                                }
                            }

                            localCursor2.moveToNext();
                        }
                    }
                    localCursor1.moveToNext();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cursor must already be on a row, and its positions follow the getValidSchemes result.
     * This uses the existing this.sq.
     */
    public void insertDataScheme(Cursor paramCursor, String orderid) { ContentValues localContentValues = new ContentValues();
        localContentValues.put("SRNO", orderid);
        localContentValues.put("SchemeCode", paramCursor.getString(0));
        localContentValues.put("SchemeDescription", paramCursor.getString(1));
        localContentValues.put("ItemGroupName", paramCursor.getString(14));
        localContentValues.put("FreeItemCode", paramCursor.getString(17));
        localContentValues.put("FreeitemName", paramCursor.getString(18));
        localContentValues.put("FreeQty", paramCursor.getString(19));
        localContentValues.put("SchemeItemType", paramCursor.getString(12));

        localContentValues.put("SchemeItemGroup", paramCursor.getString(13));
        localContentValues.put("MinimumQty", paramCursor.getString(15));
        localContentValues.put("SchemeType", paramCursor.getString(4));
        localContentValues.put("MinumumValue", paramCursor.getString(16));
        localContentValues.put("MinimumQuantityPCS", paramCursor.getString(20));
        localContentValues.put("FreeQtyPCS", paramCursor.getString(21));
        localContentValues.put("AcxFreeItemType", paramCursor.getString(22));
        localContentValues.put("SetNo", paramCursor.getString(23));
        localContentValues.put("SchemeLineNo", paramCursor.getString(28));
        localContentValues.put("Percent", paramCursor.getString(25));

        localContentValues.put("SchemeRecId", paramCursor.getString(26));
        localContentValues.put("SchemeValueof", paramCursor.getString(27));
        localContentValues.put("text", paramCursor.getString(11));


        long insert = this.sq.insert("SchemeDetail", null, localContentValues);
        System.out.println(insert);
        Log.d("insert value", insert + "");
    }

    public Cursor getSchemeUsingCode(String schemecode)
    {
        this.sq = getWritableDatabase();
        // Each distinct item group of the current order adds one UNION ALL branch.
        Cursor localCursor1 = this.sq.rawQuery("select distinct schemeitemgroup from SchemeDetail where srno = ?", new String[]{currentOrderNo()});
        StringBuilder localStringBuilder = new StringBuilder();
        List<String> args = new ArrayList<>();
        localCursor1.moveToFirst();
        for (int j = 0; j < localCursor1.getCount(); j++)
        {
            if (j != 0) {
                // Each branch starts with a space, which keeps "union all" apart from the next
                // "select". With no groups, nothing is appended and the SQL text is empty.
                localStringBuilder.append("union all");
            }
            // Only percent schemes (type 2) carrying the top percent for the group are kept. A
            // SchemeLineNo like "3.5" is shown as "3.50".
            localStringBuilder.append(" select distinct  1 _id,SchemeCode,SchemeDescription,ItemGroupName,FreeItemCode,FreeQty,SchemeItemgroup,Percent,SchemeType,case when substr(SchemeLineNo,length(SchemeLineNo)-1,1) = '.' then CAST(SchemeLineNo AS nvarchar(12)) || 0 else cast(SchemeLineNo as nvarchar(12)) end AS  SchemeLineNo  from SchemeDetail where percent = (select max(percent) from SchemeDetail where srno = ? and schemeitemgroup = ? and schemetype =2)  and  srno = ? and schemeitemgroup = ? and SchemeType =2 and SchemeCode= ?");
            String itemGroup = String.valueOf(localCursor1.getString(0));
            // The five arguments must follow the placeholder order: srno and group for the
            // subquery, then srno, group and scheme code.
            args.add(currentOrderNo());
            args.add(itemGroup);
            args.add(currentOrderNo());
            args.add(itemGroup);
            args.add(String.valueOf(schemecode));

            localCursor1.moveToNext();
        }
        return sq.rawQuery(localStringBuilder.toString(), args.toArray(new String[0]));
    }

    public Cursor fetchList()
    {
        this.sq = getReadableDatabase();
        // SchemeType chooses the Minimum column: 0 gives MinimumQty, 1 gives MinumumValue, and 2
        // gives Percent.
        String str = "Select distinct 1 _id,SCD.SchemeCode,SCD.SchemeDescription,(case when SCD.text='CG0001' then 'R' when SCD.text='CG0004' then 'SD' when SCD.text='CG0006' then 'FOC' when SCD.text='All' then 'All' else  'W' end) as SchemeItemType  ,(case when SchemeItemType='Group' then SCD.SchemeItemGroup when SchemeItemType='Item' then SCD.FreeItemName  end) as SchemeItemGroup,SCD.FreeQtyPCS as Qty \n,(case when SchemeType=0 then SCD.ItemGroupName when SchemeType=1 then 'Val' when SchemeType=2 then '%' end) as SchemeType,(case when SchemeType=0 then MinimumQty when SchemeType=1 then MinumumValue when SchemeType=2 then Percent end) as Minimum from SchemeDetail SCD where srno = ? order by MinimumQty  desc ";

        Log.e("fetchList",str+"");
        return this.sq.rawQuery(str, new String[]{currentOrderNo()});
    }

    public void applyScheme(String schamevalue, String schamesubgroup, String schametype,String schemeCode,String schemeRecId)
    {
        this.sq = getWritableDatabase();
        // schamevalue is a percent. With LineAmount 200 and "5", DisVal = 10. The same value
        // matches either ItemSubGroup or ItemCode.
        this.sq.execSQL("update salesorderline set DisAmount=?,DisVal = ((LineAmount*?)/100),DisType=?,SchemePercent=? where orderid = ? and (ItemSubGroup = ? or ItemCode= ?) and qty<>0", new Object[]{schamevalue, schamevalue, schametype, schamevalue, currentOrderNo(), schamesubgroup, schamesubgroup});
        // Tax is charged on the discounted base, so it must follow the DisVal update. With TaxVal
        // 18: 18*(200-10)/100 = 34.2.
        this.sq.execSQL("update salesorderline set TaxAmount = (TaxVal*(LineAmount-DisVal)/100),AddTaxAmount=(AddTaxVal*(LineAmount-DisVal)/100) where orderid = ? and (ItemSubGroup = ? or ItemCode= ? ) and qty<>0", new Object[]{currentOrderNo(), schamesubgroup, schamesubgroup});
        // Amount reads the DisVal and tax amounts just written, and the header sum below reads
        // Amount. The order of these four statements matters.
        this.sq.execSQL("update SalesOrderLine set Amount=(LineAmount+TaxAmount+AddTaxAmount-DisVal) where orderid = ?   and (ItemSubGroup = ? or ItemCode= ? ) and qty<>0", new Object[]{currentOrderNo(), schamesubgroup, schamesubgroup});

        this.sq.execSQL("update SalesOrderHeader set sovalue = (select sum(amount) from salesorderline where orderid = ?),SchemeCode=?,SchemeType=?,SchemeRecId=? where orderid = ?", new Object[]{currentOrderNo(), schemeCode, schametype, schemeRecId, currentOrderNo()});
    }


    public void deleteScheme() {
        try {
            this.sq = getWritableDatabase();
            // The discount is zeroed on every line of the order, but tax and Amount are recomputed
            // only where qty<>0.
            this.sq.execSQL("update salesorderline set DisVal = 0,DisType= 2 where orderid = ?", new Object[]{currentOrderNo()});
            this.sq.execSQL("update salesorderline set TaxAmount = (TaxVal*(LineAmount-DisVal)/100),AddTaxAmount=(AddTaxVal*(LineAmount-DisVal)/100) where orderid = ? and qty<>0", new Object[]{currentOrderNo()});
            this.sq.execSQL("update SalesOrderLine set Amount=(LineAmount+TaxAmount+AddTaxAmount-DisVal) where orderid = ? and qty<>0", new Object[]{currentOrderNo()});

            // The header's scheme fields are reset to empty strings, not NULL.
            this.sq.execSQL("update SalesOrderHeader set sovalue = (select sum(amount) from salesorderline where orderid = ?),SchemeCode='" +
                    "" + "',SchemeType='" + "" + "',SchemeRecId='" + "" + "' where orderid = ?", new Object[]{currentOrderNo(), currentOrderNo()});
        } catch (SQLiteException localSQLiteException) {
            this.sqldb_message = localSQLiteException.getMessage();
        }
    }

    private static String currentOrderNo() {
        // String.valueOf turns a null order number into the text "null", so queries then look for
        // that order id. After approveOrder it is "".
        return String.valueOf(OrderListFrag.strCurrentOrderNo);
    }

}
