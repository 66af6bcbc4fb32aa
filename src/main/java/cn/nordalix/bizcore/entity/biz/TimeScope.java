package cn.nordalix.bizcore.entity.biz;

/** A span of time in milliseconds; an open end is null. */
public class TimeScope {
    private final Long begin;
    private final Long end;

    public TimeScope(Long begin, Long end) {
        this.begin = begin;
        this.end = end;
    }

    public Long getBegin() {
        return begin;
    }

    public Long getEnd() {
        return end;
    }
}
