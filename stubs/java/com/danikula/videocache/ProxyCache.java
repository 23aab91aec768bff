// Stand-in for the proxy cache of the patched AndroidVideoCache fork (not served): only its nested config type
// (scrambled name b_2), which PlayReport keeps for a play.
package com.danikula.videocache;

public class ProxyCache {
    public static class b_2 {
    }
}
