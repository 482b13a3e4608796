/*
 * Shows a rating dialog with a rating bar, a close button and a submit button. onCreateView
 * adjusts the dialog window before inflating the layout, then wires both buttons. Submitting with
 * the top rating opens the app store through AppShareHelper, and every button press dismisses the
 * dialog. The binding is held only while the view exists.
 */
package com.zenmevik.vpn.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.zenmevik.vpn.databinding.DialogFragmentScoreBinding;

import util.AppShareHelper;

public final class ScoreDialogFragment extends DialogFragment {

    public DialogFragmentScoreBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window mWindow;
        // getDialog can return null, for example when the fragment is shown as an embedded view
        // rather than as a dialog, so both window adjustments are guarded.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(1);
        }
        Dialog backgroundDialog = getDialog();
        if (backgroundDialog != null && (mWindow = backgroundDialog.getWindow()) != null) {
            mWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        DialogFragmentScoreBinding dialogBinding = DialogFragmentScoreBinding.inflate(inflater, container, false);
        this.binding = dialogBinding;
        // inflate is annotated non-null, so the listeners are always attached here.
        if (dialogBinding != null) {
            dialogBinding.closeBtn.setOnClickListener(view -> onCloseClick(this, view));
            dialogBinding.submitBtn.setOnClickListener(view -> onSubmitClick(dialogBinding, this, view));
        }
        DialogFragmentScoreBinding dialogFragmentScoreBinding = this.binding;
        return dialogFragmentScoreBinding.getRoot();
    }

    public static final void onCloseClick(ScoreDialogFragment this$0, View it) {
        this$0.dismiss();
    }

    public static final void onSubmitClick(DialogFragmentScoreBinding $this_apply, ScoreDialogFragment this$0, View it) {
        // Only a rating of 5.0 or more leads to the store, e.g. 4.5 stars just closes the dialog;
        // the store is also skipped when the fragment has no context.
        if ($this_apply.ratingBar.getRating() >= 5.0f) {
            Context context = this$0.getContext();
            if (context != null) {
                AppShareHelper.INSTANCE.openMarket(context);
            }
        }
        this$0.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference keeps the destroyed view hierarchy from being held after the view
        // is gone; binding is null from here until the next onCreateView.
        this.binding = null;
        super.onDestroyView();
    }
}
