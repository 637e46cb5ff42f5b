/*
 * Immutable holder for one summary row: the constructor sets eight String values once, and the
 * getters return them unchanged, with no setters, parsing or validation.
 */
package com.beltavex.sc.PojoClasses;

public class PsrSummaryPogo {

    private String psR_CODE;
    private String customeR_CODE;
    private String customeR_NAME;
    /**
     * amount, boxqty and ltr are stored as text, so callers must convert them before doing
     * arithmetic.
     */
    private String amount;
    private String boxqty;
    private String ltr;
    private String sO_APPROVEDATE;
    private String tls;


    /**
     * All eight parameters are Strings, so passing them in the wrong order still compiles and
     * silently swaps values; keep call sites in the declared field order.
     */
    public PsrSummaryPogo(String psR_CODE, String customeR_CODE, String customeR_NAME, String amount, String boxqty, String ltr, String sO_APPROVEDATE, String tls) {
        this.psR_CODE = psR_CODE;
        this.customeR_CODE = customeR_CODE;
        this.customeR_NAME = customeR_NAME;
        this.amount = amount;
        this.boxqty = boxqty;
        this.ltr = ltr;
        this.sO_APPROVEDATE = sO_APPROVEDATE;
        this.tls = tls;
    }

    public String getPsR_CODE() {
        return psR_CODE;
    }

    public String getCustomeR_CODE() {
        return customeR_CODE;
    }

    public String getCustomeR_NAME() {
        return customeR_NAME;
    }

    public String getAmount() {
        return amount;
    }

    public String getBoxqty() {
        return boxqty;
    }

    public String getLtr() {
        return ltr;
    }


    public String getsO_APPROVEDATE() {
        return sO_APPROVEDATE;
    }

    public String getTls() {
        return tls;
    }
}
