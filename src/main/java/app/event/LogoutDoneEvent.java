package app.event;

/**
 * EventBus event without data. It is the logout event the screens wait for under the name EmptyEventH2 (the account
 * page closes, the grade page refreshes); EventBus hands it to their EmptyEventH2 handlers.
 */
public class LogoutDoneEvent extends EmptyEventH2 {
}
