package cn.nordalix.publicui.ui.epoxy.view;

/** A row of choices; its listener hears which one is chosen. */
public class BasicSelectItemRow {

    public interface Listener {
        void onItemSelected(int selectPos);
    }
}
