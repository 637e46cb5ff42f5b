package com.beltavex.sc.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.beltavex.sc.Fragments.OrderListFrag;

/**
 * Every method gets its database from the helper and stores it in sq. Each cursor it returns is
 * left open for the caller to close. The order-related methods work on the order number held in
 * OrderListFrag.strCurrentOrderNo, not on a parameter.
 */
public class DatabaseConnection extends SQLiteOpenHelper {

	SQLiteDatabase sq;
	String sqldb_query;
	String sqldb_message = "";


	/**
	 * "ALL" and "SELF" are sentinel values. Any other strGetSalesPerson is treated as a
	 * salesperson code and is always combined with strSiteId, whatever strGetSite holds. A null
	 * strGetSalesPerson or strGetSite throws NullPointerException. The caller must close the
	 * returned cursor.
	 */
	public Cursor getPsr(String strGetSalesPerson, String strGetSite,
	                     String strUserCode, String strSiteId)
	{
		sq = this.getReadableDatabase();
		String[] args = null;
		if (strGetSalesPerson.equals("ALL")
				&& strGetSite.equals("ALL"))
		{
			sqldb_query = "SELECT distinct psrcode from UserData ";
		}
		else if (strGetSalesPerson.equals("SELF")
				&& strGetSite.equals("ALL")) {
			sqldb_query = "SELECT distinct psrcode from UserData where length(psrcode)>0 and salespersoncode = ?";
			args = new String[]{String.valueOf(strUserCode)};
		}
		else if (strGetSalesPerson.equals("SELF")
				&& !strGetSite.equals("ALL")) {
			sqldb_query = "SELECT distinct psrcode from UserData where length(psrcode)>0 and salespersoncode = ?"
					+ " and siteid = ? ";
			args = new String[]{String.valueOf(strUserCode), String.valueOf(strSiteId)};
		}
		else if (strGetSalesPerson.equals("ALL")
				&& !strGetSite.equals("ALL")) {
			sqldb_query = "SELECT distinct psrcode from UserData where length(psrcode)>0 and siteid = ? ";
			args = new String[]{String.valueOf(strSiteId)};
		}
		else {
			sqldb_query = "SELECT distinct psrcode from UserData where length(psrcode)>0 and salespersoncode = ?"
					+ " and siteid = ? ";
			args = new String[]{strGetSalesPerson, String.valueOf(strSiteId)};
		}
		return sq.rawQuery(sqldb_query, args);
	}

	public Cursor getPsr(String strGetSalesPerson,
	                     String strUserCode)
	{
		sq = this.getReadableDatabase();
		String[] args = null;
		if (strGetSalesPerson
				.equals("ALL"))
		{
			sqldb_query = "SELECT distinct psrcode from UserData  where length(psrcode)>0";
		}
		else if (strGetSalesPerson
				.equals("SELF"))
		{
			sqldb_query = "SELECT distinct psrcode from UserData where length(psrcode)>0 and  salespersoncode = ?";
			args = new String[]{String.valueOf(strUserCode)};
		}

		else {
			sqldb_query = "SELECT distinct psrcode from UserData where length(psrcode)>0 and salespersoncode = ?";
			args = new String[]{strGetSalesPerson};
		}

		return sq.rawQuery(sqldb_query, args);
	}

	   public void insertUserData(String siteId, String dealerName, String psrCode, String psrName, String salesPersonCode, String beatCode,
			String beatName, String outLetCount, String priceGroup, String acxPlantCode,String gstRegistration,String inventGstinNo,String compositionScheme,String StateCode) {
		sq = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("siteid",siteId);
		cv.put("dealername",dealerName);
		cv.put("psrcode",psrCode);
		cv.put("psrname",psrName);
		// Salesperson codes are stored upper-cased, while the getPsr and fetchOutlet filters bind
		// the code they are given unchanged. A null salesPersonCode throws NullPointerException
		// before anything is inserted.
		cv.put("salespersoncode",salesPersonCode.toUpperCase());
		cv.put("beatcode",beatCode);
		cv.put("beatname",beatName);
		cv.put("outletcount",outLetCount);
		cv.put("pricegroup",priceGroup);
		cv.put("acxplantcode",acxPlantCode);
		cv.put("gstregistrationdate",gstRegistration);
		cv.put("inventgstinno",inventGstinNo);
		cv.put("compositionscheme",compositionScheme);
		cv.put("statecode",StateCode);

		sq.insert("UserData", null, cv);
	}

	public void deleteUserData() {
		sq = this.getWritableDatabase();
		sq.execSQL("delete from UserData");
	}

	/**
	 * The sum returns exactly one row. That row holds null when no UserData row matches, so the
	 * caller must handle a null first column. With "SELF" the site filter is always applied, even
	 * when strGetSite is "ALL".
	 */
	public Cursor fetchOutlet(String strGetSalesPerson, String strGetSite,
	                          String strUserCode, String strSiteId) {
		sq = this.getReadableDatabase();
		String[] args = null;
		if (strGetSalesPerson.equals("ALL")
				&& strGetSite.equals("ALL")) {
			sqldb_query = "select sum(outletcount) from userData ";

		} else if (strGetSalesPerson.equals("ALL")) {
			sqldb_query = "select sum(outletcount) from userData  where  siteid = ? ";
			args = new String[]{String.valueOf(strSiteId)};
		} else if (strGetSalesPerson.equals("SELF")) {
			sqldb_query = "select sum(outletcount) from userData  where salespersoncode = ? and siteid = ?";
			args = new String[]{String.valueOf(strUserCode), String.valueOf(strSiteId)};
		} else {
			sqldb_query = "select sum(outletcount) from userData  where salespersoncode = ? and siteid = ? ";
			args = new String[]{strGetSalesPerson, String.valueOf(strSiteId)};
		}

		Cursor c = sq.rawQuery(sqldb_query, args);
		return c;
	}

	public Cursor fetchOutlet(String strGetSalesPerson, String strUserCode) {
		sq = this.getReadableDatabase();
		String[] args = null;
		if (strGetSalesPerson
				.equals("ALL"))
		{
			sqldb_query = "select sum(outletcount) from userData";
		}
		else if (strGetSalesPerson
				.equals("SELF"))
		{
			sqldb_query = "select sum(outletcount) from userData  where salespersoncode = ?";
			args = new String[]{String.valueOf(strUserCode)};
		}
		else {
			sqldb_query = "select sum(outletcount) from userData  where salespersoncode = ?";
			args = new String[]{strGetSalesPerson};
		}
		Cursor c = sq.rawQuery(sqldb_query, args);
		return c;
	}

	public  void deletePsrRetailerMaster(){
		sq=this.getWritableDatabase();
		// Only retailer rows with Post 2 are removed. Rows with other Post values stay.
		sq.execSQL("delete from PsrRetailerMaster where Post=2");

	}

	public void deletePsrMaster(){
		sq=this.getWritableDatabase();
		sq.execSQL("delete from PSRMaster");

	}

	public void deletePsrBeat(){
		sq=this.getWritableDatabase();
		sq.execSQL("delete from PSRBeatMaster");

	}

    public void updateQuantitySO(String strIndentNo,String strLineNum,String strSiteId,String strBox,String strPCBButton,String strIndentPrice,String strIndentLtr) {
        sq = this.getWritableDatabase();
        String query;
        int crBox=0;
        int norBox=0;
        Float price;
        Float ltrRate;

        if(strPCBButton.equals(""))
            crBox=0;
        else
            crBox= Integer.parseInt(strPCBButton);

        if(strBox.equals(""))
            norBox=0;
        else
            norBox= Integer.parseInt(strBox);

        // strIndentPrice and strIndentLtr must hold numbers. An empty string makes
        // Float.parseFloat throw NumberFormatException, and nothing has been written yet when it
        // does. Empty box fields count as zero.
        price=Float.parseFloat(strIndentPrice);
        ltrRate=Float.parseFloat(strIndentLtr);

        // box quantity: crBox plus norBox divided by the price
        float boxValue = (price * crBox + norBox) / price;

        // The new BOX value is crBox plus norBox over price. With price 20, crBox 3 and norBox 10,
        // BOX is (20*3 + 10) / 20 = 3.5, TotalValue is Price * 3.5, and with strIndentLtr 1.2 Ltr
        // is 4.2. A zero result is written as "0" instead of "0.0". The two entered counts are
        // kept in TRANSTIME and TRANSDATE so the order list can show them next to the derived BOX.
        String query2="update ACXPURCHINDENTLINE set BOX='"+(boxValue == 0.0 ? "0" : Float.toString(boxValue))+"'"+
                ",TotalValue = (Price * "+boxValue+")"
                +",Ltr ='"+ltrRate*boxValue+"'"
                +",TRANSTIME='"+crBox+"'"
                +",TRANSDATE='"+norBox+"'"
                +"  where INDENT_NO = ? and LINENUM=? and SITEID= ?";

        sq.execSQL(query2, new Object[]{strIndentNo, strLineNum, strSiteId});

        // This has to run after the line update, because the header total is summed again from the
        // stored TotalValue of every line of the indent.
        query = "update ACXPURCHINDENTHEADER set OrderAmount = (select sum(TotalValue) from ACXPURCHINDENTLINE where INDENT_NO = ?) where INDENT_NO = ?";
        sq.execSQL(query, new Object[]{strIndentNo, strIndentNo});
    }

    /**
     * This works on the indent named in OrderListFrag.strCurrentOrderNo. It sets Status 1, which
     * getIndentHeader needs, and then removes the lines whose BOX is 0. Both statements bind the
     * shared order number, so it is cleared only after both have run. Any call after this that
     * reads it gets an empty order number.
     */
    public void approveOrderSo(String Text) {
        sq = this.getWritableDatabase();

        String query = "update ACXPURCHINDENTHEADER set Status = 1,APPROVALtext=? where INDENT_NO=?";
        sq.execSQL(query, new Object[]{Text, OrderListFrag.strCurrentOrderNo});

        // drop the lines of the approved order that have no quantity
        String query2="delete from ACXPURCHINDENTLINE where INDENT_NO=? and BOX = 0 ";
        sq.execSQL(query2, new Object[]{OrderListFrag.strCurrentOrderNo});

        OrderListFrag.strCurrentOrderNo = "";
    }

	public void updatePostValue()
	{
		sq = this.getWritableDatabase();
		sq.execSQL("UPDATE ACXPURCHINDENTHEADER set Post='0'  where INDENT_NO=?", new Object[]{OrderListFrag.strCurrentOrderNo});
	}

    public Cursor fetchOrderItemListSo(String strItemGroup) {
        sq = this.getReadableDatabase();

		// This pattern appears in many queries here. When the rounded text has one digit after the
		// point, a "0" is appended so the value shows two decimals, e.g. 12.5 becomes "12.50"
		// while 12.25 stays as it is. The constant "1 _id" gives Android cursor adapters the _id
		// column they require.
		String query = "select 1 _id , A.PRODUCT_CODE,A.PRODUCT_GROUP,A.PRODUCT_SUBGROUP,A.INDENT_NO,A.LINENUM," +
				"\t\t\t\t case when substr(A.BOX,length(ROUND(A.BOX,2))-1,1) = '.' then CAST(ROUND(A.BOX,2) AS nvarchar(12)) || 0 else cast(ROUND(A.BOX,2) as nvarchar(12)) end " +
				" as Qty," +
				"\t\t\t\t case when substr(A.BOX,length(ROUND(A.BOX,2))-1,1) = '.' then CAST(ROUND(A.BOX,2) AS nvarchar(12)) || 0 else cast(ROUND(A.BOX,2) as nvarchar(12)) end " +
				" as QtyDisp," +
				"B.PCSBillingApplicable as Pcb,A.Price,case when substr(A.TotalValue,length(ROUND(A.TotalValue,2))-1,1) = '.' then CAST(ROUND(A.TotalValue,2) AS nvarchar(12)) || 0 else cast(ROUND(A.TotalValue,2) as nvarchar(12)) end AS " +
				" TotalValue,B.Price as MRP, B.PackSize,B.PackLtr,A.TRANSTIME,A.TRANSDATE from ACXPURCHINDENTLINE A " +
				"Inner join ItemMasterSO B on  A.PRODUCT_CODE = B.ItemCode  where A.INDENT_NO = ? and  cast(A.BOX as int) >0 ";
		String[] args = {String.valueOf(OrderListFrag.strCurrentOrderNo)};

        // "-Select-" means no group is chosen. In that case only lines whose BOX truncates to 1 or
        // more are listed, so BOX 0.5 is left out. Once a group is chosen, every line of that
        // group is listed, including zero lines.
        if(!strItemGroup.equals("-Select-"))
        {
            query = "select 1 _id , A.PRODUCT_CODE,A.PRODUCT_GROUP,A.PRODUCT_SUBGROUP,A.INDENT_NO,A.LINENUM," +
					"\t\t\t\t case when substr(A.BOX,length(ROUND(A.BOX,2))-1,1) = '.' then CAST(ROUND(A.BOX,2) AS nvarchar(12)) || 0 else cast(ROUND(A.BOX,2) as nvarchar(12)) end " +
					" as Qty," +
					"\t\t\t\t case when substr(A.BOX,length(ROUND(A.BOX,2))-1,1) = '.' then CAST(ROUND(A.BOX,2) AS nvarchar(12)) || 0 else cast(ROUND(A.BOX,2) as nvarchar(12)) end " +
					" as QtyDisp," +
					"B.PCSBillingApplicable as Pcb,A.Price,case when substr(A.TotalValue,length(ROUND(A.TotalValue,2))-1,1) = '.' then CAST(ROUND(A.TotalValue,2) AS nvarchar(12)) || 0 else cast(ROUND(A.TotalValue,2) as nvarchar(12)) end AS " +
					" TotalValue,B.Price as MRP, B.PackSize,B.PackLtr,A.TRANSTIME,A.TRANSDATE from ACXPURCHINDENTLINE A " +
					"Inner join ItemMasterSO B on  A.PRODUCT_CODE = B.ItemCode  where A.INDENT_NO =?" +
					"  and B.ItemGroup = ?";
            args = new String[]{String.valueOf(OrderListFrag.strCurrentOrderNo), strItemGroup};
        }
        Cursor c = sq.rawQuery(query, args);
        return c;
    }

	public Cursor fetchOrderDetailsSo(String strOrderNo){
		sq = this.getWritableDatabase();

		String query="select case when substr(sum(A.TotalValue),length(ROUND(sum(A.TotalValue),2))-1,1) = '.' then CAST(ROUND(sum(A.TotalValue),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.TotalValue),2) as nvarchar(12)) end AS  TotalValue,\n" +
				"\n" +
				"case when substr(sum(A.BOX),length(ROUND(sum(A.BOX),2))-1,1) = '.' then CAST(ROUND(sum(A.BOX),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.BOX),2) as nvarchar(12)) end AS  BOX,\n" +
				"\n" +
				"case when substr(sum(A.Ltr),length(ROUND(sum(A.Ltr),2))-1,1) = '.' then CAST(ROUND(sum(A.Ltr),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.Ltr),2) as nvarchar(12)) end AS  Orderltr,\n" +
				" '' as DeliveryDate from ACXPURCHINDENTLINE A " +
				" inner join ACXPURCHINDENTHEADER B on A.INDENT_NO = B.INDENT_NO where A.INDENT_NO=?";
		return sq.rawQuery(query, new String[]{String.valueOf(strOrderNo)});
	}

	public Cursor getCurrentOrdersSo() {
		sq = this.getReadableDatabase();
		// Lines whose TotalValue truncates to 0 are left out. The query text is written to the log
		// on every call.
		String query=" select 1 _id , B.ItemSubGroup,\n" +
				" case when substr(A.TotalValue,length(ROUND(A.TotalValue,2))-1,1) = '.' then CAST(ROUND(A.TotalValue,2) AS nvarchar(12)) || 0 else cast(ROUND(A.TotalValue,2) as nvarchar(12)) end AS  Amount,\n" +
				" A.PRODUCT_GROUP as ItemGroup,\n" +
				"case when substr(A.BOX,length(ROUND(A.BOX,2))-1,1) = '.' then CAST(ROUND(A.BOX,2) AS nvarchar(12)) || 0 else cast(ROUND(A.BOX,2) as nvarchar(12)) end AS  Qty,\n" +
				"case when substr( A.Price,length(ROUND( A.Price,2))-1,1) = '.' then CAST(ROUND( A.Price,2) AS nvarchar(12)) || 0 else cast(ROUND( A.Price,2) as nvarchar(12)) end AS  Rate\n" +
				" from ACXPURCHINDENTLINE A \n" +
				"Inner Join ItemMasterSO B on A.PRODUCT_CODE = B.ItemCode where cast(A.TotalValue as int)>0 and" +
				"  A.INDENT_NO = ?";

		Cursor c = sq.rawQuery(query, new String[]{String.valueOf(OrderListFrag.strCurrentOrderNo)});
		Log.i("BillActivitySo",query);
		return c;
	}


	/**
	 * The header is deleted first and then the lines. The two deletes are not wrapped in a
	 * transaction, so a failure between them can leave lines without a header.
	 */
	public void deleteOrderSo(String strOrderNo)
	{
		String query = "delete from ACXPURCHINDENTHEADER where INDENT_NO = ?";
		sq = this.getWritableDatabase();
		sq.execSQL(query, new Object[]{strOrderNo});

		query = "delete from ACXPURCHINDENTLINE where INDENT_NO = ?";

		sq.execSQL(query, new Object[]{strOrderNo});
	}
   //get PSR Retailer Master data...data which are not posted
    public Cursor getPSRRetailerMaster1() {
        sq=this.getReadableDatabase();
        Cursor c=sq.rawQuery("select * from PSRRetailerMaster where post='0'", null);
        return c;
    }

    public Cursor getNewLaunchData() {
        sq = this.getReadableDatabase();

        Cursor c = sq.rawQuery("select * from  NewLaunch", null);
        return c;
    }

    public void insertNEwLaunchDetail(String strBrandName,String strMoleculeName,String strCategory,byte[] byteArray) {
        sq = this.getWritableDatabase();
        // The explicit BEGIN IMMEDIATE takes the write lock before the insert. insert reports a
        // failure by returning -1 rather than throwing, so the COMMIT still runs.
        sq.execSQL("BEGIN IMMEDIATE TRANSACTION");
            ContentValues cv = new ContentValues();
            cv.put("BrandName",strBrandName);
            cv.put("Moleculeame",strMoleculeName);
            cv.put("Category",strCategory);
            cv.put("images", byteArray);
            sq.insert("NewLaunch", null, cv);

        sq.execSQL("COMMIT TRANSACTION");
    }

    /**
     * Only approved, unposted orders are returned. SOValue is returned twice, padded as SOValue at
     * two decimals and as TotalAmount at four.
     */
    public Cursor getSalesHeader(){
        String query;
        sq=this.getReadableDatabase();
         query="select OrderId,CustomerCode,PSRCode,BeatCode,SiteId,SODate,SOTime,ApproveDate,DeliveryDate,Latitude,Longitude,Post,Approved,OrderType,BillTOAddress,\n" +
                 "ShipToAddress,SchemeCode,SchemeType,SchemeRecId,Remark,DistributorGSTINNO,CustomerRegistrationDate,DistributorRegistrationDate,SchemeRefrenceNo,\n" +
                "case when substr(SOValue,length(ROUND(SOValue,2))-1,1) = '.' then CAST(ROUND(SOValue,2) AS nvarchar(30)) || 0 else cast(ROUND(SOValue,2) as nvarchar(30)) end AS SOValue,case when substr(SOValue,length(ROUND(SOValue,4))-1,1) = '.' then CAST(ROUND(SOValue,4) AS nvarchar(30)) || 0 else cast(ROUND(SOValue,4) as nvarchar(30)) end AS TotalAmount,STATUSID  from SalesOrderHeader where Approved=1 and Post=0 ";

        return sq.rawQuery(query, null);
    }
    public Cursor getSalesLine()
    {
        String Query ;
        sq=this.getReadableDatabase();
         Query="select * from SalesOrderLine where OrderId in (select OrderId from SalesOrderHeader where Approved ='1') and Post='0'";

        return sq.rawQuery(Query, null);
    }

    public Cursor getSalesLine(String strorder)
    {
        String Query ;
        sq=this.getReadableDatabase();
        String[] args = {String.valueOf(strorder)};

        try{
            Query="select  OrderId,Id,CustomerCode,SiteId,ItemGroup,ItemSubGroup,ItemCode,UOM,HSNCODE,EXEMPT,Qty,QtyPCS,Ltr,Rate,Amount,\n" +
                    "SchemeCode,Slab,DisType,DisVal,DisAmount,TaxVal,case when substr(TaxAmount,length(ROUND(TaxAmount,4))-1,1) = '.' then CAST(ROUND(TaxAmount,4) AS nvarchar(30)) || 0 else cast(ROUND(TaxAmount,4) as nvarchar(30))\n" +
                    " end AS TaxAmount,AddTaxVal,case when substr(AddTaxAmount,length(ROUND(AddTaxAmount,4))-1,1) = '.' then CAST(ROUND(AddTaxAmount,4) AS nvarchar(30)) || 0 else cast(ROUND(AddTaxAmount,4) as nvarchar(30))\n" +
                    " end AS AddTaxAmount,case when substr(LineAmount,length(ROUND(LineAmount,4))-1,1) = '.' then CAST(ROUND(LineAmount,4) AS nvarchar(30)) || 0 else cast(ROUND(LineAmount,4) as nvarchar(30))\n" +
                    " end AS LineAmount,DiscCalculationBase,\n" +
                    "Packsize,BoxQty,PCSQty,BoxPcs,BasePrice,TaxableAmount,TAXCOMPONENT,ADDTAXCOMPONENT,SchemePercent,SchemeAmount,Post,Sono ,case when substr(LineAmount,length(ROUND(LineAmount,4))-1,1) = '.' then CAST(ROUND(LineAmount,4) AS nvarchar(30)) || 0 else cast(ROUND(LineAmount,4) as nvarchar(30)) end AS LineAmount1,\n" +
                    "case when substr(LineAmount-DisVal,length(ROUND(LineAmount-DisVal,4))-1,1) = '.' then CAST(ROUND(LineAmount-DisVal,4) AS nvarchar(30)) || 0 else cast(ROUND(LineAmount-DisVal,4) as nvarchar(30)) end AS TaxableAmount\n" +
                    " from SalesOrderLine where OrderId in (select OrderId from SalesOrderHeader where Approved ='1') and OrderId=? and Post='0' and cast(Amount as int) >0 ";
        }
        catch(SQLiteException ex)
        {
            sqldb_message= ex.getMessage();
            Query=null;
        }
        return sq.rawQuery(Query, args);
    }

    public void insertCircular(String strFileName,String strFormat) {
        sq = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fIleName",strFileName);
        cv.put("Format",strFormat);

        sq.insert("Circular", null, cv);
    }

    public Cursor getCircular()
    {
        sq = this.getReadableDatabase();
        Cursor c = sq.rawQuery("Select 1 _id,fIleName,Format from Circular", null);
        return c;
    }

    public Cursor getAddCircularList(String strDealerName,String strPsr,String strBeatName,
                                     String strDate) {
        sq = this.getReadableDatabase();
        Cursor c = sq
                .rawQuery(
                        "Select 1 _id,itemName,QTY,Status from AddTargetShowList where DealerName =?"
                                + " and PSR =?"
                                + " and BeatName=?"
                                + " and mDate=?",
                        new String[]{String.valueOf(strDealerName), String.valueOf(strPsr),
                                String.valueOf(strBeatName), String.valueOf(strDate)});

        return c;
    }

    public Cursor getAddRtgsList(String strDate) {
        sq = this.getReadableDatabase();

        Cursor c = sq.rawQuery(
                "Select 1 _id,dealername,amount,Status from Rtgs where date =?",
                new String[]{String.valueOf(strDate)});
        return c;
    }
    public Cursor getIndentLine()
    {
        Cursor c = null;
        sq = this.getReadableDatabase();
        String query = "select * from ACXPURCHINDENTLINE  where Post='0'";
        c = sq.rawQuery(query,null);
        return c;
    }

    public Cursor getIndentLine(String strIndent)
    {
        Cursor c = null;
        sq = this.getReadableDatabase();
        // Lines whose BOX truncates to 0 are left out, which matches the lines approveOrderSo
        // keeps.
        String query = "select INDENT_NO,SITEID,PRODUCT_GROUP,PRODUCT_CODE,CRATES,BOX,Ltr," +
                "UOM,Packsize as PACKSIZE,Price as PRICE,TotalValue as TOTALVALUE from " +
                "ACXPURCHINDENTLINE  where Post='0' and cast(BOX as int)>0 and INDENT_NO=?";
        c = sq.rawQuery(query,new String[]{String.valueOf(strIndent)});
        return c;
    }
    public Cursor getIndentHeader()
    {
        Cursor c = null;
        sq = this.getReadableDatabase();
        // The rows returned here are approved indents, with STATUS 1 set by approveOrderSo, that
        // are still unposted, with Post '0' as set by updatePostValue.
        String query="select SITEID ,INDENT_NO,INDENT_text as INDENT_DATE,ACXPLANTNAME, OrderAmount as ORDERAMOUNT, APPROVALtext as Remark from ACXPURCHINDENTHEADER where STATUS=1 and Post='0'";
        c = sq.rawQuery(query,null);
        return c;
    }
    public Cursor getCurrentItemDetail(String strItemGroup) {
        sq = this.getReadableDatabase();
        String query = null;
        String[] args = {String.valueOf(OrderListFrag.strCurrentOrderNo), String.valueOf(strItemGroup)};
        try{
            query = "select case when substr(sum(A.Amount),length(ROUND(sum(A.Amount),2))-1,1) = '.' then CAST(ROUND(sum(A.Amount),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.Amount),2) as nvarchar(12)) end AS  OrderAmount,\n" +
                    "\n" +
                    "Sono AS  Orderqty from SalesOrderLine A inner join SalesOrderHeader B on A.orderid = B.orderid where A.orderid=?"
                    + " and A.ItemGroup= ?";
        }
        catch(SQLiteException ex)
        {
            sqldb_message=ex.getMessage();
            query = null;

        }
        Cursor c = sq.rawQuery(query, args);
        return c;
    }

    public Cursor getCurrentItemDetailSo(String strItemGroup) {
        sq = this.getReadableDatabase();
        String query = "select case when substr(sum(A.TotalValue),length(ROUND(sum(A.TotalValue),2))-1,1) = '.' then CAST(ROUND(sum(A.TotalValue),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.TotalValue),2) as nvarchar(12)) end AS  TotalValue,\n" +
                "\n" +
                "case when substr(sum(A.BOX),length(ROUND(sum(A.BOX),2))-1,1) = '.' then CAST(ROUND(sum(A.BOX),2) AS nvarchar(12)) || 0 else cast(ROUND(sum(A.BOX),2) as nvarchar(12)) end AS  BOX from ACXPURCHINDENTLINE A " +
                "inner join ACXPURCHINDENTHEADER B on A.INDENT_NO = B.INDENT_NO where A.INDENT_NO=? and A.PRODUCT_GROUP= ?";
               Cursor c = sq.rawQuery(query, new String[]{String.valueOf(OrderListFrag.strCurrentOrderNo), String.valueOf(strItemGroup)});
        return c;
    }

    public Cursor getpriceandplant(String strSiteId) {
        sq = this.getReadableDatabase();
        // Each distinct price group and plant pair of the site comes back as its own row.
        String query = "select distinct pricegroup,acxplantcode from userdata where siteid = ?";
        Cursor c = sq.rawQuery(query, new String[]{String.valueOf(strSiteId)});
        return c;
    }
}
