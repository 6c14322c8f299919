/*
 * Receives the chosen security question as a broadcast and copies it into CreateAccountFragment's
 * fields and views.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.createaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.R;

class SecurityQuestionReceiver extends BroadcastReceiver
{
    final CreateAccountFragment fragment;

    SecurityQuestionReceiver(CreateAccountFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Other actions are ignored. The receiver unregisters itself first, so it handles one
        // selection per registration.
        if (intent.getAction().equals("SECURITYQUES"))
        {
            try
            {
                fragment.getActivity().unregisterReceiver(fragment.securityQuestionReceiver);
                fragment.receiverRegistered2 = false;
            } catch (Exception e)
            {
                ErrorLogger.log(e);
            }
            fragment.restoreLabel(fragment.rootView.findViewById(R.id.security_question_layout));
            fragment.securityQuestion = intent.getStringExtra("security-quesion-text");
            // A missing id extra becomes 0.
            fragment.securityQuestionId = intent.getIntExtra("security-quesion-id", 0);
            fragment.securityQuestionValue.setText(fragment.securityQuestion);
            fragment.securityQuestionValue.setVisibility(View.VISIBLE);
            // The answer is cleared and focused because any typed answer belonged to the previous
            // question.
            fragment.securityAnswerField.setText("");
            fragment.securityAnswerField.requestFocus();
        }
    }
}
