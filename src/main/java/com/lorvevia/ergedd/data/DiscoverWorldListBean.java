/*
 * Wraps an integer count together with a list of DiscoverWorldBean entries.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

public class DiscoverWorldListBean {
    public int count;

    public List<DiscoverWorldBean> data;

}
