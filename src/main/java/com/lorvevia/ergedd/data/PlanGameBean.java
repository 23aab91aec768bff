package com.lorvevia.ergedd.data;

import java.io.Serializable;

/**
 * A game attached to a read-aloud lesson. It is only handed on to the lesson's player; no caller
 * reads a field of it.
 */
public class PlanGameBean implements Serializable {
}
