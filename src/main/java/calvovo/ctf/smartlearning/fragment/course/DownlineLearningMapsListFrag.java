/*
 * Lists the learning maps of one given user by enqueuing a background work request keyed by that
 * user's id each time the list refreshes. newInstance puts the User into the arguments and
 * onCreate reads it back. onRefresh depends on that order because it reads user.id.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.os.Bundle;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.works.UserLearningMapsWork;

public class DownlineLearningMapsListFrag extends LearningMapsListFrag {
    protected User user;


    public static DownlineLearningMapsListFrag newInstance(User user) {
        Bundle args = new Bundle();
        args.putSerializable("user",user);
        DownlineLearningMapsListFrag fragment = new DownlineLearningMapsListFrag();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast back from the Serializable that newInstance stored under the same "user" key.
        user =(User) getArguments().getSerializable("user");
    }

    @Override
    public void onRefresh() {
        try {
            // The spinner is switched on through a post to uihandler. The isRefreshing check skips
            // setting it again when a swipe has already started it.
            uihandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(true);
                    }
                }
            });

            Data inputData = new Data.Builder().
                    putString("userID",user.id).build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UserLearningMapsWork.class)
                    .setInputData(inputData).build();
            workManager.enqueue(request);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
