package com.lorvevia.ergedd.data.syvazo;

import java.util.List;

/**
 * A whole fun-learning lesson (GET v1/vip/fun-course/{id}): its steps in order, and whether the VIP
 * mask shows ("visible", handed to Fruit2VipMaskView as given).
 */
public class SyvaZoModelItem {
    public String visible;
    public List<SyvaZoModel> data;
}
