/*
 * Caches one list row's label and icon views, so QuestionAdapter need not look them up again when
 * the row is reused.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import android.widget.ImageView;
import android.widget.TextView;

class QuestionViewHolder {
    final ListQuestionsPickerFragment fragment;
    TextView label;
    ImageView icon;

    QuestionViewHolder(ListQuestionsPickerFragment fragment) {
        this.fragment = fragment;
    }
}
