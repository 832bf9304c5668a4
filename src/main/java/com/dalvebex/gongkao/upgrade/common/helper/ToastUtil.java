/*
 * Shows msg as a short toast built on the application context, so the toast does not hold on to
 * the caller's context.
 */
package com.dalvebex.gongkao.upgrade.common.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the upgrade pages.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
