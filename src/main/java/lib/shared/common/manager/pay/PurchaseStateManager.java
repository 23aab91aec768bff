/*
 * Holds a single in-memory purchase flag shared by the whole process; it starts false and is lost
 * when the process ends.
 */
package lib.shared.common.manager.pay;

/**
 * Whether a purchase has completed in this process.
 */
public class PurchaseStateManager {

    private static final PurchaseStateManager INSTANCE = new PurchaseStateManager();

    /**
     * volatile, so a value set on one thread is seen by reads on other threads.
     */
    private volatile boolean purchased;

    public static PurchaseStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
