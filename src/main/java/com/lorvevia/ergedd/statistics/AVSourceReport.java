package com.lorvevia.ergedd.statistics;

public class AVSourceReport {
    public StatisBusiness.AVSwitch a;
    public String l1;
    public String l2;
    public String l3;

    public StatisBusiness.AVSwitch getA() {
        return a;
    }

    public String getL1() {
        return l1;
    }

    public String getL2() {
        return l2;
    }

    public String getL3() {
        return l3;
    }

    public void setA(StatisBusiness.AVSwitch a) {
        this.a = a;
    }

    /**
     * Setting a level clears every deeper level and the switch, so values from an earlier path are
     * not reported with the new one.
     */
    public void setL1(String l1) {
        this.l1 = l1;
        this.l2 = null;
        this.l3 = null;
        this.a = null;
    }

    public void setL2(String l2) {
        this.l2 = l2;
        this.l3 = null;
        this.a = null;
    }

    /**
     * The switch is left as it was.
     */
    public void setL3(String l3) {
        this.l3 = l3;
    }
}
