package com.fentafen.AtHome_1040EZ.ui.fragments.aca;

/**
 * Main-thread step of ReloadTask that hides the fragment's loading indicator after the upload.
 */
class ReloadCallback implements Runnable {
    final ReloadTask reloader;
    ReloadCallback(ReloadTask reloader) {
        this.reloader = reloader;
    }

    @Override
    public void run() {
        reloader.fragment.hideLoading();
    }
}
