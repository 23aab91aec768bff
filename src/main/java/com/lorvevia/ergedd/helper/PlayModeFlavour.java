package com.lorvevia.ergedd.helper;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The older audio player's play modes: 12 in order, 13 repeat one, 14 random.
 */
@IntDef({12, 13, 14})
@Retention(RetentionPolicy.SOURCE)
public @interface PlayModeFlavour {
}
