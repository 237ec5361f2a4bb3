/*
 * Builds an untitled, non-cancelable dialog whose content is inflated from a layout id that each
 * subclass supplies through setParentView. Both constructors run init, which calls setParentView
 * first so that parentViewId is set before inflation, then removes the title and makes the window
 * background transparent before setting the content.
 */
package com.velralio.android.rn.dialogutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public abstract class BaseHttpDialog extends Dialog {
    protected View mainView;
    protected int parentViewId;

    protected BaseHttpDialog(Context context) {
        super(context);
        init(context);
    }

    public BaseHttpDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * 初始化父view ID
     */
    public abstract void setParentView();

    protected void init(Context context) {
        // Runs from the superclass constructor, so subclass field initializers have not run yet;
        // the override must only set parentViewId, which the inflate call below needs.
        setParentView();
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        mainView = inflater.inflate(parentViewId, null);
        setContentView(mainView);
        // The back key no longer dismisses the dialog, so the owning code must close it itself.
        setCancelable(false);
    }
}
