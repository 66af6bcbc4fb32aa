package cn.nordalix.bizbase.entity;

import android.os.Bundle;

/** How the camera takes a module's photos: where they go, what it shows, and the extras its caller gets back. */
public class TakePhotoConfig {
    private final String savePath;
    private final Bundle bundle = new Bundle();

    public TakePhotoConfig(String savePath) {
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setShowAlbum(boolean showAlbum) {
        bundle.putBoolean("SHOW_ALBUM", showAlbum);
    }

    public void setAutoSave2Album(boolean autoSave2Album) {
        bundle.putBoolean("AUTO_SAVE_2_ALBUM", autoSave2Album);
    }

    public void setProjectName(String projectName) {
        bundle.putString("PROJECT_NAME", projectName);
    }

    public void setProjectId(long projectId) {
        bundle.putLong("PROJECT_ID", projectId);
    }

    public void setBtnCustomDrawableId(int drawableId) {
        bundle.putInt("BTN_CUSTOM_DRAWABLE_ID", drawableId);
    }

    public void setServicePath(String servicePath) {
        bundle.putString("SERVICE_PATH", servicePath);
    }

    public void setModuleAppName(String moduleAppName) {
        bundle.putString("MODULE_APP_NAME", moduleAppName);
    }

    /** The extras, the caller's own among them. */
    public Bundle getBundle() {
        return bundle;
    }
}
