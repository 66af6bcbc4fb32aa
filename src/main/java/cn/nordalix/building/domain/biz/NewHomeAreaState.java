/*
 * Summarises one parent area: its child areas, its received and total counts, and a list of
 * per-apartment states. clone makes a copy whose apartment list can be changed without affecting
 * the source, while every other reference stays shared.
 */
package cn.nordalix.building.domain.biz;

import cn.nordalix.bizcore.db.dataobject.common.Area;

import java.util.ArrayList;
import java.util.List;

public class NewHomeAreaState implements Cloneable{
    /**
     * 父区域
     */
    private Area fatherArea;
    /**
     * 子区域
     */
    private List<Area> childAreaList;
    /**
     * 父区域签收个数
     * 默认为0
     */
    private int receiveNum;
    /**
     * 父区域总数
     */
    private int totalNum;
    /**
     * 父区域对应的户型状态列表
     */
    private List<NewHomeApartmentState> apartmentStateList;

    public Area getFatherArea() {
        return fatherArea;
    }

    public void setFatherArea(Area fatherArea) {
        this.fatherArea = fatherArea;
    }

    public List<Area> getChildAreaList() {
        return childAreaList;
    }

    public void setChildAreaList(List<Area> childAreaList) {
        this.childAreaList = childAreaList;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<NewHomeApartmentState> getApartmentStateList() {
        return apartmentStateList;
    }

    public void setApartmentStateList(List<NewHomeApartmentState> apartmentStateList) {
        this.apartmentStateList = apartmentStateList;
    }

    /**
     * Builds the copy through setters rather than super.clone(). fatherArea and childAreaList are
     * copied as references, so the clone shares the same Area and the same child list object. Only
     * the apartment list is a new ArrayList, and its elements are the same NewHomeApartmentState
     * objects. A null apartmentStateList makes this throw NullPointerException at size().
     */
    @Override
    public NewHomeAreaState clone() {
        NewHomeAreaState newHomeAreaState = new NewHomeAreaState();
        newHomeAreaState.setFatherArea(this.fatherArea);
        newHomeAreaState.setChildAreaList(this.childAreaList);
        newHomeAreaState.setReceiveNum(this.receiveNum);
        newHomeAreaState.setTotalNum(this.totalNum);
        // Presized to the source size, then filled with addAll. Adding or removing items in the
        // clone's list leaves the original's list as it was, but changing an element's fields
        // shows in both.
        List<NewHomeApartmentState> apartmentStateList = new ArrayList<>(this.apartmentStateList.size());
        apartmentStateList.addAll(this.apartmentStateList);
        newHomeAreaState.setApartmentStateList(apartmentStateList);
        return newHomeAreaState;
    }
}
