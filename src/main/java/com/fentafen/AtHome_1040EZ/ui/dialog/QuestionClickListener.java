/*
 * Handles a tap on a security question. It broadcasts an intent with action "SECURITYQUES" that
 * carries the question text and id, then pops the picker fragment so the listening screen gets the
 * choice.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fentafen.AtHome_1040EZ.util.BaseActivity;
import com.fentafen.gua.networking.pusl.json.questions.SecurityQuestion;

class QuestionClickListener implements AdapterView.OnItemClickListener {
    final ListQuestionsPickerFragment fragment;

    QuestionClickListener(ListQuestionsPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {
        final SecurityQuestion question = (SecurityQuestion) this.fragment.adapter.getItem(position);
        final Intent pickerResult = new Intent("SECURITYQUES");
        // These extra keys keep this exact spelling, and ListQuestionsPickerFragment reads the id
        // back under the same key.
        pickerResult.putExtra("security-quesion-text", question.getQuestion());
        pickerResult.putExtra("security-quesion-id", question.getQuestionId());
        fragment.getActivity().sendBroadcast(pickerResult);
        ((BaseActivity) fragment.getActivity()).popFragment();
    }
}
