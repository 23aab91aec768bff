/*
 * Wraps an integer count together with an ArrayList of FeedbackItemModel entries.
 */
package com.lorvevia.ergedd.data;

import java.util.ArrayList;

public class FeedbackItemModelList {

    public int count;
    public ArrayList<FeedbackItemModel> data;
}
