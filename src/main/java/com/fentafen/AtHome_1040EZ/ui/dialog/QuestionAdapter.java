/*
 * Lists the security questions held in ListQuestionsPickerFragment's static list. The question
 * whose id equals the fragment's selected id gets a blue checkmark, and the rest get a plain one.
 * refresh copies the static list into the adapter's own items, so it must be called again after
 * that list changes; populateQuestionText does this.
 */
package com.fentafen.AtHome_1040EZ.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.util.BaseArrayAdapter;
import com.fentafen.gua.networking.pusl.json.questions.SecurityQuestion;

class QuestionAdapter extends BaseArrayAdapter {
    final ListQuestionsPickerFragment fragment;

    public QuestionAdapter(ListQuestionsPickerFragment fragment) {
        super();
        this.fragment = fragment;
        // Filling the items here lets the fragment check getCount right away to decide whether a
        // fetch is needed.
        refresh();
    }

    @Override
    public void refresh() {
        this.items.clear();
        if(ListQuestionsPickerFragment.questions != null) {
            this.items.addAll(ListQuestionsPickerFragment.questions);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        QuestionViewHolder holder;
        final SecurityQuestion item = (SecurityQuestion) this.getItem(position);
        if (convertView == null) {
            // Rows are recycled: a new row stores a holder in its tag and a reused row takes it
            // back. The icon is set in both cases so a recycled row never keeps an old checkmark.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.security_question_list_item, null);
            holder = new QuestionViewHolder(this.fragment);
            holder.label = (TextView) convertView.findViewById(R.id.text);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }
        if (item.getQuestionId() == this.fragment.selectedQuestionId) {
            holder.icon.setImageResource(R.drawable.icon_checkmarkblue);
        } else {
            holder.icon.setImageResource(R.drawable.icon_checkmark);
        }
        // The row text comes from the question's toString.
        holder.label.setText(item.toString());
        return convertView;
    }

    /** {@inheritDoc} */
    @Override
    public String getLogTag() {
        return "CustomArrayAdapter";
    }
}
