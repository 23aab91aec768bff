package com.dalnotra.myadsdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The single ads of one index kept for showing again, for the network (origin) they came from.
 */
public class AdPoolRepeatMode {
    public int type;
    public List<AdNativeResponse> list = new ArrayList<>();

    public AdPoolRepeatMode(int type) {
        this.type = type;
    }
}
