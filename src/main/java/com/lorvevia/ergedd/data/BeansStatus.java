/*
 * Holds three plain counters (total, remaining and cost) with no logic linking them.
 */
package com.lorvevia.ergedd.data;

public class BeansStatus {
    public int total_number;
    public int remain_number;
    public int cost_number;
}
