/*
 * Generic tree node holding a value and a mutable list of children; getData and getValue return
 * the same value.
 */
package cn.nordalix.util.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SimpleTreeNode<T> implements Serializable {
    private T data;
    private SimpleTreeNode<T> parent;
    private List<SimpleTreeNode<T>> children;

    public SimpleTreeNode(T data) {
        this.data = data;
        this.children = new ArrayList<>();
    }

    public Object getData() {
        return data;
    }

    public T getValue() {
        return data;
    }

    /**
     * Returns the node's own list, so adding to or removing from it changes this node's children
     * directly.
     */
    public List<SimpleTreeNode<T>> getChildren() {
        return children;
    }
}
