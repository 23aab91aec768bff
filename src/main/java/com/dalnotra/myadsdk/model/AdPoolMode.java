package com.dalnotra.myadsdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The buffered ad batches of one index, for the network (origin) they came from.
 */
public class AdPoolMode {
    public int type;
    public List<List<AdNativeResponse>> list = new ArrayList<>();

    public AdPoolMode(int type) {
        this.type = type;
    }
}
