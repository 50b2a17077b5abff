package com.calmedor.weightrecord.ui.dialog;

class PostShowRunnable implements Runnable {
    final WeightChartObserver observer;

    PostShowRunnable(final WeightChartObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        // Skips the popup if the dialog has no context when the post runs. The popup is stored on
        // the dialog as dialogHolder.
        if (observer.dialog.getContext() != null && observer.view != null) {
            observer.dialog.dialogHolder = new GuidePopupWindow(observer.dialog.getContext(), 1024);
            observer.dialog.dialogHolder.showAt(observer.dialog.titleView);
        }
    }
}
