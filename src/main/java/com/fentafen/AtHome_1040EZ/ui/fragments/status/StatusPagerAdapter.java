/*
 * Feeds a ViewPager one page per state return. Each page shows a two-step sent/accepted progress,
 * the state's refund or balance due, and optional links. The state list comes from AppState's
 * documents, and it is seeded with state codes from the fragment's returns when it is empty.
 * instantiateItem reads the fragment's overall status, its return lookup and its dashboard button.
 * It also builds click listeners that reach back to the fragment through this adapter. The page
 * count drives the three indicator dots and decides whether the dashboard button shows for a lone
 * rejected state.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentafen.AtHome_1040EZ.AppState;
import com.fentafen.AtHome_1040EZ.R;
import com.fentafen.AtHome_1040EZ.type.KeyValueLabel;
import com.fentafen.AtHome_1040EZ.type.TextTriple;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.util.ArrayList;

/**
 * Adapter class to display states in a view pager
 */
class StatusPagerAdapter extends PagerAdapter {

    /**
     * Each entry holds the state code first, the state's display status second and the rejection
     * reason third.
     */
    ArrayList<TextTriple> states;
    
    final StatusOfReturnFragment statusFragment;
    
    public StatusPagerAdapter(StatusOfReturnFragment statusFragment) {
        
        this.statusFragment = statusFragment;
        states = AppState.getInstance().getDocuments();
        
        // Seeds only when the documents list is empty. Each seeded entry carries just the state
        // code and no status, so its page skips the status branches below unless the overall
        // return was rejected.
        if ((states.size() == 0) && (statusFragment.returns != null)) {
            
            for (KeyValueLabel state: statusFragment.returns) {
                // dont add fedreal code 
                if (!state.getKey().equals("FD")) {
                    TextTriple t = new TextTriple();
                    t.setFirst(state.getKey());
                    states.add(t);
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return states == null ? 0 : states.size();
    }

    /**
     * Removes the page view that instantiateItem added; the object passed in is that view itself.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Pages are matched by their own view, because instantiateItem returns the view it adds.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == (View) arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.fragment_dynamic_efile_states, null);
        view.setTag(Integer.toString(position));

        TextTriple stateItem = states.get(position);
        String stateCode = stateItem.getFirst();
        // The second element holds the state's own filing status, such as Accepted, Pending or
        // Rejected, compared case-insensitively below.
        String stateDisplayStatus = stateItem.getSecond();

        TextView acceptedStatus = (TextView) view.findViewById(R.id.txt_state_accepted_return_status);
        acceptedStatus.setTypeface(AppUtils.getRegularFont());        
        TextView reason = (TextView) view.findViewById(R.id.txt_state_tell_me_why);
        reason.setTypeface(AppUtils.getRegularFont());

        TextView payBalTextView = (TextView) view.findViewById(R.id.state_pay_your_bal_due);
        payBalTextView.setTypeface(AppUtils.getRegularFont());
        
        TextView sentReturnStatus = (TextView) view.findViewById(R.id.txt_state_sent_return_status);
        sentReturnStatus.setTypeface(AppUtils.getRegularFont());    

        TextView txtFilingState = (TextView) view.findViewById(R.id.filing_your_state_return_text);
        txtFilingState.setTypeface(AppUtils.getBoldFont());

        View imgAccepted = view.findViewById(R.id.img_accepted_state);
        View imgSent = view.findViewById(R.id.img_sent_state);
        
        TextView stateEFileAmount = (TextView) view.findViewById(R.id.state_efile_amount);
        stateEFileAmount.setTypeface(AppUtils.getRegularFont());
        
        // set when the state has a refund rather than a balance due
        boolean isPay = false;
        
        // When the overall return was rejected, every state page is shown as pending, whatever its
        // own status.
        if(statusFragment.status.equalsIgnoreCase("rejected")) {
            
            stateDisplayStatus = "pending";
        }
        
        // Looks up the state's return entry to choose between refund and balance due; with no
        // entry, the amount and heading keep their layout defaults.
        KeyValueLabel stateItemObject = statusFragment.findReturnByType(stateCode);
        
        if(stateItemObject != null) {
            
            // A value of zero or less counts as a refund (for example -150 or 0) and is shown in
            // blue from the label text; a positive value is a balance due, shown in red from the
            // value.
            if(stateItemObject.getIntValue() <= 0) {

                String displayStateRefundAmt = stateItemObject.getLabel();
                displayStateRefundAmt = AppUtils.formatCurrency(displayStateRefundAmt);
                stateEFileAmount.setText(displayStateRefundAmt);
                stateEFileAmount.setTextColor(statusFragment.getColorValue(R.color.blue));

                // Fills {state} with the state code and upper-cases the whole heading.
                txtFilingState.setText(statusFragment.getString(R.string.state_refund).replace("{state}", stateCode).toUpperCase());

                isPay = true;
                
            }else{
                
                stateEFileAmount.setText(AppUtils.formatCurrency(stateItemObject.getValue()));
                stateEFileAmount.setTextColor(statusFragment.getColorValue(R.color.red));
                
                txtFilingState.setText(statusFragment.getString(R.string.state_balance_due)
                        .replace("{state}", stateCode).toUpperCase());
                
                // Checked after the rejected override above, so the pay-your-balance link only
                // appears for an accepted state that owes money and never under a rejected overall
                // return.
                if(stateDisplayStatus.equalsIgnoreCase("Accepted")) {
                    
                    payBalTextView.setVisibility(View.VISIBLE);
                    isPay = false;
                }
            }
        }
        
        // A status other than Rejected, Pending or Accepted matches no branch and leaves the
        // layout's defaults.
        if (!AppUtils.isEmpty(stateDisplayStatus)) {

            if (stateDisplayStatus.equalsIgnoreCase("Rejected")) {

                // Rejected marks the sent step done and the accepted step rejected, and adds a
                // reason link whose listener opens the stored rejection reason.
                imgSent.setBackgroundResource(R.drawable.circle_accepted);
                imgAccepted.setBackgroundResource(R.drawable.circle_rejected);

                acceptedStatus.setText(statusFragment.getString(R.string.rejected_new_text));

                reason.setText(statusFragment.getString(R.string.tell_me_why_text));
                reason.setVisibility(View.VISIBLE);

                reason.setOnClickListener(new StateReasonClickListener(this, stateItem, stateCode));
                
                // The dashboard exit button appears only when the user came from login, the return
                // is not locked and this state is the only page.
                if((statusFragment.fromLogin) && (!statusFragment.isLocked) && (getCount() == 1)) {
                    
                    statusFragment.dashboardButton.setVisibility(View.VISIBLE);
                    statusFragment.dashboardButton.setOnClickListener(new ExitClickListener(this));
                }
                
            } else if (stateDisplayStatus.equalsIgnoreCase("Pending")) {

                // Unless the overall return was rejected, the sent step shows as done; a rejected
                // overall return marks it pending and uses the pending text.
                if (!statusFragment.status.equalsIgnoreCase("rejected")) {
                    acceptedStatus.setText(statusFragment.getString(R.string.accepted_status_text));
                    imgSent.setBackgroundResource(R.drawable.circle_accepted);
                } else {
                    acceptedStatus.setText(statusFragment.getString(R.string.pending_new_text));
                    imgSent.setBackgroundResource(R.drawable.circle_pending);
                }
                imgAccepted.setBackgroundResource(R.drawable.circle_pending);
                
                // Keeps the pay link hidden for a pending state.
                payBalTextView.setVisibility(View.GONE);
                
            } else if (stateDisplayStatus.equalsIgnoreCase("Accepted")) {
                
                imgSent.setBackgroundResource(R.drawable.circle_accepted);
                imgAccepted.setBackgroundResource(R.drawable.circle_accepted);

                acceptedStatus.setText(statusFragment.getString(R.string.accepted_status_text));
                
                // Only refund states get the refund status link; its listener opens the value
                // cached under the state code.
                if (isPay) {
                    
                    reason.setText(stateCode + " " + statusFragment.getString(R.string.state_refund_status_view_txt));
                    reason.setVisibility(View.VISIBLE);                    
                    reason.setOnClickListener(new StateRefundClickListener(this, stateItem));                
                } 
            }
        }

        
        // While the reason link is hidden, the shared pager container is resized to 200dp, plus
        // 28dp when isPay is false, for example 200dp for a refund and 228dp for a balance due;
        // the last page instantiated sets the height.
        if (reason.getVisibility() == View.GONE) {
            
            int commonDynamicItemHeight = AppUtils.dpToPx(200.0);  
            
            if(!isPay) {
                commonDynamicItemHeight += AppUtils.dpToPx(28.0); 
            }
            
            container.getLayoutParams().height = commonDynamicItemHeight;
        }

        // A single page hides all three indicator dots.
        if (states.size() < 2) {
            
            view.findViewById(R.id.page_indicator_1).setVisibility(View.GONE);
            view.findViewById(R.id.page_indicator_2).setVisibility(View.GONE);
            view.findViewById(R.id.page_indicator_3).setVisibility(View.GONE);
            
        } else {
            
            // Only three dots exist. The current page's dot is medium grey and the rest are grey,
            // so positions past 2 highlight none, and two pages hide the third dot.
            int p1 = R.drawable.filled_circle_grey;
            int p2 = R.drawable.filled_circle_grey;
            int p3 = R.drawable.filled_circle_grey;
            
            if (position == 0) {
                p1 = R.drawable.filled_circle_medgrey;
            } else if (position == 1) {
                p2 = R.drawable.filled_circle_medgrey;
            } else if (position == 2) {
                p3 = R.drawable.filled_circle_medgrey;
            }
            
            if(states.size() == 2) {
                view.findViewById(R.id.page_indicator_3).setVisibility(View.GONE);     
            }

            view.findViewById(R.id.page_indicator_1).setBackground(statusFragment.getResources().getDrawable(p1));
            view.findViewById(R.id.page_indicator_2).setBackground(statusFragment.getResources().getDrawable(p2));
            view.findViewById(R.id.page_indicator_3).setBackground(statusFragment.getResources().getDrawable(p3));
        }
        // The page is added here and returned, because destroyItem and isViewFromObject both work
        // on this same view.
        container.addView(view);
        return view;
    }
}
