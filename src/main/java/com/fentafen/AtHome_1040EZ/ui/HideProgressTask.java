/*
 * Runnable that hides the security challenge fragment's loading indicator; it holds no other
 * state.
 */
package com.fentafen.AtHome_1040EZ.ui;

class HideProgressTask implements Runnable {

    final SecurityChallengeFragment fragment;

    HideProgressTask(SecurityChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideLoading();
    }

}
