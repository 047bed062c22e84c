package com.elvalio.itelmobiledialer.mobilemoney;

final class RefreshRunnable implements Runnable {
    final TransferLogFragment fragment;

    RefreshRunnable(TransferLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.isAdded()) {
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
    }
}
