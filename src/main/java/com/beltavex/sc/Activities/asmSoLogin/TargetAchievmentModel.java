/*
 * Immutable holder for one target line: user code, month, product group, target quantity and
 * achievement quantity, all strings, set once by the constructor and read through getters.
 * TargerAchievmentAdapter reads every field except the user code.
 */
package com.beltavex.sc.Activities.asmSoLogin;

public class TargetAchievmentModel {

    private String userCode,targetMonth,productgroup,targetQty,achievmentQty;

    public TargetAchievmentModel ( String userCode, String targetMonth, String productgroup, String targetQty, String achievmentQty ) {
        this.userCode = userCode;
        this.targetMonth = targetMonth;
        this.productgroup = productgroup;
        this.targetQty = targetQty;
        this.achievmentQty = achievmentQty;
    }

    public String getUserCode () {
        return userCode;
    }

    public String getTargetMonth () {
        return targetMonth;
    }

    public String getProductgroup () {
        return productgroup;
    }

    public String getTargetQty () {
        return targetQty;
    }

    public String getAchievmentQty () {
        return achievmentQty;
    }
}
