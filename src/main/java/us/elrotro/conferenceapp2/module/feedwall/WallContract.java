/*
 * Declares the view and presenter roles of the feed wall screen as package-private nested
 * interfaces: a presenter attaches to a view, loads threads for a component id and position, and
 * fetches user data for a list of user ids, while the view receives the threads and users to show.
 */
package us.elrotro.conferenceapp2.module.feedwall;

import java.util.List;

import us.elrotro.conferenceapp2.module.feedwall.model.WallThread;
import us.elrotro.conferenceapp2.module.gamifications.common.response.UserResponse;

public class WallContract {

    interface View {
        void showFeedWallThreads(List<WallThread> thread);
        void showMessage();
        void scroollToPossition();
        void setUserFromServer(List<UserResponse> userResponseList, List<WallThread> wallThreadList);
        void getUserData(List<WallThread> wallThreadList);
        void setUser(List<WallThread> wallThreadList);
    }

    interface Presenter {
        void attachView(WallContract.View view);
        void detachView();
        void getFeedWall(int componentID,int POSITION,int fromServer);
        void getUserData(List<String> listUserID, List<WallThread> wallThreadList);
    }
}
