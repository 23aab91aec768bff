package app.event;

/**
 * EventBus event without data: LogoutManager.logout() is done (the account page closes, the grade page refreshes).
 */
public class LogoutDoneEvent {
}
