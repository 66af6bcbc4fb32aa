package cn.nordalix.bizcore.db.dataobject.common;

/** A person of the user's teams. */
public class User {
}
