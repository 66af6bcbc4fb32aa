package cn.nordalix.building.ui;

/** The main tab screen, as the fragments of its tabs see it. */
public interface MainTabActivity {
    void hideProjectControls();

    void hideSearchIcon();

    void setTitle(String title);
}
