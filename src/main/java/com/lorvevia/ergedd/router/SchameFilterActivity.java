/*
 * Takes the URI from the launching intent and routes it. If AppState reports the app ready, the
 * URI goes straight to UrlUtils.openUrl. Otherwise it is passed to EntryActivity in the intent
 * data. Either way this activity then finishes.
 */
package com.lorvevia.ergedd.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;

import app.router.UrlUtils;
import app.shared.core.util.AppState;

public class SchameFilterActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        try {
            if (AppState.isReady(this)) {
                try {
                    // A null URI or a routing failure lands in this catch and is only logged, so
                    // finish() below still runs.
                    UrlUtils.openUrl(uri.toString());
                } catch (Exception e) {
                    Log.e("SchameFilterActivity",e.toString());
                }
                finish();
                Log.e("SchameFilterActivity", "gotoRouter:" + uri);
            } else {
                Intent i = new Intent(this, EntryActivity.class);
                i.setData(uri);
                startActivity(i);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
