/*
 * Carries one mutable active flag, set through the constructor and read back.
 */
package app.event;

/**
 * 激活状态持有者对象
 */
public class ActiveHolder {

    public boolean active = true;

    public ActiveHolder(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
