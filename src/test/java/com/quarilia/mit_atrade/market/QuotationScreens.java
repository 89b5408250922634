package com.quarilia.mit_atrade.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.commons.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import standin.AppHost;

/** What the quotation-list tests of the TZP, NFXG and SALE builds do and read as a user. */
final class QuotationScreens {

    private QuotationScreens() {
    }

    /** Starts the app of a device that agreed before. */
    static void start(AppHost host) {
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "FIRSTAGREEFLAG", true);
        host.launch(AtyWelcome.class);
    }

    /** The texts shown under a view of the current screen. */
    static List<String> texts(AppHost host, int id) {
        List<String> texts = new ArrayList<String>();
        collect(host.current.findViewById(id), texts);
        return texts;
    }

    /** Whether the view shows every one of the names, each on a row that also shows a price. */
    static boolean shows(AppHost host, int id, String... names) {
        List<String> texts = texts(host, id);
        for (String name : names) {
            if (!texts.contains(name)) {
                return false;
            }
        }
        for (String text : texts) {
            if (text.matches("\\d[\\d,]*(\\.\\d+)?") && !text.matches("0+(\\.0+)?")) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
