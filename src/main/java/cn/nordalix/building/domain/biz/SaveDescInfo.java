/*
 * Holds what one issue step carries to saving: a text description, plus lists of photos,
 * description audio, memo audio to add and memo audio to delete. Every list starts empty rather
 * than null.
 */
package cn.nordalix.building.domain.biz;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizbase.entity.PhotoInfo;

/** What a step of an issue adds: a description, photos, description audio and memo audio. */
public class SaveDescInfo {
    private String desc;
    /**
     * The getters return these lists themselves, so items added through a getter stay in this
     * object.
     */
    private List<PhotoInfo> photoInfoList = new ArrayList<>();
    private List<AudioInfo> audioInfoList = new ArrayList<>();
    private List<AudioInfo> addMemoAudioInfoList = new ArrayList<>();
    private List<AudioInfo> deleteMemoAudioInfoList = new ArrayList<>();

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<PhotoInfo> getPhotoInfoList() {
        return photoInfoList;
    }

    public void setPhotoInfoList(List<PhotoInfo> photoInfoList) {
        // Stores the given list as is, even null; later getter calls then return null rather than
        // an empty list.
        this.photoInfoList = photoInfoList;
    }

    public List<AudioInfo> getAudioInfoList() {
        return audioInfoList;
    }

    public void setAudioInfoList(List<AudioInfo> audioInfoList) {
        this.audioInfoList = audioInfoList;
    }

    public List<AudioInfo> getAddMemoAudioInfoList() {
        return addMemoAudioInfoList;
    }

    public void setAddMemoAudioInfoList(List<AudioInfo> addMemoAudioInfoList) {
        this.addMemoAudioInfoList = addMemoAudioInfoList;
    }

    public List<AudioInfo> getDeleteMemoAudioInfoList() {
        return deleteMemoAudioInfoList;
    }

    public void setDeleteMemoAudioInfoList(List<AudioInfo> deleteMemoAudioInfoList) {
        this.deleteMemoAudioInfoList = deleteMemoAudioInfoList;
    }
}
