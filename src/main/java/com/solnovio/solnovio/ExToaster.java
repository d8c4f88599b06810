/*
 * Wraps a context so callers can show a short toast by passing only the text.
 */
package com.solnovio.solnovio;

import android.content.Context;
import android.widget.Toast;

public class ExToaster {
    private Context context;

    public ExToaster(Context context) {
        // The stored context is used by every later show call, so it must still be usable when
        // show runs.
        this.context = context;
    }

    public void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
