package app.core.common.rule;

import java.io.Serializable;

/**
 * One action rule of the app config's action_rules; its type is 1 for video rules, 2 for audio rules.
 */
public class ActionRule implements Serializable {
    private int type;

    public int getType() {
        return type;
    }
}
