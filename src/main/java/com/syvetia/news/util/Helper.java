package com.syvetia.news.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.syvetia.news.R;

public class Helper {
    private static final int[] GRADIENTS = {R.drawable.gradient_1, R.drawable.gradient_2,
            R.drawable.gradient_3, R.drawable.gradient_4, R.drawable.gradient_5};

    /**
     * Tells the user that there is no connection, with the debug info below when there is one.
     */
    public static void noConnection(Activity context, String debugInfo) {
        String message = context.getString(R.string.no_connection);
        // With null debug info, only the message shows.
        if (debugInfo != null) {
            message += "\n\n" + debugInfo;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The gradient drawable of the given number, 1 to 5.
     */
    public static int getGradient(int number) {
        // The numbers are 1-based: 1 gives gradient_1 and 5 gives gradient_5. 0, or anything above
        // 5, throws ArrayIndexOutOfBoundsException.
        return GRADIENTS[number - 1];
    }
}
