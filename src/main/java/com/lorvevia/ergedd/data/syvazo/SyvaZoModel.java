package com.lorvevia.ergedd.data.syvazo;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a fun-learning lesson: its kind (label), the intro video played before it (prelude)
 * and its items (slots).
 */
public class SyvaZoModel implements Serializable {
    public String label;
    public String prelude;
    public List<SyvaZoSource> slots;
}
