package com.lorvevia.ergedd.data;

import java.util.List;

/**
 * The feedback form as posted to v1/feedback. sex is 1 for 先生, 2 for 女士 and 0 when not chosen;
 * images are the references returned by the image upload.
 */
public class FeedbackModel {
    public String question;
    public String phone;
    public String contact_name;
    public String contact;
    public int sex;
    public List<String> images;
}
