package cn.nordalix.building.domain.biz;

/** Which areas to list: those below a father area. */
public class AreaFilterCondition {
    private Long fatherId;

    public Long getFatherId() {
        return fatherId;
    }

    public void setFatherId(Long fatherId) {
        this.fatherId = fatherId;
    }
}
