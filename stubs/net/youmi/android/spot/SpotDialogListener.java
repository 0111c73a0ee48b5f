// Stand-in for the Youmi ads SDK's SpotDialogListener: told how showing a spot ad went.
package net.youmi.android.spot;

public interface SpotDialogListener {
    void onShowSuccess();

    void onShowFailed();

    void onSpotClosed();
}
