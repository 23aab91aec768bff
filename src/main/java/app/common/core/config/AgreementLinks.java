/*
 * Three constant URLs: a feedback page on the help host, and the member and renewal agreement
 * pages on one terms host.
 */
package app.common.core.config;

/**
 * Pages linked from the VIP purchase screen.
 */
public class AgreementLinks {
    public static final String FEEDBACK = "http://h5.help-host.example/?page_id=feedback";
    public static final String MEMBERS_AGREEMENT = "http://pages.terms-host.example/member.html";
    public static final String RENEWAL_AGREEMENT = "http://pages.terms-host.example/renewal.html";
}
