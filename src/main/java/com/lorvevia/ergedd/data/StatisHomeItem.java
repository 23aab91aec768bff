/*
 * Holds short-named fields; the constructor sets i, t and st, while d stays 0 until assigned.
 */
package com.lorvevia.ergedd.data;

public class StatisHomeItem {

    public long d;
    public String i;
    public String t;
    public long st;

    public StatisHomeItem(String i, String t, long st) {
        this.i = i;
        this.t = t;
        this.st = st;
    }

}
