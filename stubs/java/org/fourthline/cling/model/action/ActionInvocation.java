// Stand-in for Cling UPnP library (org.fourthline.cling 2.1, not served): one call of a service action, with its input values.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionInvocation<S extends Service> {
    private final String actionName;
    private final S service;
    private final Map<String, Object> input = new LinkedHashMap<>();
    private final Map<String, Object> output = new LinkedHashMap<>();
    private String failure;

    public ActionInvocation(String actionName, S service) {
        this.actionName = actionName;
        this.service = service;
    }

    public String getActionName() {
        return actionName;
    }

    public S getService() {
        return service;
    }

    /**
     * Takes any name, where Cling rejects one the action does not declare.
     */
    public void setInput(String name, Object value) {
        input.put(name, value);
    }

    public Map<String, Object> getInputMap() {
        return input;
    }

    /**
     * Gives the raw value, not Cling's ActionArgumentValue wrapper.
     */
    public Object getOutput(String name) {
        return output.get(name);
    }

    public void setOutput(String name, Object value) {
        output.put(name, value);
    }

    public String getFailure() {
        return failure;
    }

    public void setFailure(String failure) {
        this.failure = failure;
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + actionName;
    }
}
