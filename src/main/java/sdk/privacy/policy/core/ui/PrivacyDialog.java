/*
 * Inflates one layout and wires four views to the manager; it keeps no state beyond its two final
 * fields. Each click goes straight to a manager method. The dialog never dismisses itself, so the
 * manager decides what happens after Agree or Disagree.
 */
package sdk.privacy.policy.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.cocos2dx.javascript.R;

import privacy.policy.PrivacyPolicyManager;

/**
 * The privacy notice: links to the privacy policy and the user agreement, and the Agree and
 * Disagree buttons, all handed to the manager.
 */
public class PrivacyDialog extends Dialog {

    public final PrivacyPolicyManager manager;
    /**
     * The builder's offline flag; the dialog looks the same either way.
     */
    public final boolean test;

    public PrivacyDialog(Context context, PrivacyPolicyManager manager, boolean test) {
        super(context);
        this.manager = manager;
        this.test = test;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The four ids below must exist in this layout; otherwise findViewById returns null and
        // setOnClickListener throws NullPointerException.
        setContentView(R.layout.privacy_dialog);
        findViewById(R.id.privacy_dialog_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.openPrivacyPolicy();
            }
        });
        findViewById(R.id.privacy_dialog_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.openUserAgreement();
            }
        });
        findViewById(R.id.privacy_dialog_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.onAgree();
            }
        });
        findViewById(R.id.privacy_dialog_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.onDisagree();
            }
        });
    }
}
