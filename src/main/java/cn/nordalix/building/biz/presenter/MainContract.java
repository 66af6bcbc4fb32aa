/*
 * Declares the main screen's two sides. MainView is implemented by the screen to show projects,
 * sync text and hints, and the statistics tab. MainPresenter is driven by the screen through
 * start, stop and detach, and is asked for projects, teams and sync state.
 */
package cn.nordalix.building.biz.presenter;

import java.util.List;

import cn.nordalix.bizcore.db.dataobject.common.Project;
import cn.nordalix.bizcore.db.dataobject.common.Team;

/** The main screen and its presenter. */
public interface MainContract {

    interface MainView {
        void onProjectsChanged();

        void showProjects();

        void updateSyncState(int value);

        void setSyncText(String text);

        void showSyncHint();

        void hideSyncHint();

        void showSyncShowcase();

        void resetProjects();

        void showStatisticsTab();

        void hideStatisticsTab();

        boolean isForeground();
    }

    interface MainPresenter {
        void start();

        void refreshProjects();

        void checkSyncHint();

        void syncIfNeeded();

        void stop();

        void detach();

        /** The projects of the team, or of every team for an invalid team id. */
        List<Project> getProjects(long teamId, long projectId);

        List<Team> getTeams();

        Project getProject(Long projectId);

        void setSyncState(int value);
    }
}
