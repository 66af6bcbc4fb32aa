package cn.nordalix.keyprocedure.domain.rxbus;

/** The tasks chosen in batch mode changed. */
public class BatchSelectCountEvent {
}
