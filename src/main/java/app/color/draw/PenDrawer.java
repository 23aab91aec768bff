/*
 * Pen tool that keeps the base round, anti-aliased fill paint unchanged.
 */
package app.color.draw;

import android.content.Context;

import com.lorvevia.ergedd.R;

public class PenDrawer extends BaseDrawer {

    public PenDrawer(Context context) {
        super(context);

        float normalPointS = context.getResources().getDimensionPixelSize(R.dimen.dimen_2dp);

    }
}
