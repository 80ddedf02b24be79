/*
 * Callbacks for when a PreviewView's preview starts and when it stops.
 */
package app.callbacks;

import androidx.camera.view.PreviewView;

public interface PreviewStateListener {
    void onPreviewStarted(PreviewView previewView);

    void onPreviewStopped(PreviewView previewView);
}
