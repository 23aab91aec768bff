package com.lorvevia.ergedd;

import java.security.Permission;

/**
 * Keeps a test's process alive where the program ends it (System.exit in the splash's identity check, in the main
 * screen's back-to-exit): the call throws {@link Exit} with its status instead, and the test checks that it came.
 */
@SuppressWarnings("removal")
public final class ExitGuard extends SecurityManager {

    /** Thrown in place of System.exit(status). */
    public static final class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** Runs the action with System.exit guarded; returns the exit status it met, or null if it met none. */
    public static Integer run(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new ExitGuard());
        try {
            action.run();
            return null;
        } catch (Exit e) {
            return e.status;
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Override
    public void checkExit(int status) {
        throw new Exit(status);
    }

    @Override
    public void checkPermission(Permission perm) {
        // everything else is allowed
    }
}
