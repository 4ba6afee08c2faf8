/*
 * Shows one course's details for the check-in/check-out flow, reusing the course info screen.
 * onCreateView starts a worker thread with its own Looper, and that thread's `handler` runs the
 * network work (course refresh, like toggling). Every view change is posted to `uihandler` on the
 * main thread. getCourseInfo hands the fetch to a WorkManager request when online; when offline it
 * loads the stored copy once and switches to the offline UI. After filling the views, setupUI
 * reopens a lesson or evaluation whose id was saved in preferences.
 */
package calvovo.ctf.smartlearning.fragment.qrcheckin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.fragment.course.CourseInfoFrag;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.works.CheckInOutCourseInfoWork;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckInOutCourseFrag extends CourseInfoFrag {
	/**
	 * Stores the course under the "Info" argument key, so it is kept in the fragment's arguments
	 * across recreation.
	 */
	public static CheckInOutCourseFrag newInstance(Course course) {
		CheckInOutCourseFrag f = new CheckInOutCourseFrag();
		Bundle args = new Bundle();
		args.putSerializable("Info", course);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.checkinout_course_info_layout, container, false);
		unbinder = ButterKnife.bind(this, v);
		refresh.setOnRefreshListener(this);
		uihandler = new Handler();
		// The thread calls Looper.prepare before creating `handler`, so that handler is bound to
		// this thread rather than the main one. Looper.loop then blocks and keeps the thread
		// serving posted runnables.
		networkThread = new Thread() {
			@Override
			public void run() {
				try {
					Looper.prepare();
					handler = new Handler();
					// The first fetch goes through the main thread so the refresh spinner is shown
					// before getCourseInfo is queued on the worker.
					uihandler.post(new Runnable() {
						@Override
						public void run() {
							if (refresh != null) refresh.setRefreshing(true);
							handler.post(getCourseInfo);
						}
					});
					Looper.loop();
				} catch (Throwable t) {
					Log.e("ContentValues", "halted due to an error", t);
				}
			}
		};
		networkThread.start();
		return v;
	}

	@Override
	protected void setupUI() {
		try {
			mainBox.setVisibility(View.VISIBLE);
			description.setText(course.getDescription());
			prerequisitesText.setVisibility(View.GONE);
			// Keeps only the text before the first space of the published value; for example "A B"
			// shows as "A".
			if (course.getPublishedAt() != null) {
				dueday.setText(getString(R.string.Publish_Day_, course.getPublishedAt().split(" ")[0]));
			}

			hide_box.setVisibility(View.VISIBLE);
			like_box.setVisibility(View.VISIBLE);
			finish_icon.setVisibility(View.VISIBLE);

			enrollBtn.setVisibility(View.GONE);
			recommend_icon_box.setAlpha(1);
			quiz_btn.setAlpha(1f);
			quizRecBtn.setAlpha(1f);
			eval_btn.setAlpha(1f);
			offline_dl_btn.setAlpha(1f);
			offline_clear_btn.setAlpha(1f);
			if (course.getCompleted() != null)
				finish_icon.setImageResource(course.getCompleted() ? R.drawable.icon_course_finished :
						R.drawable.icon_finished_false);
			if (course.getRecommended() != null && course.getCompulsory() != null) {
				compulsory_icon_box.setVisibility(course.getCompulsory() ? View.VISIBLE : View.GONE);
				recommend_icon_box.setVisibility(course.getRecommended() ? View.VISIBLE : View.GONE);
				description_icon_box.setVisibility(course.getRecommended() || course.getCompulsory() ?
						View.VISIBLE : View.GONE);
			}
			// The evaluation button is fully opaque only when the course is not completed, has an
			// evaluation, every lesson is completed and the course is passed; otherwise it is
			// dimmed to 0.5.
			eval_btn.setAlpha(!Boolean.TRUE.equals(course.getCompleted()) && course.getEvaluation() != null
					&& allLessonCompleted && course.getPassed() ? 1f : 0.5f);
			quiz_btn.setAlpha(allLessonCompleted && course.getQuizId() != null ? 1f : 0.5f);
			quizRecBtn.setAlpha(allLessonCompleted && course.getQuizId() != null ? 1f : 0.5f);

			updateLessonList();

			like_btn.setAlpha(Boolean.TRUE.equals(course.getLiked()) ? 1f : 0.3f);
			like_text.setText(String.valueOf(course.getLikes()));
			like_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// When there is no connection, no like request is sent. A course refresh is
					// posted instead, which takes getCourseInfo's offline branch.
					if (NetworkUtil.isConnectedOrConnecting(getContext())) {
						Runnable like = new Runnable() {

							@Override
							public void run() {
								uihandler.post(new Runnable() {
									@Override
									public void run() {
										like_btn.setEnabled(false);
									}
								});
								// The body is an encrypted empty JSON object plus the device
								// public key. Only the like call sends it; the unlike call passes
								// just the header and course id.
								Map<String, String> dataMap = keyTools
										.encrypt(new JSONObject().toString());
								dataMap.put("device_key", keyTools.getPublicKey());
								Call<BaseResponse> call;
								// A null liked flag counts as not liked, so the like endpoint is
								// used.
								if (course.getLiked() != null && course.getLiked()) {
									call = APIService.get()
											.UnlikeCourse(HeaderBuilder.SecureHeader(getContext()),
													course.getId());
								} else {
									call = APIService.get()
											.LikeCourse(HeaderBuilder.SecureHeader(getContext()),
													course.getId(), Convert.mapToBody(dataMap));
								}
								call.enqueue(new Callback<BaseResponse>() {
									@Override
									public void onResponse(Call<BaseResponse> call,
									                       final Response<BaseResponse> response) {
										uihandler.post(new Runnable() {
											@Override
											public void run() {
												like_btn.setEnabled(true);
											}
										});
										// On success the state is flipped locally instead of
										// refetched. The counter is read back from like_text, so
										// "5" becomes "6" after a like and "4" after an unlike.
										if (response.isSuccessful()) {
											uihandler.post(new Runnable() {
												@Override
												public void run() {
													int likecounter = Integer.valueOf(like_text.getText().toString());
													if (Boolean.TRUE.equals(course.getLiked())) {
														course.setLiked(false);
														like_btn.setAlpha(0.3f);
														like_text.setText(String.valueOf(--likecounter));
													} else {
														course.setLiked(true);
														like_btn.setAlpha(1f);
														like_text.setText(String.valueOf(++likecounter));
													}
												}
											});
										} else if (response.code() == 401) {
											// A 401 shows a session-expired toast and then logs
											// the user out through MainBase.
											try {
												uihandler.post(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(getActivity(),
																R.string.SessionExpired,
																Toast.LENGTH_SHORT)
																.show();
													}
												});
											} catch (Exception e) {
												e.printStackTrace();
											}
											((MainBase) getActivity()).logoutAction();
										} else {
											uihandler.post(new Runnable() {
												@Override
												public void run() {
													DialogUtil.errorDialog(getContext(),
															getString(R.string.ServerReturn) + response.code());
												}
											});
										}
									}

									@Override
									public void onFailure(Call<BaseResponse> call, Throwable t) {
										uihandler.post(new Runnable() {
											@Override
											public void run() {
												like_btn.setEnabled(true);
											}
										});
										// Still connected means the request itself failed, so an
										// error dialog is shown. If the connection is gone and
										// offline mode is not yet active, a refresh is posted,
										// which loads the stored course.
										if (NetworkUtil.isConnectedOrConnecting(getContext())) {
											uihandler.post(new Runnable() {
												@Override
												public void run() {
													DialogUtil.connectionFail(getContext());
												}
											});
										} else if (!offline) {
											handler.post(getCourseInfo);
										}
										t.printStackTrace();
									}
								});
							}
						};
						handler.post(like);
					} else {
						handler.post(getCourseInfo);
					}
				}
			});
			updateOfflineClearIcon();
			// A stored id of -1 means nothing is pending, and a pending lesson takes priority over
			// a pending evaluation. Both are opened after a one-second delay. Only the evaluation
			// id is reset to -1 here.
			if (SharedPreference.getEnterLessonID(getActivity()) != -1)
				uihandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						enterLesson(SharedPreference.getLesson(SharedPreference.getEnterLessonID(getActivity()),
								getActivity()));
					}
				}, 1000L);
			else if (SharedPreference.getEnterEvalID(getActivity()) != -1)
				uihandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						openEval();
						if (getActivity() != null && getActivity() instanceof MainBase)
							((MainBase) getActivity()).hideLoading();
						SharedPreference.setEnterEvalID(getActivity(), -1);
					}
				}, 1000L);
			else uihandler.post(new Runnable() {
					@Override
					public void run() {
						if (getActivity() != null && getActivity() instanceof MainBase)
							((MainBase) getActivity()).hideLoading();
					}
				}
			);
			needDownload = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Online with an id, this enqueues a CheckInOutCourseInfoWork one-time request with the course
	 * id as input "id", and changes no views itself. Without an id the screen is popped.
	 */
	protected Runnable getCourseInfo = new Runnable() {
		@Override
		public void run() {
			if (NetworkUtil.isConnectedOrConnecting(getContext())) {
				if (course.getId() != null) {
					Data data = new Data.Builder().putInt("id", course.getId()).build();
					workManager.enqueue(new OneTimeWorkRequest.Builder(CheckInOutCourseInfoWork.class)
							.setInputData(data).build());
				} else uihandler.post(new Runnable() {
					@Override
					public void run() {
						getActivity().onBackPressed();
					}
				});

			} else {
				uihandler.post(new Runnable() {
					@Override
					public void run() {
						if (refresh != null && refresh.isRefreshing()) refresh.setRefreshing(false);
					}
				});
				// The `offline` flag makes the stored copy load and the offline UI build happen
				// only once per fragment. If no stored course exists, the screen goes back
				// instead.
				if (!offline) {
					offline = true;
					course = SharedPreference.getCourse(course.getId(), getContext());
					makeCourseFolder();
					uihandler.post(new Runnable() {
						@Override
						public void run() {
							if (course != null) setupOfflineUI();
							else getActivity().onBackPressed();
						}
					});
				}
				// Connectivity is tested again here. If it has come back since the first check, a
				// dialog offers a retry, which reposts getCourseInfo, or a second button that
				// leaves the screen.
				if (NetworkUtil.isConnectedOrConnecting(getContext()))
					uihandler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.connectionFail(getContext(),
									new MaterialDialog.SingleButtonCallback() {
										@Override
										public void onClick(@NonNull MaterialDialog dialog,
										                    @NonNull DialogAction which) {
											handler.post(getCourseInfo);
										}
									},
									new MaterialDialog.SingleButtonCallback() {
										@Override
										public void onClick(@NonNull MaterialDialog dialog,
										                    @NonNull DialogAction which) {
											getActivity().onBackPressed();
										}
									});
						}
					});
			}
		}
	};

	@Override
	public void enterLesson(Lesson lesson) {
		// The tag check keeps a second lesson fragment from being stacked if this is called while
		// one is already shown. A null lesson is ignored.
		if (getActivity().getSupportFragmentManager().findFragmentByTag("CheckInOut LessonFrag") != null)
			return;
		if (lesson != null) {
			hideAll();
			CheckInOutLessonFrag newFrag = CheckInOutLessonFrag.newInstance(lesson);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			// Replacing the child container and adding the transaction to the back stack means
			// pressing back returns to this course view.
			transaction.replace(getChildFragID(), newFrag, "CheckInOut LessonFrag")
					.addToBackStack(null)
					.commit();
		}
	}
}
