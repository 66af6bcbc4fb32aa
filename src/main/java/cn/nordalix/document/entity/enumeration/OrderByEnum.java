package cn.nordalix.document.entity.enumeration;

/** The orders in which the file list can be sorted. */
public enum OrderByEnum {
    UPDATE_AT_DESC, UPDATE_AT_ASC, NAME_ASC, NAME_DESC
}
