package app.callbacks;

import androidx.camera.view.p_2;

/**
 * Called with the previewView whose preview has started or stopped.
 */
public interface PreviewStateListener {
    void onPreviewStarted(p_2 previewView);

    void onPreviewStopped(p_2 previewView);
}
