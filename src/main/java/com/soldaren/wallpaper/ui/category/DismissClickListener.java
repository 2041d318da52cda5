/*
 * Dialog button handler that only dismisses the dialog it is attached to.
 */
package com.soldaren.wallpaper.ui.category;

import com.soldaren.common.ui.view.dialog.DDAlertDialog;

class DismissClickListener implements DDAlertDialog.OnClickListener {
    final CategoryActivity activity;

    DismissClickListener(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DDAlertDialog dialog) {
        dialog.dismiss();
    }
}
