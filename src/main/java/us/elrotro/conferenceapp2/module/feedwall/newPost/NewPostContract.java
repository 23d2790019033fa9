/*
 * Declares how the new-post screen and its presenter talk: the presenter is attached to a view,
 * uploads a photo file and adds posts, and the view is told the outcome.
 */
package us.elrotro.conferenceapp2.module.feedwall.newPost;

import java.io.File;

import us.elrotro.conferenceapp2.module.feedwall.model.NewPost;

public interface NewPostContract {
    interface View{
        void showAfterAddingNewPost();
        void sendPost(Integer attachmentId);
        void showMessage();
    }
    interface Presenter{
        void attachView(View view);
        void detachView();
        void addNewPost(NewPost newPost);
        void postAttachmentToPost(File file);
    }
}
