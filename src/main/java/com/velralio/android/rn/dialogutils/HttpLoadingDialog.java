/*
 * Loading dialog that fills BaseHttpDialog with the dialog_loading layout and lightens the dimming
 * behind its window.
 */
package com.velralio.android.rn.dialogutils;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.velralio.android.rn.R;

public class HttpLoadingDialog extends BaseHttpDialog {

    public HttpLoadingDialog(Context context) {
        super(context);
    }

    public HttpLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setParentView() {
        parentViewId = R.layout.dialog_loading;
    }

    @Override
    protected void init(Context context) {
        // Calls the base init first so the layout is already inflated and the window set up before
        // its attributes are changed.
        super.init(context);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dim scale runs from 0 (no dimming) to 1 (fully dark), so 0.18 leaves the screen
        // behind mostly visible.
        lp.dimAmount = 0.18f;
        window.setAttributes(lp);
    }

}
