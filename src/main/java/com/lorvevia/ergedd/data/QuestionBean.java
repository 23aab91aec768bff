package com.lorvevia.ergedd.data;

import java.io.Serializable;

/**
 * A read-aloud question: the sentence to say (question), its picture and model audio (url).
 * type is the question mode (AppConstants.modeOne / modeTwo).
 */
public class QuestionBean implements Serializable {
    public int id;
    public int type;
    public String icon;
    public String question;
    public String url;
}
