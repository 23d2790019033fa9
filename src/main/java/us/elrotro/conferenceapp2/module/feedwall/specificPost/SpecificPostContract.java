/*
 * Contract for the single-post screen. The presenter is attached to a view, sets a post's liked
 * state and adds comments by post id. The view receives the updated thread after a like, messages
 * to show, and each new comment to add to its list.
 */
package us.elrotro.conferenceapp2.module.feedwall.specificPost;

import us.elrotro.conferenceapp2.module.feedwall.model.Comment;
import us.elrotro.conferenceapp2.module.feedwall.model.ContentComment;
import us.elrotro.conferenceapp2.module.feedwall.model.WallThread;

public interface SpecificPostContract {
    interface View{
        void refreshAfterLiked(WallThread wallThread);
        void showMessage(String message);
        void refreshRecycler(Comment comment);
    }
    interface Presenter{
        void attachView(View view);
        void detachView();
        void setLikedPost(int id, boolean isLikedByUser);
        void addCommentToPost(int id, ContentComment contentComment);
    }
}
