package cn.nordalix.widget.tree.listener;

/** Hears a tree's taps: a node with nodes below it is entered, a leaf is chosen. */
public interface NodeOnClickListener<T> {
    void onNodeEntered(String name);

    void onNodeSelected(T node);
}
