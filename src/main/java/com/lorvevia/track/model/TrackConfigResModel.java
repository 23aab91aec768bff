package com.lorvevia.track.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tracking server's config (config/{app_id}.json): a global switch, device id suffixes that
 * send nothing, and per event key (_s1, _c1, _p1) the codes that are not sent.
 */
public class TrackConfigResModel {
    private boolean disable;
    private List<String> disable_device;
    private List<String> _s1;
    private List<String> _c1;
    private List<String> _p1;
    private Map<String, List<String>> disableEventMap;

    public boolean isDisable() {
        return disable;
    }

    public List<String> getDisable_device() {
        return disable_device;
    }

    public Map<String, List<String>> getDisableEventMap() {
        return disableEventMap;
    }

    /**
     * Gathers the per-key code lists into one map keyed by event key.
     */
    public void setDisableEventMap() {
        Map<String, List<String>> map = new HashMap<>();
        if (_s1 != null) {
            map.put("_s1", _s1);
        }
        if (_c1 != null) {
            map.put("_c1", _c1);
        }
        if (_p1 != null) {
            map.put("_p1", _p1);
        }
        disableEventMap = map;
    }
}
