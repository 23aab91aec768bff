/*
 * Holds a three-level source path plus an AVSwitch value for statistics. The setters form a
 * hierarchy: setting level1 clears level2, level3 and avSwitch, and setting level2 clears level3
 * and avSwitch. Callers must therefore set the levels top-down, with avSwitch last.
 */
package com.lorvevia.ergedd.statistics;

public class AVSourceReport {
    public StatisBusiness.AVSwitch avSwitch;
    public String level1;
    public String level2;
    public String level3;

    public StatisBusiness.AVSwitch getAvSwitch() {
        return avSwitch;
    }

    public String getLevel1() {
        return level1;
    }

    public String getLevel2() {
        return level2;
    }

    public String getLevel3() {
        return level3;
    }

    public void setAvSwitch(StatisBusiness.AVSwitch avSwitch) {
        this.avSwitch = avSwitch;
    }

    public void setLevel1(String level1) {
        this.level1 = level1;
        this.level2 = null;
        this.level3 = null;
        this.avSwitch = null;
    }

    public void setLevel2(String level2) {
        this.level2 = level2;
        this.level3 = null;
        this.avSwitch = null;
    }

    public void setLevel3(String level3) {
        this.level3 = level3;
    }
}
