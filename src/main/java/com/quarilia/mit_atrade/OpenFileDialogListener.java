/*
 * Dialog button handler in AtyHome that closes the dialog, opens the file named under the "file"
 * key of the given map through ExitHelper, then finishes the activity.
 */
package com.quarilia.mit_atrade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.ExitHelper;

import java.util.Map;

final class OpenFileDialogListener implements DialogInterface.OnClickListener {
    final Map fileInfo;
    final AtyHome home;

    OpenFileDialogListener(AtyHome atyhome, Map map) {
        home = atyhome;
        fileInfo = map;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ExitHelper exithelper = new ExitHelper(home);
        Map obj = fileInfo;
        // A missing "file" entry leaves s null, and the toString call throws before finish runs.
        String s = (String) obj.get("file");
        exithelper.openFile(s.toString());
        home.finish();
    }
}
