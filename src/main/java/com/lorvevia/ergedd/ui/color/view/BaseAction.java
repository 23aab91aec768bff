/*
 * A serializable class with a fixed serialVersionUID; neither its constructor nor setLabel stores
 * anything in the object.
 */
package com.lorvevia.ergedd.ui.color.view;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseAction implements Serializable {

    private final static long serialVersionUID = -6329554051414773249L;

    public BaseAction() {
        new ArrayList<>();
    }

    public void setLabel(String label) {
        return;
    }
}
