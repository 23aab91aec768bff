package com.lorvevia.ergedd.data;

/**
 * One earlier feedback of the user and the service's reply, if any.
 */
public class FeedbackItemModel {
    public String question;
    public String reply;
    public boolean is_reply;
}
