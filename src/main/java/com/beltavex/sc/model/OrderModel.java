/*
 * A plain holder for one order line: item identity, order and line ids, quantity, pricing, scheme,
 * tax-code and pack details. Every value is kept as a String exactly as given, with no parsing,
 * checking or derived fields, so callers convert numbers themselves. Objects are built with the
 * single all-fields constructor and then read or changed through the getters and setters.
 */
package com.beltavex.sc.model;

public class OrderModel {
	private String ItemCode;
	private String ItemSubGroup;
	private String OrderId;
	private String Id;
	/**
	 * Quantity is kept as text, separate from QtyDisp, and neither one is derived from the other
	 * here.
	 */
	private String Qty;
	private String Pcb;
	private String Rate;
	/**
	 * Amount is stored as given and is not computed from Qty and Rate in this class.
	 */
	private String Amount;
	private String SchemeCode;
	private String MRP;
	private String HSNCODE;
	private String EXEMPT;
	private String SchemePercent;
	/**
	 * bq and pq are plain strings with no format imposed here.
	 */
	private String bq;
	private String pq;
	private String PackSize;
	private String PackLtr;
	private String QtyDisp;
	private String oldsubcategory;
	/**
	 * It holds whatever string the caller passes, and nothing here turns it into a boolean.
	 */
	private String PCSBillingApplicable;

	public String getItemCode() {
		return ItemCode;
	}

	public void setItemCode(String itemCode) {
		ItemCode = itemCode;
	}

	public String getItemSubGroup() {
		return ItemSubGroup;
	}

	public void setItemSubGroup(String itemSubGroup) {
		ItemSubGroup = itemSubGroup;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getQty() {
		return Qty;
	}

	public void setQty(String qty) {
		this.Qty = qty;
	}
	public String getQtyDisp() {
		return QtyDisp;
	}

	public void setQtyDisp(String qtyDisp) {
		this.QtyDisp = qtyDisp;
	}

	public String getPcb() {
		return Pcb;
	}

	public void setPcb(String pcb) {
		Pcb = pcb;
	}

	public String getRate() {
		return Rate;
	}

	public void setRate(String rate) {
		Rate = rate;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getSchemeCode() {
		return SchemeCode;
	}

	public void setSchemeCode(String schemeCode) {
		SchemeCode = schemeCode;
	}

	public String getMRP() {
		return MRP;
	}

	public void setMRP(String mRP) {
		MRP = mRP;
	}

	public String getHSNCODE() {
		return HSNCODE;
	}

	public void setHSNCODE(String hSNCODE) {
		HSNCODE = hSNCODE;
	}

	public String getEXEMPT() {
		return EXEMPT;
	}

	public void setEXEMPT(String eXEMPT) {
		EXEMPT = eXEMPT;
	}

	public String getSchemePercent() {
		return SchemePercent;
	}

	public void setSchemePercent(String schemePercent) {
		SchemePercent = schemePercent;
	}

	public String getBq() {
		return bq;
	}

	public void setBq(String bq) {
		this.bq = bq;
	}

	public String getPq() {
		return pq;
	}

	public void setPq(String pq) {
		this.pq = pq;
	}

	public String getPackSize() {
		return PackSize;
	}

	public void setPackSize(String packSize) {
		PackSize = packSize;
	}

	public String getPackLtr() {
		return PackLtr;
	}

	public void setPackLtr(String packLtr) {
		PackLtr = packLtr;
	}
	public String getPCSBillingApplicable() {
		return PCSBillingApplicable;
	}

	public void setPCSBillingApplicable(String PCSBillingApplicable) {
		this.PCSBillingApplicable = PCSBillingApplicable;
	}

	public String getOldsubcategory() {
		return oldsubcategory;
	}

	public void setOldsubcategory(String oldsubcategory) {
	}
	/**
	 * The parameter order differs from the field order: qtydisp comes right after qty, and
	 * oldsubcategory comes before PCSBillingApplicable. Because every parameter is a String,
	 * swapped arguments still compile and go into the wrong fields.
	 */
	public OrderModel(String itemCode, String itemSubGroup, String orderId,
			String id, String qty,String qtydisp, String pcb, String rate, String amount,
			String schemeCode, String mRP, String hSNCODE, String eXEMPT,
			String schemePercent, String bq, String pq, String packSize,
			String packLtr,String oldsubcategory, String PCSBillingApplicable) {
		// Nulls are stored as they come, so any getter can return null.
		super();
		ItemCode = itemCode;
		ItemSubGroup = itemSubGroup;
		OrderId = orderId;
		Id = id;
		Qty = qty;
		QtyDisp = qtydisp;
		Pcb = pcb;
		Rate = rate;
		Amount = amount;
		SchemeCode = schemeCode;
		MRP = mRP;
		HSNCODE = hSNCODE;
		EXEMPT = eXEMPT;
		SchemePercent = schemePercent;
		this.bq = bq;
		this.pq = pq;
		PackSize = packSize;
		PackLtr=packLtr;
		this.PCSBillingApplicable = PCSBillingApplicable;
		this.oldsubcategory=oldsubcategory;
	}

	

}
