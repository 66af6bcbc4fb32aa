package callback;

/** Asked to close the page. */
public interface CloseCallback {
    void onClose();
}
