/*
 * Lets a user write a new discussion topic, or a reply to an existing topic, optionally with one
 * image attachment, and send it to the server. Arguments from newInstance set the discussion and
 * topic IDs; a topic ID of -1 creates a new topic, and any other value posts a reply. Pressing
 * submit posts the submit Runnable to a Handler on a background Looper thread started in onCreate.
 * That Runnable encrypts the text with KeyTools and enqueues a Retrofit call; when the server
 * returns the created item, the attachment is uploaded in a second call keyed by the returned ID.
 * Images arrive in onActivityResult, are re-encoded to JPEG and held in attachFile, which
 * updateAttach mirrors on screen.
 */
package calvovo.ctf.smartlearning.fragment.course.discussion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.vincent.filepicker.filter.entity.ImageFile;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Discussion;
import calvovo.ctf.smartlearning.dialog.AddAttachmentDialog;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DeviceID;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.ImageUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be a MainBase, because onCreate and the 401 paths cast getActivity() to it without
 * a check.
 */
public class DiscussionReplyFrag extends Fragment {

    /**
     * Encrypts both the text payload and the attachment bytes, and supplies the public key sent
     * with each request as device_key.
     */
    protected KeyTools keyTools;

    @BindView(R.id.reply_title_text)
    EditText title;

    @BindView(R.id.discuss_reply_title_text)
    TextView replytitle;

    @BindView(R.id.reply_content_text)
    EditText content;

    @BindView(R.id.reply_attach_name_text)
    TextView attachName;

    @BindView(R.id.reply_attach_remove_btn)
    ImageButton remove_attach_btn;

    @BindView(R.id.reply_attach_box)
    LinearLayout attachbox;

    @BindView(R.id.add_atachment_btn)
    TextView attach_btn;

    /**
     * Discussion to post into. It is -1 when the argument is absent, and then submit only shows a
     * MissingID toast.
     */
    protected int dicussionID = -1;

    /**
     * -1 selects the new-topic endpoints and the "ask questions" title; any other value selects
     * the reply endpoints for that topic.
     */
    protected int topicID = -1;
    protected View v;
    /**
     * Image to upload after the text is accepted; null means no attachment. Only onActivityResult
     * sets it, and the remove button clears it.
     */
    protected File attachFile = null;

    /**
     * Runs its own Looper so that submit work happens off the UI thread; handler is assigned from
     * inside this thread, not here.
     */
    protected Thread networkThread;
    /**
     * Bound to networkThread's Looper; submit posts to it and onDestroy quits its Looper.
     */
    protected Handler handler;
    View loading;

    protected Unbinder unbinder;

    /**
     * Creates the fragment for a new topic. TopicID is not put, so onCreate reads -1; a null
     * discussionID throws NullPointerException when it is unboxed for putInt.
     */
    public static DiscussionReplyFrag newInstance(Integer discussionID) {

        DiscussionReplyFrag f = new DiscussionReplyFrag();

        Bundle args = new Bundle();
        args.putInt("DiscussionID", discussionID);
        f.setArguments(args);

        return f;
    }

    /**
     * Creates the fragment for a reply to topicID inside discussionID.
     */
    public static DiscussionReplyFrag newInstance(Integer discussionID, Integer topicID) {

        DiscussionReplyFrag f = new DiscussionReplyFrag();

        Bundle args = new Bundle();
        args.putInt("DiscussionID", discussionID);
        args.putInt("TopicID", topicID);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleHelper.onCreate(getContext());


        // Any host other than MainBase throws ClassCastException here.
        loading = ((MainBase)getActivity()).getLoading();
        Bundle args = getArguments();
        // Missing keys fall back to -1, which the rest of the class treats as "not given".
        dicussionID = args.getInt("DiscussionID", -1);
        topicID = args.getInt("TopicID", -1);

        keyTools = KeyTools.getInstance(getContext());

        // The thread prepares a Looper, creates handler on it and blocks in loop() until onDestroy
        // quits that Looper; any Throwable is logged and ends the thread.
        networkThread = new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare(); //Initialize Looper
                    // Created after prepare(), so this Handler belongs to this thread's Looper and
                    // runs posted work here.
                    handler = new Handler();

                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };

        // handler is set on the new thread after start() returns, so it may still be null for a
        // short time after onCreate.
        networkThread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        v = inflater.inflate(R.layout.discussion_reply_layout, container, false);
        // Wires the @BindView fields and @OnClick methods through DiscussionReplyFrag_ViewBinding;
        // the returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, v);

        // The header text follows the same topicID test that submit uses to pick an endpoint.
        if(topicID == -1)
            replytitle.setText(R.string.ask_questions);
        else
            replytitle.setText(R.string.reply);

        return v;
    }

    /**
     * Back button: pops the fragment without notifying the target fragment.
     */
    @OnClick(R.id.reply_back_btn)
    public void close() {
        getFragmentManager().popBackStack();
    }

    /**
     * Pops the fragment, then reports RESULT_OK to the target fragment with the activity's own
     * Intent. A LessonInfoFrag target gets request code 701, a DiscussionFrag target gets 702, and
     * any other target gets nothing.
     */
    public void close(boolean reload){
        getFragmentManager().popBackStack();
        Fragment frag = getTargetFragment();
        if(frag instanceof LessonInfoFrag)
            getTargetFragment().onActivityResult(701, Activity.RESULT_OK, getActivity().getIntent());
        else if(frag instanceof DiscussionFrag)
            getTargetFragment().onActivityResult(702, Activity.RESULT_OK, getActivity().getIntent());
    }

    @OnClick(R.id.reply_submit_btn)
    public void submit(){

        // Hides the soft keyboard from whichever view has focus before the request starts.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Runs the submit Runnable on networkThread, so any UI work inside it must go back through
        // runOnUiThread.
        handler.post(submit);
    }

    /**
     * Checks a discussion ID, then non-empty content; the title may be empty. It then shows the
     * loading view, sends the encrypted text, and on success either finishes or goes on to the
     * attachment upload.
     */
    protected Runnable submit = new Runnable() {
        @Override
        public void run() {

            if(dicussionID != -1) {

                if(!TextUtils.isEmpty(content.getText())) {

                    // This Runnable runs on networkThread, so the loading view is shown through
                    // the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() != null && getActivity() instanceof MainBase) {

                                 ((MainBase) getActivity()).showLoading();
                            }
                        }
                    });

                    // The payload holds the trimmed title, the trimmed content and the device ID.
                    // If a JSONException occurs, an error dialog is shown and the request still
                    // goes out with the keys already put.
                    JSONObject jsonObject=new JSONObject();

                    try {
                        jsonObject.put("title", title.getText().toString().trim());
                        jsonObject.put("content", content.getText().toString().trim());
                        jsonObject.put("device", DeviceID.get(getContext()));

                    } catch (JSONException e) {
                        DialogUtil.jsonError(getContext());
                        e.printStackTrace();
                    }

                    // The encrypted fields and the device public key together form the request
                    // body through Convert.mapToBody.
                    Map<String,String> dataMap = keyTools.encrypt(jsonObject.toString());
                    dataMap.put("device_key", keyTools.getPublicKey());

                    Call<BaseResponse> call;
                    // Example: topicID -1 posts a new topic to dicussionID; topicID 5 posts a
                    // reply to topic 5 in that discussion.
                    if(topicID == -1) {
                        call = APIService.get().AddDiscussionTopic(HeaderBuilder.SecureHeader(getContext()), dicussionID, Convert.mapToBody(dataMap));
                    } else {

                        call =  APIService.get().AddDiscussionTopicReply(HeaderBuilder.SecureHeader(getContext()), dicussionID, topicID, Convert.mapToBody(dataMap));
                    }

                    // On Android, Retrofit delivers these callbacks on the main thread, so the
                    // nested runOnUiThread calls below run straight away.
                    call.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                            // The fragment is no longer attached, so the result is dropped.
                            if (getActivity() == null)
                                return;
                            if (response.isSuccessful()) {
                                // Checker yields the response's data string. The refresh flag is
                                // set for every successful HTTP response, even when data is null.
                                final String data = ResponseHandler.Checker(getContext(), response.body());
                                SharedPreference.setRefresh(getContext(), true);

                                // The upload happens only when the file still exists and the
                                // server returned data; otherwise the else branch finishes at
                                // once.
                                if(attachFile != null && attachFile.exists() && data != null) {

                                    // The returned item's ID becomes the parent of the attachment
                                    // in the upload URL.
                                    Discussion discussion = new Gson().fromJson(data, Discussion.class);

                                    // The whole file is read into an array sized by its length. If
                                    // reading fails, the exception is only logged and the upload
                                    // continues with the array as it stands.
                                    int size = (int) attachFile.length();
                                    byte[] bytes = new byte[size];

                                    try {
                                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(attachFile));
                                        buf.read(bytes, 0, bytes.length);
                                        buf.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The image bytes are encrypted the same way as the text, and
                                    // the file name travels in the header from
                                    // SecureImageUploadHeader.
                                    Map<String,String> dataMap = keyTools.encrypt(bytes);
                                    dataMap.put("device_key", keyTools.getPublicKey());

                                    Call<BaseResponse> newcall;
                                    // A new topic's attachment is keyed by discussion and new item
                                    // ID; a reply's attachment also includes topicID.
                                    if(topicID == -1) {
                                        newcall = APIService.get().AddDiscussionTopicAttachment(
                                                HeaderBuilder.SecureImageUploadHeader(getContext(), attachFile.getName()),
                                                dicussionID, discussion.getId(), Convert.mapToBody(dataMap));
                                    }
                                    else {
                                        newcall = APIService.get().AddDiscussionTopicReplyAttachment(
                                                HeaderBuilder.SecureImageUploadHeader(getContext(), attachFile.getName()),
                                                dicussionID, topicID, discussion.getId(), Convert.mapToBody(dataMap));
                                    }

                                        newcall.enqueue(new Callback<BaseResponse>() {
                                            @Override
                                            public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> attachresponse) {

                                                try {
                                                    // The loading view is hidden whatever the outcome.
                                                    // The outer try logs exceptions, such as those
                                                    // raised when getActivity() has become null.
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (getActivity() != null && getActivity() instanceof MainBase) {

                                                                ((MainBase)getActivity()).hideLoading();
                                                            }
                                                        }
                                                    });

                                                    // Success on both requests: confirm and close(true),
                                                    // which notifies the target fragment.
                                                    if (attachresponse.isSuccessful()) {
                                                        Toast.makeText(getContext(), getString(R.string.Done), Toast.LENGTH_SHORT).show();
                                                        close(true);
                                                    }
                                                    else {
                                                        // 401 means the session has expired. The user sees a
                                                        // toast and MainBase.logoutAction runs.
                                                        if(attachresponse.code() == 401) {

                                                            try {
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            ((MainBase)getActivity()).logoutAction();
                                                        }
                                                        else {

                                                            // Any other failure code is appended to the
                                                            // ServerReturn text; for example, a 500 response
                                                            // shows that message followed by 500.
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    DialogUtil.errorDialog(getContext(), getString(R.string.ServerReturn) + attachresponse.code());
                                                                }
                                                            });
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<BaseResponse> call, Throwable t) {
                                                // The fragment is no longer attached, so nothing is
                                                // shown.
                                                if (getActivity() == null)
                                                    return;

                                                // The inner runOnUiThread runs immediately because
                                                // it is already on the UI thread.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if(getActivity() != null && getActivity() instanceof MainBase) {

                                                                     ((MainBase)getActivity()).hideLoading();
                                                                }

                                                                DialogUtil.connectionFail(getContext());
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });

                                }
                                else {
                                    // No attachment to send: hide loading, confirm and close with
                                    // the target notified.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if(getActivity() != null && getActivity() instanceof MainBase) {

                                                 ((MainBase)getActivity()).hideLoading();
                                            }

                                            Toast.makeText(getContext(), getString(R.string.Done), Toast.LENGTH_SHORT).show();
                                            close(true);
                                        }
                                    });
                                }

                            }
                            else {
                                // The first request got a 401: same session-expired handling as
                                // the attachment upload.
                                if(response.code() == 401) {

                                    try {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    ((MainBase)getActivity()).logoutAction();
                                }
                                else {

                                    // The first request failed with another status code, which is
                                    // shown in an error dialog after hiding the loading view.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if(getActivity() != null && getActivity() instanceof MainBase) {

                                                ((MainBase)getActivity()).hideLoading();
                                            }

                                            DialogUtil.errorDialog(getContext(), getString(R.string.ServerReturn) + response.code());
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            // Network or conversion failure on the first request; this returns
                            // early when the fragment is no longer attached.
                            if (getActivity() == null)
                                return;

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if(getActivity() != null && getActivity() instanceof MainBase) {

                                                ((MainBase)getActivity()).hideLoading();
                                            }

                                            DialogUtil.connectionFail(getContext());
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
                else{

                    // Empty content: only a toast. The loading view was never shown on this path,
                    // so nothing needs hiding.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(getContext(), R.string.NoContent, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            else{

                // No discussion ID was passed to newInstance.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getContext(), R.string.MissingID, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so those views must not be read after this point.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the Looper lets loop() return so networkThread ends; the null check covers a
        // thread that never created its handler.
        if (handler != null)
            handler.getLooper().quit();
    }

    @OnClick(R.id.add_atachment_btn)
    public void addAttachment() {

        // The dialog gets this fragment as target with request code 703; picked images come back
        // through onActivityResult.
        AddAttachmentDialog addAttachmentDialog = AddAttachmentDialog.newInstance();
        addAttachmentDialog.setTargetFragment(this, 703);
        addAttachmentDialog.show(getFragmentManager(), "Add Attachment");
    }

    /**
     * With an existing file, shows the attachment box with the file name and hides the add button;
     * without one, reverses that. The remove listener clears attachFile and calls this method
     * again, which takes the hiding branch.
     */
    public void updateAttach() {

        if(attachFile != null && attachFile.exists()) {
            attachbox.setVisibility(View.VISIBLE);
            attachName.setText(attachFile.getName());
            attach_btn.setVisibility(View.INVISIBLE);

            remove_attach_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    attachFile = null;
                    updateAttach();
                }
            });
        }
        else {


            attachbox.setVisibility(View.INVISIBLE);
            attach_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only RESULT_OK results are handled. Code 501 takes a Bitmap from the "data" extra, and 502
     * takes the first entry of the "ResultPickImage" list; both end in the same file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case 501:

                    // Only case 501 shows the loading view while the image is written.
                    if(getActivity() != null && getActivity() instanceof MainBase) {

                         ((MainBase)getActivity()).showLoading();
                    }

                    try {

                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        // Both cases write to the same attachment.jpg under FileUtil.baseFolder,
                        // replacing the previous attachment.
                        File f = new File(FileUtil.baseFolder, "attachment.jpg");

                        // mkdirs returns true only when it created the folder; if the folder
                        // already exists, FileOutputStream creates the file on its own.
                        if (f.getParentFile().mkdirs()) {
                            f.createNewFile();
                        }

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Re-encoding as JPEG at quality 70 sets what is uploaded, whatever format
                        // the source had.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        byte[] bitmapdata = bos.toByteArray();
                        FileOutputStream fos = new FileOutputStream(f);
                        fos.write(bitmapdata);
                        fos.flush();
                        fos.close();
                        // attachFile changes only after the write succeeds; on an exception it
                        // keeps its previous value.
                        attachFile = f;

                        updateAttach();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Hidden after both success and failure, since the catch above does not
                    // return.
                    if(getActivity() != null && getActivity() instanceof MainBase) {

                         ((MainBase)getActivity()).hideLoading();
                    }


                    break;

                case 502:
                    try {

                        // Only the first picked image is used; an empty list throws, and the catch
                        // below logs it.
                        ArrayList<ImageFile> returnValue = data.getParcelableArrayListExtra("ResultPickImage");
                        ImageFile imageFile = returnValue.get(0);

                        Uri uri = Uri.fromFile(new File(imageFile.getPath()));
                        // ImageUtil is given a 1024 by 1024 target when decoding, which bounds the
                        // size that gets compressed.
                        Bitmap bitmap = ImageUtil.decodeSampledBitmapFromUri(getContext(), uri, 1024, 1024);

                        File f = new File(FileUtil.baseFolder, "attachment.jpg");

                        if (f.getParentFile().mkdirs()) {
                            f.createNewFile();
                        }

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        byte[] bitmapdata = bos.toByteArray();
                        FileOutputStream fos = new FileOutputStream(f);
                        fos.write(bitmapdata);
                        fos.flush();
                        fos.close();
                        attachFile = f;

                        updateAttach();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                break;
            }
        }
    }
}
