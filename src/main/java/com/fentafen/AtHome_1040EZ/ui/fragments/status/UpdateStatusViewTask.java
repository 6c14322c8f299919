/*
 * Applies a finished load to the fragment: it hides the loading indicator, fills the federal
 * amount through canViewPdf, and rebuilds the state pager from the loaded data.
 */
package com.fentafen.AtHome_1040EZ.ui.fragments.status;

import android.view.View;

class UpdateStatusViewTask implements Runnable
{

    final   LoadReturnStatusTask task;

        UpdateStatusViewTask(LoadReturnStatusTask _task)
        {
            task=_task;
        }

        @Override
        public void run()
        {
            task.fragment.hideLoading();
            task.fragment.canViewPdf();

            StatusPagerAdapter adapter = new StatusPagerAdapter(task.fragment);
            task.fragment.viewPager.setAdapter(adapter);
            task.fragment.viewPager.setCurrentItem(0);

            // The pager is shown only when there is more than one page; it is never hidden here.
            if (adapter.getCount() > 1)
                task.fragment.viewPager.setVisibility(View.VISIBLE);

        }
    }
