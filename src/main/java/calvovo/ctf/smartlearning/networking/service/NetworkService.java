/*
 * Declares the app's HTTP API as a Retrofit interface: each abstract method maps one server
 * endpoint (verb, relative path, path and query parameters, body) to a Call, and a Retrofit
 * instance builds the implementation. Most methods take a caller-built header map, so any auth
 * headers are assembled by the caller for each request. Most responses decode into BaseResponse,
 * while a few return a raw ResponseBody, a typed model, a list or a Bitmap, and these rely on
 * converters registered on the Retrofit builder. No request is sent until a returned Call is
 * executed or enqueued, and each Call runs once, so a retry needs clone(). Overloads usually share
 * a path and differ only in which query parameters they add.
 */
package calvovo.ctf.smartlearning.networking.service;

import android.graphics.Bitmap;

import calvovo.ctf.smartlearning.data.Banner;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.QuizSubmitResponse;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.data.Version;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Relative paths here have no leading slash, so they resolve under the base URL's path, and
 * Retrofit rejects a base URL that does not end in '/'.
 */
public interface NetworkService {
    /**
     * With no header map, this request carries no per-call headers.
     */
    @GET("ping")
    Call<BaseResponse> Ping();

    /**
     * A RequestBody argument bypasses Retrofit's converters and is sent unchanged, so the caller
     * sets its content type and encoding.
     */
    @POST("auth/login")
    Call<BaseResponse> Login(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    /**
     * Posts to the same path as Login with a fixed dry_run=1 query. Retrofit keeps a literal query
     * written in the relative URL and sends it on every call.
     */
    @POST("auth/login?dry_run=1")
    Call<BaseResponse> LoginDryRun(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    /**
     * Same calling pattern as Login: caller headers plus a prebuilt body.
     */
    @POST("auth/2fa/complete")
    Call<BaseResponse> Complete2FA(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @POST("auth/2fa/verify")
    Call<BaseResponse> Verify2FA(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    /**
     * The leading slash makes this resolve from the host root and drop the base URL's path, so a
     * base path of /api/ still yields /storage/versions.json. The result is decoded straight into
     * Version rather than a BaseResponse wrapper.
     */
    @GET("/storage/versions.json")
    Call<Version> Version();

    @POST("auth/simple_login")
    Call<BaseResponse> SimpleLogin(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @POST("auth/forget_password")
    Call<BaseResponse> ForgotPassword(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @POST("auth/forget_reset_password")
    Call<BaseResponse> ForgotResetPassword(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @POST("auth/refresh")
    Call<BaseResponse> RefreshToken(@HeaderMap Map<String, String> headerMap);

    @POST("auth/manager_login")
    Call<BaseResponse> ManagerLogin(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @POST("auth/change_password")
    Call<BaseResponse> ChangePassword(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @GET("themes/{id}")
    Call<BaseResponse> ThemeInfo(@HeaderMap Map<String, String> headerMap, @Path("id") Integer id);

    /**
     * GET and the PATCH overload below share users/current. Java picks the overload by argument
     * count, and the PATCH form sends the caller's body as the update.
     */
    @GET("users/current")
    Call<BaseResponse> CurrentUser(@HeaderMap Map<String, String> headerMap);

    @PATCH("users/current")
    Call<BaseResponse> CurrentUser(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @GET("themes/material_library")
    Call<BaseResponse> LibraryInfo(@HeaderMap Map<String, String> headerMap);

    /**
     * A null Boolean query value is left out of the URL. true is sent as with_courses=true.
     */
    @GET("subjects")
    Call<BaseResponse> Subjects(@HeaderMap Map<String, String> headerMap, @Query("with_courses")Boolean withCourses);

    @GET("courses/{id}")
    Call<BaseResponse> Course(@HeaderMap Map<String, String> headerMap, @Path("id") Integer courseId);

    /**
     * Same URL as the one-argument Course, plus checking. A null checking value is omitted, which
     * makes the request identical to the overload above.
     */
    @GET("courses/{id}")
    Call<BaseResponse> Course(@HeaderMap Map<String, String> headerMap, @Path("id") Integer courseId, @Query("checking") String checking);

    @GET("attachments/{id}/status")
    Call<BaseResponse> AttachmentStatus(@HeaderMap Map<String, String> headerMap, @Path("id") Integer id);

    /**
     * PUT on the same path the GET above reads, carrying the caller's body.
     */
    @PUT("attachments/{id}/status")
    Call<BaseResponse> AttachmentStatus(@HeaderMap Map<String, String> headerMap, @Path("id") Integer id, @Body RequestBody body);

    /**
     * PUT with no body argument: Retrofit sends an empty request body.
     */
    @PUT("attachments/{id}/finish")
    Call<BaseResponse> AttachmentForceFinish(@HeaderMap Map<String, String> headerMap, @Path("id") Integer id);

    @GET("courses/{id}/cover")
    Call<BaseResponse> CourseCover(@HeaderMap Map<String, String> headerMap, @Path("id") Integer courseId);

    /**
     * Liking uses PUT with a body, and UnlikeCourse removes the like with DELETE on the same path.
     */
    @PUT("courses/{id}/like")
    Call<BaseResponse> LikeCourse(@HeaderMap Map<String, String> headerMap,  @Path("id") Integer id, @Body RequestBody body);

    @PUT("attachments/{id}/like")
    Call<BaseResponse> LikeAttachment(@HeaderMap Map<String, String> headerMap,  @Path("id") Integer id, @Body RequestBody body);

    /**
     * DELETE takes no body here, so the course is identified by the path alone.
     */
    @DELETE("courses/{id}/like")
    Call<BaseResponse> UnlikeCourse(@HeaderMap Map<String, String> header,  @Path("id") Integer id);

    @DELETE("attachments/{id}/like")
    Call<BaseResponse> UnlikeAttachment(@HeaderMap Map<String, String> header,  @Path("id") Integer id);

    @GET("notifications")
    Call<BaseResponse> Notifications(@HeaderMap Map<String, String> headerMap);

    @GET("courses/{id}/certificate")
    @Streaming
    Call<ResponseBody> CertPDFDownload(@HeaderMap Map<String, String> headerMap, @Path("id") int courseId);

    /**
     * String path values are URL-encoded, so an id containing '/' is sent as %2F inside one
     * segment rather than as an extra path level.
     */
    @GET("users/{id}/icon")
    Call<BaseResponse> ProfilePic(@HeaderMap Map<String, String> headerMap,  @Path("id") String id);

    /**
     * Upload bodies for the icon and cover are built by the caller, and the matching DELETE
     * methods below take no body.
     */
    @PUT("users/current/icon")
    Call<BaseResponse> UpdateProfilePic(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @DELETE("users/current/icon")
    Call<BaseResponse> DeleteProfilePic(@HeaderMap Map<String, String> headerMap);

    @PUT("users/current/cover")
    Call<BaseResponse> UpdateProfileCover(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @DELETE("users/current/cover")
    Call<BaseResponse> DeleteProfileCover(@HeaderMap Map<String, String> headerMap);

    @GET("highlight_sections")
    Call<BaseResponse> Highlight(@HeaderMap Map<String, String> headerMap);

    /**
     * Integer id placed into the highlights/{id}/cover path. A null id throws before sending.
     */
    @GET("highlights/{id}/cover")
    Call<BaseResponse> HighlightCover(@HeaderMap Map<String, String> headerMap, @Path("id") Integer id);

    @GET("banners")
    Call<BaseResponse> Banners(@HeaderMap Map<String, String> headerMap);

    /**
     * Retrofit has no built-in Bitmap converter, so calling this throws IllegalArgumentException
     * unless a converter factory that produces Bitmap is registered.
     */
    @GET("banners/{id}")
    Call<Bitmap> Banner(@HeaderMap Map<String, String> headerMap, @Path("id") Integer id);

    @GET("banners/random")
    Call<BaseResponse> RandomBanner(@HeaderMap Map<String, String> headerMap);

    /**
     * Same path as Banners plus a screen query. The body is decoded directly into a list of Banner
     * instead of the BaseResponse wrapper.
     */
    @GET("banners")
    Call<List<Banner>> BannersPage(@HeaderMap Map<String, String> headerMap, @Query("screen") String screenType);

    @GET("courses/enrolled")
    Call<BaseResponse> CourseEnrolled(@HeaderMap Map<String, String> headerMap);

    /**
     * Dropping an enrolment is a POST with a body, not a DELETE.
     */
    @POST("courses/{id}/drop")
    Call<BaseResponse> DropEnrolledCourse(@HeaderMap Map<String, String> headerMap, @Path("id") Integer id, @Body RequestBody body);

    @GET("learning/listing")
    Call<BaseResponse> CourseListing(@HeaderMap Map<String, String> headerMap);

    @GET("courses/pending")
    Call<BaseResponse> PendingCourse(@HeaderMap Map<String, String> headerMap);

    /**
     * The fixed query follows the placeholder. For id 7 the URL is courses/7/users?approved=true,
     * and the next method adds approved=false&cancel=false instead.
     */
    @GET("courses/{id}/users?approved=true")
    Call<BaseResponse> ApprovedUserForCourse(@HeaderMap Map<String, String> headerMap, @Path("id") Integer id);

    @GET("courses/{id}/users?approved=false&cancel=false")
    Call<BaseResponse> PendingUserForCourse(@HeaderMap Map<String, String> headerMap, @Path("id") Integer id);

    /**
     * Both user listings below differ only in a fixed query literal, pending=1 or
     * pending_number=1.
     */
    @GET("users?pending=1")
    Call<BaseResponse> PendingUser(@HeaderMap Map<String, String> headerMap);

    @GET("users?pending_number=1")
    Call<BaseResponse> PendingUserNumber(@HeaderMap Map<String, String> headerMap);

    /**
     * Primitive int id, so the value is always present in the path.
     */
    @GET("courses/{id}/waitlist")
    Call<BaseResponse> DownlineUsersFiltered(@HeaderMap Map<String, String> headerMap, @Path("id") int id);

    /**
     * Approve and withdraw take the course id as a String, unlike most course endpoints, which
     * take an Integer.
     */
    @POST("courses/{id}/offline/approve")
    Call<BaseResponse> AcceptPendingOfflineCourse(@HeaderMap Map<String, String> headerMap, @Path("id") String id, @Body RequestBody body);

    @POST("courses/{id}/offline/withdraw")
    Call<BaseResponse> RejectPendingOfflineCourse(@HeaderMap Map<String, String> headerMap, @Path("id") String id, @Body RequestBody body);

    /**
     * Fixed filter and completed values. OfflineCourseEnrolmentHistory below lets the caller
     * choose filter and omits it when given null.
     */
    @GET("courses/history?filter=approved&completed=true")
    Call<BaseResponse> OfflineCompleteCourse(@HeaderMap Map<String, String> headerMap);

    @GET("courses/history")
    Call<BaseResponse> OfflineCourseEnrolmentHistory(@HeaderMap Map<String, String> headerMap, @Query("filter")String filterType);

    /**
     * Both the user id in the path and the filter query are Strings. A null filter is dropped from
     * the URL.
     */
    @GET("users/{id}/history")
    Call<BaseResponse> UserOfflineCourseEnrolmentHistory(@HeaderMap Map<String, String> headerMap, @Path("id") String id, @Query("filter")String filterType);

    @GET("courses/popular")
    Call<BaseResponse> RankingCourse(@HeaderMap Map<String, String> headerMap);

    @GET("courses/recommended")
    Call<BaseResponse> RecommendCourse(@HeaderMap Map<String, String> headerMap);

    @GET("courses/newest")
    Call<BaseResponse> LatestCourse(@HeaderMap Map<String, String> headerMap);

    /**
     * Online enrolment takes an Integer id, while EnrollOfflineCourse uses a separate
     * offline/enroll path with a String id.
     */
    @POST("courses/{id}/enroll")
    Call<BaseResponse> EnrollCourse(@HeaderMap Map<String, String> headerMap, @Path("id") Integer id, @Body RequestBody bodyid);

    @POST("courses/{id}/offline/enroll")
    Call<BaseResponse> EnrollOfflineCourse(@HeaderMap Map<String, String> headerMap, @Path("id") String id, @Body RequestBody body);

    @GET("evaluations/{id}")
    Call<BaseResponse> Eval(@HeaderMap Map<String, String> HeaderMap, @Path("id") Integer id);

    @POST("evaluations/{id}/submit")
    Call<BaseResponse> SubmitEval(@HeaderMap Map<String, String> HeaderMap, @Path("id") Integer id, @Body RequestBody body);

    @GET("quizzes/{id}")
    Call<BaseResponse> Quiz(@HeaderMap Map<String, String> HeaderMap, @Path("id") Integer id);

    /**
     * Decoded into QuizSubmitResponse rather than BaseResponse. The primitive save_answers is
     * always sent, as save_answers=true or save_answers=false.
     */
    @POST("quizzes/{id}/submit")
    Call<QuizSubmitResponse> SubmitQuiz(@HeaderMap Map<String, String> HeaderMap, @Path("id") Integer id, @Query("save_answers") boolean save_answers, @Body RequestBody body);

    @GET("quizzes/{id}/attempts")
    Call<BaseResponse> QuizAttempts(@HeaderMap Map<String, String> HeaderMap, @Path("id") Integer id);

    /**
     * SCORM fetch and submit use primitive int ids in the scorms/{id} path.
     */
    @GET("scorms/{id}")
    Call<BaseResponse> ScormPlayer(@HeaderMap Map<String, String> HeaderMap, @Path("id") int id);

    @POST("scorms/{id}/submit")
    Call<BaseResponse> SubmitScormPlayer(@HeaderMap Map<String, String> HeaderMap, @Path("id") int id, @Body RequestBody body);

    @GET("video_questions/{id}/responses")
    Call<BaseResponse> SubmittedVideos(@HeaderMap Map<String, String> HeaderMap, @Path("id") Integer id);

    @GET("lessons/{id}")
    Call<BaseResponse> Lesson(@HeaderMap Map<String, String> HeaderMap, @Path("id") Integer id);

    /**
     * Three lesson actions use separate paths: check_in, check_in_code and check_out. Each takes a
     * caller body.
     */
    @POST("lessons/{id}/check_in")
    Call<BaseResponse> EnrollLesson(@HeaderMap Map<String, String> HeaderMap, @Path("id") Integer id, @Body RequestBody body);

    @POST("lessons/{id}/check_in_code")
    Call<BaseResponse> CheckInOfflineLesson(@HeaderMap Map<String, String> HeaderMap, @Path("id") Integer id, @Body RequestBody body);

    @POST("lessons/{id}/check_out")
    Call<BaseResponse> CheckOutOfflineLesson(@HeaderMap Map<String, String> HeaderMap, @Path("id") Integer id, @Body RequestBody body);

    /**
     * Same themes/{id} resource as ThemeInfo, with three fixed query values always appended after
     * the id.
     */
    @GET("themes/{id}?lessons=1&filter=date&pre=true")
    Call<BaseResponse> OfflineThemeInfo(@HeaderMap Map<String, String> HeaderMap, @Path("id") Integer id);

    /**
     * Same subjects path as Subjects but with an offline flag. A null value omits it.
     */
    @GET("subjects")
    Call<BaseResponse> OfflineSubjects(@HeaderMap Map<String, String> HeaderMap, @Query("offline") Boolean offline);

    @GET("users/find")
    Call<BaseResponse> FindUser(@HeaderMap Map<String, String> HeaderMap, @Query("name")String name);

    /**
     * The page overload always sends page because it is a primitive int. The one-argument form
     * sends only name.
     */
    @GET("users/find")
    Call<BaseResponse> FindUser(@HeaderMap Map<String, String> HeaderMap, @Query("name")String name, @Query("page")int page);

    @POST("courses/{id}/recommend")
    Call<BaseResponse> RecommendUsers(@HeaderMap Map<String, String> HeaderMap, @Path("id")Integer id, @Body RequestBody body);

    /**
     * Two placeholders are filled by annotation name: the Integer goes into {id} and the String
     * userId into {user_id}.
     */
    @PUT("courses/{id}/recommend/{user_id}")
    Call<BaseResponse> RecommendUser(@HeaderMap Map<String, String> HeaderMap, @Path("id")Integer id, @Path("user_id")String userId, @Body RequestBody body);

    /**
     * Listing with a caller-chosen filter. A null filter gives the same URL as the filterless
     * DownlineUsers overload.
     */
    @GET("users")
    Call<BaseResponse> DownlineUsers(@HeaderMap Map<String, String> HeaderMap, @Query("filter") String FilterType);

    @GET("trainees")
    Call<BaseResponse> Trainees(@HeaderMap Map<String, String> HeaderMap);

    /**
     * Single-status form. The next overload repeats exam_registration_status[] once per argument.
     */
    @GET("trainees")
    Call<BaseResponse> TraineesExamRegistration(@HeaderMap Map<String, String> HeaderMap, @Query("has_exam_registrations") boolean has_exam_registrations, @Query("exam_registration_status") String exam_registration_status);

    @GET("trainees")
    Call<BaseResponse> TraineesExamRegistration(@HeaderMap Map<String, String> HeaderMap, @Query("has_exam_registrations") boolean has_exam_registrations, @Query("exam_registration_status[]") String status1, @Query("exam_registration_status[]") String status2);

    /**
     * Adds initiated_by to the single-status query. A null initiatedBy drops it.
     */
    @GET("trainees")
    Call<BaseResponse> TraineesExamRegistrationInitiatedBy(@HeaderMap Map<String, String> HeaderMap, @Query("has_exam_registrations") boolean has_exam_registrations, @Query("exam_registration_status") String exam_registration_status, @Query("initiated_by") String initiatedBy);

    @GET("trainees")
    Call<BaseResponse> TraineesExamRegistrationInitiatedBy(@HeaderMap Map<String, String> HeaderMap, @Query("has_exam_registrations") boolean has_exam_registrations, @Query("exam_registration_status[]") String status1, @Query("exam_registration_status[]") String status2, @Query("initiated_by") String initiatedBy);

    @GET("trainees/{id}")
    Call<BaseResponse> Trainee(@HeaderMap Map<String, String> HeaderMap, @Path("id")String id);

    /**
     * Per-trainee registrations. status and status[] are different parameter names, so the
     * one-status and two-status overloads build different query keys.
     */
    @GET("trainees/{id}/exam_registrations")
    Call<BaseResponse> TraineeExamRegistrations(@HeaderMap Map<String, String> HeaderMap, @Path("id")String id, @Query("status")String status);

    @GET("trainees/{id}/exam_registrations")
    Call<BaseResponse> TraineeExamRegistrations(@HeaderMap Map<String, String> HeaderMap, @Path("id")String id, @Query("status[]")String status1, @Query("status[]")String status2);

    @GET("trainees/{id}/exam_registrations")
    Call<BaseResponse> TraineeExamRegistrationsInitiatedBy(@HeaderMap Map<String, String> HeaderMap, @Path("id")String id, @Query("status")String status, @Query("initiated_by")String initiatedBy);

    /**
     * Two repeated status[] values plus initiated_by. Each null value is left out individually.
     */
    @GET("trainees/{id}/exam_registrations")
    Call<BaseResponse> TraineeExamRegistrationsInitiatedBy(@HeaderMap Map<String, String> HeaderMap, @Path("id")String id, @Query("status[]")String status1, @Query("status[]")String status2, @Query("initiated_by")String initiatedBy);

    /**
     * Accept, confirm and lock are PUTs with a body, and extend is a POST.
     */
    @PUT("trainees/{id}/accept")
    Call<BaseResponse> AcceptTrainee(@HeaderMap Map<String, String> headerMap, @Path("id") String id, @Body RequestBody body);

    @PUT("users/{id}/locked")
    Call<BaseResponse> LockTrainee(@HeaderMap Map<String, String> headerMap, @Path("id") String id, @Body RequestBody body);

    /**
     * DELETE on the users/{id}/locked resource that LockTrainee sets with PUT.
     */
    @DELETE("users/{id}/locked")
    Call<BaseResponse> UnlockTrainee(@HeaderMap Map<String, String> headerMap, @Path("id") String id);

    @PUT("trainees/{id}/confirm")
    Call<BaseResponse> ConfirmTrainee(@HeaderMap Map<String, String> headerMap, @Path("id") String id, @Body RequestBody body);

    @POST("trainees/{id}/extend")
    Call<BaseResponse> ExtendTrainee(@HeaderMap Map<String, String> headerMap, @Path("id") String id, @Body RequestBody body);

    /**
     * Certificate generation posts a caller body to the fixed certifications/own/gen path.
     */
    @POST("certifications/own/gen")
    Call<BaseResponse> CertGen(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @POST("certifications/own/gen?target=learning_maps ")
    Call<BaseResponse> LearningMapsCertGen(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    /**
     * Bookmarks share one path: PUT with a body adds the bookmark and DELETE removes it.
     */
    @DELETE("vocabs/bookmarks/{id}")
    Call<BaseResponse> DeleteVocabsBookmark(@HeaderMap Map<String, String> headerMap, @Path("id") int id);

    @PUT("vocabs/bookmarks/{id}")
    Call<BaseResponse> AddVocabsBookmark(@HeaderMap Map<String, String> headerMap, @Path("id") int id, @Body RequestBody body);

    @GET("discussions/{discussion_id}/topics")
    Call<BaseResponse> DiscussionTopics(@HeaderMap Map<String, String> headerMap, @Path("discussion_id") Integer id);

    /**
     * Paged overload. A null pageNo omits page, making the request the same as the overload above.
     */
    @GET("discussions/{discussion_id}/topics")
    Call<BaseResponse> DiscussionTopics(@HeaderMap Map<String, String> headerMap, @Path("discussion_id") Integer id, @Query("page") Integer pageNo);

    @GET("discussions/{discussion_id}/topics/{topic_id}/replies")
    Call<BaseResponse> DiscussionTopicReplies(@HeaderMap Map<String, String> headerMap, @Path("discussion_id") Integer id, @Path("topic_id") Integer topicId);

    /**
     * Both path placeholders are filled before the optional page query is appended.
     */
    @GET("discussions/{discussion_id}/topics/{topic_id}/replies")
    Call<BaseResponse> DiscussionTopicReplies(@HeaderMap Map<String, String> headerMap, @Path("discussion_id") Integer id, @Path("topic_id") Integer topicId,  @Query("page") Integer pageNo);

    /**
     * Placement follows the annotation names, not the Java names: parameter id fills
     * {discussion_id} and topicId fills {id}.
     */
    @GET("discussions/{discussion_id}/topics/{id}")
    Call<BaseResponse> DiscussionTopic(@HeaderMap Map<String, String> headerMap, @Path("discussion_id") Integer id, @Path("id") Integer topicId);

    @POST("discussions/{discussion_id}/topics")
    Call<BaseResponse> AddDiscussionTopic(@HeaderMap Map<String, String> headerMap, @Path("discussion_id") Integer discussionId,  @Body RequestBody body);

    /**
     * Attachments for a topic are posted under the topic's own path, with both ids required and
     * non-null.
     */
    @POST("discussions/{discussion_id}/topics/{id}/attachments")
    Call<BaseResponse> AddDiscussionTopicAttachment(@HeaderMap Map<String, String> headerMap, @Path("discussion_id") Integer discussionId, @Path("id") Integer id,  @Body RequestBody body);

    /**
     * The first argument is the header map whatever its Java name. The discussion id comes from
     * parameter id and the topic from topicId.
     */
    @POST("discussions/{discussion_id}/topics/{topic_id}/replies")
    Call<BaseResponse> AddDiscussionTopicReply(@HeaderMap Map<String, String> discussionId, @Path("discussion_id") Integer id, @Path("topic_id") Integer topicId,  @Body RequestBody body);

    /**
     * Three placeholders: discussionTopicId fills {discussion_id}, topicId fills {topic_id} and id
     * fills the reply {id}.
     */
    @POST("discussions/{discussion_id}/topics/{topic_id}/replies/{id}/attachments")
    Call<BaseResponse> AddDiscussionTopicReplyAttachment(@HeaderMap Map<String, String> discussionId, @Path("discussion_id") Integer discussionTopicId , @Path("topic_id") Integer topicId, @Path("id") Integer id,  @Body RequestBody body);

    /**
     * Topic likes mirror course likes: PUT with a body to like, and DELETE with no body to unlike.
     */
    @PUT("discussions/{discussion_id}/topics/{id}/like")
    Call<BaseResponse> LikeDiscussionTopic(@HeaderMap Map<String, String> headerMap,  @Path("discussion_id") Integer discussionId, @Path("id") Integer id, @Body RequestBody body);

    @DELETE("discussions/{discussion_id}/topics/{id}/like")
    Call<BaseResponse> UnlikeDiscussionTopic(@HeaderMap Map<String, String> header,  @Path("discussion_id") Integer discussionId, @Path("id") Integer id);

    /**
     * Four registration transitions share the pattern exam_registrations/{id}/action, each with a
     * String id and a caller body.
     */
    @PUT("exam_registrations/{id}/accept")
    Call<BaseResponse> AcceptRegistration(@HeaderMap Map<String, String> headerMap, @Path("id") String id, @Body RequestBody body);

    @PUT("exam_registrations/{id}/cancel")
    Call<BaseResponse> CancelRegistration(@HeaderMap Map<String, String> headerMap, @Path("id") String id, @Body RequestBody body);

    @PUT("exam_registrations/{id}/accept_cancel")
    Call<BaseResponse> AcceptCancelRegistration(@HeaderMap Map<String, String> headerMap, @Path("id") String id, @Body RequestBody body);

    @PUT("exam_registrations/{id}/reject_cancel")
    Call<BaseResponse> RejectCancelRegistration(@HeaderMap Map<String, String> headerMap, @Path("id") String id, @Body RequestBody body);

    @POST("referrals")
    Call<BaseResponse> Referrals(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @POST("users/verify")
    Call<BaseResponse> LinkAgentAccount(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @POST("register/manager")
    @FormUrlEncoded
    Call<ResponseBody> PRUManagerRegister(@Field("username")String encryptedCode);

    /**
     * Three form fields are encoded into the body, and a null field is left out. The response is
     * decoded straight into User.
     */
    @POST("register/trainee/confirmation")
    @FormUrlEncoded
    Call<User> PRUTraineeConfirm(@Field("code")String code, @Field("alias")String alias, @Field("password")String password);

    @GET("exam_registrations/count_statuses")
    Call<BaseResponse> RegistrationCount(@HeaderMap Map<String, String> headerMap);

    @GET("users/current/checkinday")
    Call<BaseResponse> CurrentUserCheckInDay(@HeaderMap Map<String, String> headerMap);

    /**
     * A GET with only headers. Any state change on check-in happens server-side from this request
     * alone.
     */
    @GET("users/current/checkin")
    Call<BaseResponse> CheckInCurrentUser(@HeaderMap Map<String, String> headerMap);

    /**
     * Both dates are passed verbatim as query strings. Their format is whatever the caller
     * supplies.
     */
    @GET("learning_history/all")
    Call<BaseResponse> LearningHistory(@HeaderMap Map<String, String> headerMap, @Query("from_date") String fromDate,  @Query("to_date") String toDate);


    @GET("exams")
    Call<BaseResponse> ExamList(@HeaderMap Map<String, String> headerMap);

    /**
     * Same exams path as the no-argument overload, filtered by one admin id query.
     */
    @GET("exams")
    Call<BaseResponse> ExamList(@HeaderMap Map<String, String> headerMap, @Query("has_admin_assignments_with_admin_id") String adminID);

    /**
     * Two range bounds as separate queries. Either bound can be dropped by passing null.
     */
    @GET("exams")
    Call<BaseResponse> ExamList(@HeaderMap Map<String, String> headerMap, @Query("register_expiry_min") String registrationExpiryDateGT,  @Query("register_start_max") String registrationStartDateLT);

    @GET("exams/{exam}")
    Call<BaseResponse> ExamInfo(@HeaderMap Map<String, String> headerMap, @Path("exam") Integer id);

    @GET("learning_maps/{id}")
    Call<BaseResponse> LearningMap(@HeaderMap Map<String, String> headerMap, @Path("id") Integer id);

    /**
     * Overload with a different path shape, users/{user_id}/learning_maps/{id}, rather than an
     * added query.
     */
    @GET("users/{user_id}/learning_maps/{id}")
    Call<BaseResponse> LearningMap(@HeaderMap Map<String, String> headerMap, @Path("user_id")String userId, @Path("id") Integer id);

    @GET("learning_maps")
    Call<BaseResponse> LearningMaps(@HeaderMap Map<String, String> headerMap);

    /**
     * Adds user_id as a query to the same learning_maps path.
     */
    @GET("learning_maps")
    Call<BaseResponse> LearningMaps(@HeaderMap Map<String, String> headerMap, @Query("user_id") String userId);

    @GET("exam_registrations")
    Call<BaseResponse> ExamRegList(@HeaderMap Map<String, String> headerMap);

    /**
     * Primitive page and per_page are always sent, for example page=2&per_page=20.
     */
    @GET("exam_registrations")
    Call<BaseResponse> ExamRegList(@HeaderMap Map<String, String> headerMap, @Query ("page") int page, @Query("per_page") int perPage);

    /**
     * Registration is created under the exam's path and cancelled under the registration's own
     * path.
     */
    @POST("exams/{exam}/registrations")
    Call<BaseResponse> ExamReg(@HeaderMap Map<String, String> headerMap, @Path("exam") Integer examId, @Body RequestBody body);

    /**
     * Targets the same exam_registrations/{id}/cancel URL shape as CancelRegistration, but with an
     * Integer id and a differently named placeholder.
     */
    @PUT("exam_registrations/{registration}/cancel")
    Call<BaseResponse> ExamCancel(@HeaderMap Map<String, String> headerMap, @Path("registration") Integer registration, @Body RequestBody body);

    @GET("mock_exams/stats")
    Call<BaseResponse> MockExamStats(@HeaderMap Map<String, String> headerMap);

    @GET("mock_exams/{id}")
    Call<BaseResponse> MockExamDetail(@HeaderMap Map<String, String> headerMap, @Path("id") int ID);

    @GET("mock_exams")
    Call<BaseResponse> MockExamListing(@HeaderMap Map<String, String> headerMap);

    @GET("mock_exams/{id}/quiz")
    Call<BaseResponse> MockExam(@HeaderMap Map<String, String> headerMap, @Path("id") int ID);

    @GET("mock_exams/{id}/attempts")
    Call<BaseResponse> MockExamAttempts(@HeaderMap Map<String, String> headerMap, @Path("id") int ID);

    /**
     * The segment order decides the meaning: mock_exams/attempts/{id} fetches one attempt by
     * submission id, while mock_exams/{id}/attempts lists the attempts for an exam.
     */
    @GET("mock_exams/attempts/{id}")
    Call<BaseResponse> MockExamAttempt(@HeaderMap Map<String, String> headerMap, @Path("id") int submissionId);

    /**
     * Three vocabulary reads below take only headers: the full list, the bookmarks and the
     * last-update marker.
     */
    @GET("vocabs")
    Call<BaseResponse> Vocabs(@HeaderMap Map<String, String> headerMap);

    @GET("vocabs/bookmarks")
    Call<BaseResponse> VocabsBookmark(@HeaderMap Map<String, String> headerMap);

    @GET("vocabs/last_update")
    Call<BaseResponse> VocabsLast(@HeaderMap Map<String, String> headerMap);

    /**
     * The primitive course_type is always sent. A null title or description String is left out of
     * the URL.
     */
    @GET("courses")
    Call<BaseResponse> SearchCourses(@HeaderMap Map<String, String> headerMap, @Query("title") String searchTitle, @Query("decription") String searchDescription, @Query("course_type") int Course_Type);

    /**
     * The target is fixed in the path literal: courses here, learning_maps in the next method.
     */
    @GET("certifications/own/status?target=courses")
    Call<BaseResponse> CertListing(@HeaderMap Map<String, String> headerMap);

    @GET("certifications/own/status?target=learning_maps")
    Call<BaseResponse> LearningMapsCertListing(@HeaderMap Map<String, String> headerMap);

    /**
     * Streaming download like CertPDFDownload. The caller must consume and close the body off the
     * main thread.
     */
    @GET("learning_maps/{id}/certificate")
    @Streaming
    Call<ResponseBody> LearningMapsCertPDFDownload(@HeaderMap Map<String, String> headerMap, @Path("id") int courseId);

    @GET("trainees/accepted")
    Call<BaseResponse> AcceptedTrainees(@HeaderMap Map<String, String> headerMap);

    /**
     * Same path as the headers-only AcceptedTrainees. A null only_current is omitted.
     */
    @GET("trainees/accepted")
    Call<BaseResponse> AcceptedTrainees(@HeaderMap Map<String, String> headerMap, @Query("only_current") String only_current);

    /**
     * Headers-only form of the users listing, with no filter query.
     */
    @GET("users")
    Call<BaseResponse> DownlineUsers(@HeaderMap Map<String, String> headerMap);

    @GET("notifications/{id}")
    Call<BaseResponse> ReadNotification(@HeaderMap Map<String, String> headerMap, @Path("id")Integer id);

    /**
     * Video answers and single MCQ answers are both POSTed to a submit path. The MCQ form always
     * sends save_answers and decodes into QuizSubmitResponse.
     */
    @POST("video_questions/{question}/submit")
    Call<BaseResponse> SubmitVideo(@HeaderMap Map<String, String> headerMap, @Path("question")int id, @Body RequestBody body);

    @POST("quiz_questions/{id}/submit")
    Call<QuizSubmitResponse> SubmitMCQ(@HeaderMap Map<String, String> headerMap, @Path("id")Integer id, @Query("save_answers") boolean saveAnswers, @Body RequestBody requestBody);

    @GET("attachments/{id}")
    Call<BaseResponse> Attachment(@HeaderMap Map<String, String> headerMap, @Path("id") Integer id);

    /**
     * Same users path as DownlineUsers. The primitive has_admin_assignments value is always
     * appended.
     */
    @GET("users")
    Call<BaseResponse> AssignAdmins(@HeaderMap Map<String, String> headerMap, @Query("has_admin_assignments") int hasAdminAssignments);

    @POST("users/create/pre")
    Call<BaseResponse> CreatePreRecruit(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    /**
     * Duration is PUT for the id in the path, and the GET below reads a per-course total.
     */
    @PUT("on_screen_log/{id}")
    Call<BaseResponse> PutOnScreenDuration(@HeaderMap Map<String, String> headerMap, @Path("id") Integer id, @Body RequestBody body);

    @GET("on_screen_log/course/{id}/total")
    Call<BaseResponse> GetCourseTotalOnScreenTime(@HeaderMap Map<String, String> headerMap, @Path("id") Integer id);

    /**
     * The target user id travels as a query while the notice content is in the body. A null id
     * omits the query.
     */
    @POST("notifications/notice")
    Call<BaseResponse> NotifyUser(@HeaderMap Map<String, String> headerMap,  @Query("user_id")String adminId, @Body RequestBody body);

    /**
     * Deactivation is a bodiless DELETE, and activation below posts a body.
     */
    @DELETE("auth/2fa/deactivate")
    Call<BaseResponse> Deactivate2FA(@HeaderMap Map<String, String> headerMap);

    @POST("auth/2fa/activate")
    Call<BaseResponse> TwoFAActivate(@HeaderMap Map<String, String> headerMap, @Body RequestBody body);

    @GET("auth/2fa/info")
    Call<BaseResponse> TwoFAInfo(@HeaderMap Map<String, String> headerMap);

    /**
     * Streaming report download with a fixed download=1 query. The String userId is URL-encoded
     * into the path, and the caller must close the body.
     */
    @GET("reports/users/{id}?download=1")
    @Streaming
    Call<ResponseBody> UserReportDownload(@HeaderMap Map<String, String> headerMap, @Path("id") String userId);

}
