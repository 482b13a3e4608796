/*
 * Lets the user write feedback and send it by email. The binding is created from the feedback
 * layout, and setListeners wires the back control, which navigates up, and the send button.
 * Sending builds a mailto intent carrying the typed text and starts it from the hosting activity.
 * A toast is shown if no app can handle that intent.
 */
package com.zenmevik.vpn.ui.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.navigation.fragment.FragmentKt;

import com.flashap.vpn.R;
import com.zenmevik.vpn.MyApplication;
import com.zenmevik.vpn.base.BaseFragment;
import com.zenmevik.vpn.databinding.FragmentFeedbackBinding;

public final class FeedbackFragment extends BaseFragment<FragmentFeedbackBinding> {

    @Override
    public FragmentFeedbackBinding createBinding() {
        FragmentFeedbackBinding c = FragmentFeedbackBinding.inflate(getLayoutInflater());
        return c;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void setListeners() {
        FragmentFeedbackBinding binding = getBinding();
        // Listeners are attached only when a binding exists.
        if (binding != null) {
            binding.backFl.setOnClickListener(view -> onBackClick(this, view));
            binding.sendTv.setOnClickListener(view -> onSendClick(binding, this, view));
        }
    }

    public static final void onBackClick(FeedbackFragment this$0, View it) {
        FragmentKt.findNavController(this$0).navigateUp();
    }

    public static final void onSendClick(FragmentFeedbackBinding $this_apply, FeedbackFragment this$0, View it) {
        // SENDTO with a mailto address restricts the chooser to email apps and prefills the
        // recipient.
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:feedback@mail.example"));
        intent.putExtra("android.intent.extra.SUBJECT", "");
        // The text is read when send is pressed, so edits made up to that moment are included.
        String text = $this_apply.editText.getText().toString();
        intent.putExtra("android.intent.extra.TEXT", text != null ? text : "");
        try {
            // A detached fragment has no activity, and in that case nothing is sent and no message
            // appears.
            Activity activity = this$0.getActivity();
            if (activity != null) {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // The application context is used because this path does not need the activity, which
            // may be the one that failed to resolve the intent.
            Toast.makeText(MyApplication.getAppContext(), R.string.no_email_client_found, 0).show();
        }
    }
}
