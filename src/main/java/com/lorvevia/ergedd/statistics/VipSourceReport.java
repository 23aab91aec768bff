/*
 * Tracks a VIP entry point as three levels: position, detail and result. Setting a level clears
 * every level below it, so setPosition resets detail and result, setPositionDetail resets result,
 * and setResult clears nothing.
 */
package com.lorvevia.ergedd.statistics;

public class VipSourceReport {
    private StatisBusiness.VipPosition position;
    private String positionDetail;
    private StatisBusiness.VipResult result;

    public StatisBusiness.VipPosition getPosition() {
        return position;
    }

    public String getPositionDetail() {
        return positionDetail;
    }

    public StatisBusiness.VipResult getResult() {
        return result;
    }

    public void setPosition(StatisBusiness.VipPosition position) {
        this.position = position;
        this.positionDetail = null;
        this.result = null;
    }

    public void setPositionDetail(String positionDetail) {
        this.positionDetail = positionDetail;
        this.result = null;
    }

    public void setResult(StatisBusiness.VipResult result) {
        this.result = result;
    }
}
