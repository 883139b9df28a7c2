// Stand-in for the Freshchat support-chat SDK (not served here): its settings.
package com.freshchat.consumer.sdk;

public class FreshchatConfig {

    /**
     * Both keys are ignored here.
     */
    public FreshchatConfig(String appId, String appKey) {
    }

    public void setGallerySelectionEnabled(boolean enabled) {
    }

    public void setCameraCaptureEnabled(boolean enabled) {
    }
}
