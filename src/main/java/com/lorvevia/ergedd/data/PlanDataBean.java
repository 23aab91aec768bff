/*
 * Plain serializable holder of one plan's display texts, icon, colour and age, plus a selection
 * flag; it has public fields and no logic.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;

public class PlanDataBean implements Serializable {
    public String code;
    public String icon;

    public String color;
    public String word1;
    public String word2;
    public String title;
    public String desc;
    public String detail;
    public String age;
    public boolean isSelected;
}
