// Stand-in for the Mojito image viewer (not served): makes a new instance for each viewer, e.g. its progress view.
package net.mikaelzero.mojito.loader;

public interface InstanceLoader<T> {
    T providerInstance();
}
