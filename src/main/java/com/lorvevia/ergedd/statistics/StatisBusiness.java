package com.lorvevia.ergedd.statistics;

/**
 * The vocabulary of the statistics events (MBAgent): scene, event and action codes, ad and VIP
 * positions, and the page levels that tell where a video was played from.
 */
public class StatisBusiness {

    public enum Scene {
        ab, ad, adn, ai, credit, delay, sys, vi, vip, vm
    }

    public enum Event {
        audio, banner, c, duration, f, init, scroll, v, video
    }

    public enum Action {
        c, d, f, v
    }

    public enum AdType {
        bd, csj, dd, gdt
    }

    public enum AdPosition {
        vb1, vb2, vp1
    }

    /**
     * First level of a play source: the page the video was started from.
     */
    public enum Level1 {
        va, vm, vs
    }

    public enum AVSwitch {
    }

    public enum VipPosition {
    }

    public enum VipResult {
    }

    /**
     * Why a buffer report is sent; the code goes into the report's ts field.
     */
    public enum Resource {
        BUFF_END(1), EXIT(2), EX_AV(3);

        private final int resouce;

        Resource(int resouce) {
            this.resouce = resouce;
        }

        public int getResouce() {
            return resouce;
        }
    }

    /**
     * Where a played video was picked from.
     */
    public enum VideoResource {
        cacherecommend, category_album, collection, local, local_album, recommend, search, search_album,
        search_hot, skill_video
    }
}
