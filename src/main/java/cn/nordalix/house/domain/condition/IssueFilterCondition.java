/*
 * A mutable set of public filter fields that callers set directly or through the two setters.
 * Callers copy it with clone before changing one copy.
 */
package cn.nordalix.house.domain.condition;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.bizcore.entity.biz.TimeScope;

/** What an issue list of the house module shows: each field that is set narrows it. */
public class IssueFilterCondition implements Cloneable {
    /**
     * Every boxed field starts null.
     */
    public Long projectId;
    public Long taskId;
    public List<Long> taskIds;
    public Boolean queryUnassignedCategoryType;
    public List<Integer> categoryTypeList;
    public Boolean isQueryUnassignedCategoryLabel;
    public List<String> categoryLabelList;
    public Long areaIdInPath;
    public List<Long> areaIdInPathList;
    public Boolean areaInPathEmpty;
    public Boolean areaInPathNotEmpty;
    public String checkItemKey;
    public String categoryKeyInPath;
    public Long senderId;
    public Boolean repairEmpty;
    public Long repairTimeBegin;
    public Long repairTimeEnd;
    public Long checkSquadId;
    public List<Long> squadUserIdList;
    public List<String> categoryKeyList;
    public List<String> checkItemKeyList;
    public Boolean queryUnassignedRepairer;
    public List<Long> repairerIdList;
    public Boolean queryUnassignedRepairerFollowers;
    public List<Long> repairerFollowersIdList;
    public List<Long> repairerOrFollowersIdList;
    public Boolean containeFollowers;
    public List<Long> checkerIdList;
    public List<TimeScope> timeScopeList;
    public TimeScope checkTime;
    public TimeScope repairFinishTime;
    public TimeScope destroyTime;
    public List<Integer> seriousList;
    public List<Integer> refundList;
    public List<Integer> returnDownList;
    public Long notRepairerId;
    public Long notFollowRepairerId;
    /**
     * A primitive, so it starts false and has no unset state, unlike the Boolean fields.
     */
    public boolean isCareIssue;
    /**
     * Starts as an empty list rather than null, and clone copies it.
     */
    public List<Integer> statusList = new ArrayList<>();

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public void setAreaIdInPath(Long areaIdInPath) {
        this.areaIdInPath = areaIdInPath;
    }

    @Override
    public IssueFilterCondition clone() {
        try {
            // Copies every field as is, so the other lists and the TimeScope values stay shared
            // between the original and the copy.
            IssueFilterCondition copy = (IssueFilterCondition) super.clone();
            // Only the status list gets its own copy, so adding a status to the copy leaves the
            // original unchanged.
            copy.statusList = new ArrayList<>(statusList);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; it is wrapped so the signature
            // needs no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
