/*
 * Stores the app's local state in Android SharedPreferences files, using a static setter and
 * getter for each value. Each call opens a named file with MODE_PRIVATE, reads or writes one key,
 * and commits synchronously. Objects and lists are written as JSON text with Gson and parsed back
 * through a class literal or a TypeToken. The username and password pass through KeyTools
 * encryption before storage, and storing the user posts a UserInfoReadyEvent on the default
 * EventBus. Exceptions are caught and printed, so getters fall back to null, false, -1 or an empty
 * value; logout and clearAll chain several setters to reset session and cached content.
 */
package calvovo.ctf.smartlearning.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.data.Banner;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.Exam;
import calvovo.ctf.smartlearning.data.ExamRegistration;
import calvovo.ctf.smartlearning.data.HighlightSection;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.data.MockExam;
import calvovo.ctf.smartlearning.data.Notification;
import calvovo.ctf.smartlearning.data.RankingList;
import calvovo.ctf.smartlearning.data.Subject;
import calvovo.ctf.smartlearning.data.Theme;
import calvovo.ctf.smartlearning.data.Trainee;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.data.Vocab;
import calvovo.ctf.smartlearning.events.UserInfoReadyEvent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so no instance state exists; each method takes a Context and looks up
 * its file through it, which means any Context of the app reaches the same stored data.
 */
public class SharedPreference implements Serializable {

    /**
     * These strings are the file names passed to getSharedPreferences, and each file groups
     * related keys. The fields are public static and not final, so reassigning one changes the
     * file that every later call reads or writes.
     */
    public static String KEY_PREFERENCE_NAME = "calvovo.itrain.boclifekey";
    public static String USER_PREFERENCE_NAME = "calvovo.itrain.boclifeuser";
    public static String LISTING_PREFERENCE_NAME = "calvovo.itrain.boclifelisting";
    /**
     * This holds the same text as LISTING_PREFERENCE_NAME, so subject lists and course listings
     * land in one file and differ only by key ("Course Listing" versus "LatestCourse",
     * "RecommendCourse", "RankingCourse").
     */
    public static String SUBJECT_PREFERENCE_NAME = "calvovo.itrain.boclifelisting";
    public static String LESSON_PREFERENCE_NAME = "calvovo.itrain.boclifelesson";
    public static String COURSE_PREFERENCE_NAME = "calvovo.itrain.boclifecourse";
    public static String THEME_PREFERENCE_NAME = "calvovo.itrain.boclifetheme";
    public static String QUIZ_PREFERENCE_NAME = "calvovo.itrain.boclifequiz";
    public static String EVAL_PREFERENCE_NAME = "calvovo.itrain.boclifeeval";
    public static String NOTIFICATION_PREFERENCE_NAME = "calvovo.itrain.boclifenotification";
    public static String HIGHLIGHT_PREFERENCE_NAME = "calvovo.itrain.boclifehightlight";
    public static String QUESTION_PREFERENCE_NAME = "calvovo.itrain.boclifequestion";
    public static String QUESTION_MC_MATCH_PREFERENCE_NAME = "calvovo.itrain.boclifequestionMCMatch";
    public static String VERSION_PREFERENCE_NAME = "calvovo.itrain.boclifeversion";
    public static String PUSH_PREFERENCE_NAME = "calvovo.itrain.boclifepush";
    public static String BANNER_PREFERENCE_NAME = "calvovo.itrain.boclifebanner";
    public static String MOCKEXAM_PREFERENCE_NAME = "calvovo.itrain.boclifemockexam";
    public static String SERVER_PREFERENCE_NAME = "calvovo.itrain.boclifeserver";
    public static String NAVIGATION_PREFERENCE_NAME = "calvovo.itrain.boclifenavigation";
    public static String BIOMETRIC_PREFERENCE_NAME = "calvovo.itrain.boclifebiometric";
    public static String EXAM_PREFERENCE_NAME = "calvovo.itrain.boclifeexam";
    public static String VOCAB_PREFERENCE_NAME = "calvovo.itrain.boclifeVocab";

    /**
     * Key names used inside the files above. A key only has meaning together with the file it is
     * used in, and keys such as LESSON and EVAL are used only in the navigation file in this
     * class.
     */
    public static String PRIVATE_KEY = "private_key";
    public static String PUBLIC_KEY = "public_key";
    public static String USER = "user";
    public static String MOCKEXAM = "MockExam";
    public static String UUID = "uuid";
    public static String TOKEN = "token";
    public static String ALL = "all";
    public static String HIGHLIGHT = "highlight";
    public static String VERSION = "version";
    public static String CHANNEL = "channel";
    public static String NOTIFICATION = "notification";
    public static String OPEN_NOTIFICATION = "open_notification";
    public static String COURSELIST = "courselist";
    public static String COURSE = "course";
    public static String LESSON = "lesson";
    public static String BANNERS = "banners";
    public static String SERVER = "server";
    public static String REFRESH = "refresh";
    public static String EVAL = "Eval";
    public static String THEME = "theme";
    public static String TIMESTAMP = "Timestamp";
    public static String RANDOM_PW = "random_pw";
    public static String USERNAME = "username";
    public static String USERNAMES = "usernames";
    public static String PASSWORD = "password";
    public static String BIOMETRIC_TOGGLE = "biometric_toggle";
    public static String EXAMLIST = "ExamList";
    public static String REGEXAMLIST = "RegExamList";
    public static String CONFIRMEXAMTRAINEESLIST = "ConfirmExamTraineesList";
    public static String ASSIGNADMINSLIST = "AssignAdminsList";
    public static String VOCABLIST = "VocabList";
    public static String VOCABLISTUPDATE = "VocabListUpdate";
    public static String VOCABLISTBOOKMARK = "VocabListBookmark";

    ///////////////////////////////////////////////////////////////////////////
    //                                  Key                                  //
    ///////////////////////////////////////////////////////////////////////////

    public static void setPrivateKey(Context context, String privateKey) {
        // Writes the key text as given under PRIVATE_KEY in the key file; commit writes to disk
        // before returning, and any exception is printed and dropped, so the caller gets no signal
        // of failure.
        try {
            SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(PRIVATE_KEY, privateKey);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored text, or null both when nothing was ever set and when reading throws;
     * callers cannot tell these two cases apart.
     */
    public static String getPrivateKey(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String privateKey = prefs.getString(PRIVATE_KEY, null);
            return privateKey;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypts through the KeyTools singleton before storing, so the biometric file holds only
     * ciphertext under USERNAME; getUsername runs the reverse decryptStr step to recover the plain
     * value.
     */
    public static void setUsername(Context context, String username) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(BIOMETRIC_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            String encryptedUsername = KeyTools.getInstance(context).encryptStr(username);
            Log.e("username", KeyTools.getInstance(context).decryptStr(encryptedUsername, context));
            e.putString(USERNAME, encryptedUsername);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-modify-write of the whole list: loads it through getUsernames, takes the list that
     * ListUtil.addStr returns, and overwrites USERNAMES with its JSON array form. Two overlapping
     * calls can lose one update, since neither sees the other's write.
     */
    public static void addUsername(Context context, String username) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(BIOMETRIC_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();

            // getUsernames yields an empty list when the key is absent, so the first add starts
            // from [] rather than from null.
            List<String> usernames = getUsernames(context);
            usernames = ListUtil.addStr(usernames, username);

            String usernamesJson = new Gson().toJson(usernames);
            e.putString(USERNAMES, usernamesJson);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the list, lets ListUtil.removeStr act on that same list object, then writes the list
     * back as a JSON array under USERNAMES.
     */
    public static void removeUsername(Context context, String username) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(BIOMETRIC_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();

            List<String> usernames = getUsernames(context);
            ListUtil.removeStr(usernames, username);

            String usernamesJson = new Gson().toJson(usernames);
            e.putString(USERNAMES, usernamesJson);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the stored ciphertext to decryptStr, which receives null when no username was ever
     * set; any exception during lookup or decryption makes this return null.
     */
    public static String getUsername(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(BIOMETRIC_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String username = prefs.getString(USERNAME, null);
            return KeyTools.getInstance(context).decryptStr(username, context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts from an empty ArrayList, so an absent USERNAMES key gives [] instead of null, and a
     * JSON parse error lands in the catch and also gives a new empty list.
     */
    public static List<String> getUsernames(Context context) {
        try {
            List<String> usernames = new ArrayList<>();
            SharedPreferences prefs = context.getSharedPreferences(BIOMETRIC_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String username = prefs.getString(USERNAMES, null);
            if (username != null) {
                // The anonymous TypeToken subclass keeps the generic type List<String> at runtime,
                // which Gson needs because erasure leaves no List<String>.class to pass.
                Type type = new TypeToken<List<String>>() {}.getType();
                usernames = new Gson().fromJson(username, type);
            }
            return usernames;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * True only when the global biometric toggle is on and the name is in the stored list. With
     * the toggle on and the list ["user1"], asking for "user2" gives false, and so does asking for
     * "user1" with the toggle off.
     */
    public static boolean biometricToggleForUsername(Context context, String username) {
        return getBiometricToggle(context) && containUsername(context, username);
    }

    /**
     * Reads USERNAMES directly instead of through getUsernames, then checks membership with
     * ListUtil.containStr; any exception along the way is reported as false.
     */
    public static boolean containUsername(Context context, String username) {
        try {

            // A null or empty name returns false before storage is touched, so it can never match
            // a stored entry.
            if (username == null || username.length() == 0) {
                return false;
            }

            SharedPreferences prefs = context.getSharedPreferences(BIOMETRIC_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String usernamesJson = prefs.getString(USERNAMES, null);
            Type type = new TypeToken<List<String>>() {}.getType();
            List<String> usernames = new Gson().fromJson(usernamesJson, type);
            return ListUtil.containStr(usernames, username);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Encrypts with KeyTools before writing, so PASSWORD in the biometric file holds ciphertext
     * stored next to the encrypted USERNAME.
     */
    public static void setPassword(Context context, String password) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(BIOMETRIC_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();

            String encryptedPassword = KeyTools.getInstance(context).encryptStr(password);

            e.putString(PASSWORD, encryptedPassword);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the stored ciphertext, which is null if never set; any failure in lookup or
     * decryption returns null.
     */
    public static String getPassword(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(BIOMETRIC_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String password = prefs.getString(PASSWORD, null);
            return KeyTools.getInstance(context).decryptStr(password, context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * putBoolean takes a primitive, so a null Boolean is unboxed and throws a NullPointerException
     * inside the try; it is printed and the stored toggle stays as it was.
     */
    public static void setBiometricToggle(Context context, Boolean toggle) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(BIOMETRIC_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean(BIOMETRIC_TOGGLE, toggle);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to false when the key is absent or reading fails, so biometric login counts as off
     * until it is explicitly enabled.
     */
    public static Boolean getBiometricToggle(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(BIOMETRIC_PREFERENCE_NAME, Context.MODE_PRIVATE);
            Boolean toggle = prefs.getBoolean(BIOMETRIC_TOGGLE, false);
            return toggle;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A flag kept in the user file under REFRESH; getRefresh reads it with a default of false, so
     * a fresh install reports no refresh pending.
     */
    public static void setRefresh(Context context, boolean fresh) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean(REFRESH, fresh);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when the flag was never written and when reading throws.
     */
    public static boolean getRefresh(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            return prefs.getBoolean(REFRESH, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stored as given under PUBLIC_KEY in the key file, next to PRIVATE_KEY and RANDOM_PW.
     */
    public static void setPublicKey(Context context, String publicKey) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(PUBLIC_KEY, publicKey);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the server address with "" as the default, so an unset address returns an empty string
     * rather than null; null comes back only when an exception is caught.
     */
    public static String getServerAddr(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(SERVER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String privateKey = prefs.getString(SERVER, "");
            // When the stored value equals one fixed address, the method overwrites the stored
            // entry with a second fixed address and returns that. Because the rewrite is
            // committed, later reads take the plain path and return the new value.
            if (privateKey.equals("http://stage-old.example")) {
                setServerAddr(context, "http://api-new.example");
                return "http://api-new.example";
            }
            return privateKey;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null address removes the SERVER key, after which getServerAddr returns its default "".
     */
    public static void setServerAddr(Context context, String addr) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(SERVER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            if (addr == null) {
                e.remove(SERVER);
            } else {
                e.putString(SERVER, addr);
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPublicKey(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String publicKey = prefs.getString(PUBLIC_KEY, null);
            return publicKey;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * -1 acts as a sentinel: it removes the LESSON key so getEnterLessonID falls back to its own
     * -1 default. Any other value, including 0 or other negatives, is stored as is.
     */
    public static void setEnterLessonID(Context context, int lessonID) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(NAVIGATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            if (lessonID == -1) {
                e.remove(LESSON);
            } else {
                e.putInt(LESSON, lessonID);
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Return -1 for no enter Lesson ID
    public static int getEnterLessonID(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(NAVIGATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
            // The -1 default matches the sentinel that setEnterLessonID clears, so "never set" and
            // "cleared" read the same.
            int lessonID = prefs.getInt(LESSON, -1);
            return lessonID;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same sentinel rule as setEnterLessonID but under EVAL; the lesson and eval IDs are separate
     * keys in the navigation file, so both can be set at once.
     */
    public static void setEnterEvalID(Context context, int evalID) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(NAVIGATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            if (evalID == -1) {
                e.remove(EVAL);
            } else {
                e.putInt(EVAL, evalID);
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Return -1 for no enter Eval ID
    public static int getEnterEvalID(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(NAVIGATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
            // Returns -1 for an unset key and for a read failure, the same value setEnterEvalID
            // uses to clear the entry.
            int evalID = prefs.getInt(EVAL, -1);
            return evalID;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Stores the identifier in the user file under UUID; getUUID calls this to persist a value it
     * generates.
     */
    public static void setUUID(Context context, String uuid) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(UUID, uuid);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUUID(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            // Reads the stored identifier; null means it was never created or the user file was
            // cleared.
            String uuid = prefs.getString(UUID, null);

            //If no exist, create a random uuid
            if (uuid == null || uuid.isEmpty()) {
                // A null or empty value is replaced with a fresh random UUID, which setUUID
                // commits, so the same identifier comes back from later calls until the key is
                // overwritten.
                uuid = java.util.UUID.randomUUID().toString();
                setUUID(context, uuid);
            }
            return uuid;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the channel identifier in the push file under CHANNEL; getChannelID returns null
     * until this has been called.
     */
    public static void setChannelID(Context context, String id) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PUSH_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(CHANNEL, id);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getChannelID(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PUSH_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String id = prefs.getString(CHANNEL, null);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A non-null user is written as one JSON object under USER; a null user removes the key, which
     * is how logout and clearAll drop the signed-in user.
     */
    public static void setUser(User user, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            String valueString;
            Gson gson = new Gson();
            if (user != null) {
                valueString = gson.toJson(user);
                e.putString(USER, valueString);
            }
            else {
                e.remove(USER);
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Posting from finally means the UserInfoReadyEvent goes out after every call, whether
            // the write succeeded, threw, or removed the user, so subscribers hear about sign-out
            // as well as sign-in.
            EventBus.getDefault().post(new UserInfoReadyEvent());
        }

    }

    /**
     * Rebuilds the User from the JSON saved by setUser; it returns null when no user is stored,
     * and also when parsing fails, in which case the error is logged first.
     */
    public static User getUser(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(USER, null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            User result = gson.fromJson(resultString, User.class);

            return result;
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the value under RANDOM_PW in the key file; getRandomPw calls this to persist a value
     * it generates.
     */
    public static void setRandomPw(Context context, String pw) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(RANDOM_PW, pw);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getRandomPw(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(KEY_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String pw = prefs.getString(RANDOM_PW, null);

            //If no exist, create a random Pw
            if (pw == null) {
                pw = KeyTools.generateRandomPassword();
                setRandomPw(context, pw);
            }
            return pw;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Passing null to putString acts like removing the key in SharedPreferences, which is how
     * logout clears the token.
     */
    public static void setToken(Context context, String token) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(TOKEN, token);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no token is stored, including after logout, or when reading throws.
     */
    public static String getToken(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String token = prefs.getString(TOKEN, null);
            return token;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes the list under the literal key "Course Listing"; a null list removes the key, so
     * getSubjects then returns null rather than an empty list.
     */
    public static void setSubjects(List<Subject> subjects, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(SUBJECT_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            String valueString;
            Gson gson = new Gson();
            if (subjects != null) {
                valueString = gson.toJson(subjects);
                e.putString("Course Listing", valueString);
            }
            else {
                e.remove("Course Listing");
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<Subject> getSubjects(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(SUBJECT_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString("Course Listing", null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            // The TypeToken tells Gson to build Subject elements; without it the generic type is
            // erased and the elements would not be read as Subject objects.
            List<Subject> result = gson.fromJson(resultString, new TypeToken<List<Subject>>() {
            }.getType());

            return result;
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Kept under its own key "Offline Course Listing", so the online and offline lists live side
     * by side in the same file and writing one leaves the other untouched.
     */
    public static void setOfflineSubjects(List<Subject> subjects, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(SUBJECT_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            String valueString;
            Gson gson = new Gson();
            if (subjects != null) {
                valueString = gson.toJson(subjects);
                e.putString("Offline Course Listing", valueString);
            }
            else {
                e.remove("Offline Course Listing");
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parse as getSubjects but reads the offline key; it returns null when nothing has been
     * stored or parsing fails.
     */
    public static List<Subject> getOfflineSubjects(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(SUBJECT_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString("Offline Course Listing", null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            List<Subject> result = gson.fromJson(resultString, new TypeToken<List<Subject>>() {
            }.getType());

            return result;
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the course list as JSON under "LatestCourse" in the listing file; null removes it,
     * which clearAll relies on.
     */
    public static void setLatest(List<Course> courses, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(LISTING_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            Gson gson = new Gson();
            if (courses != null) {
                e.putString("LatestCourse", gson.toJson(courses));
            }
            else {
                e.remove("LatestCourse");
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the parsed list or null; an empty stored array comes back as an empty list, so null
     * here means absent or unreadable.
     */
    public static List<Course> getLatest(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(LISTING_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString("LatestCourse", null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, new TypeToken<List<Course>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same pattern as setLatest but under "RecommendCourse", so the two course lists can be set
     * and cleared independently.
     */
    public static void setRecommend(List<Course> courses, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(LISTING_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            Gson gson = new Gson();
            if (courses != null) {
                e.putString("RecommendCourse", gson.toJson(courses));
            }
            else {
                e.remove("RecommendCourse");
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses "RecommendCourse" back into a course list, with null for an absent key or a parse
     * failure.
     */
    public static List<Course> getRecommend(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(LISTING_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString("RecommendCourse", null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, new TypeToken<List<Course>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores a single RankingList object rather than a list, under "RankingCourse" in the listing
     * file; null removes it.
     */
    public static void setRanking(RankingList rankingList, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(LISTING_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            Gson gson = new Gson();
            if (rankingList != null) {
                e.putString("RankingCourse", gson.toJson(rankingList));
            }
            else {
                e.remove("RankingCourse");
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Because a single object is stored, this parses with the RankingList class literal instead of
     * a TypeToken.
     */
    public static RankingList getRanking(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(LISTING_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString("RankingCourse", null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, RankingList.class);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the mock exam list as JSON under MOCKEXAM in its own file; null removes the key.
     */
    public static void setMockExams(List<MockExam> exams, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(MOCKEXAM_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            Gson gson = new Gson();
            if (exams != null) {
                e.putString(MOCKEXAM, gson.toJson(exams));
            }
            else {
                e.remove(MOCKEXAM);
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the parsed list, or null when the key is absent or the text cannot be parsed.
     */
    public static List<MockExam> getMockExams(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(MOCKEXAM_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(MOCKEXAM, null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, new TypeToken<List<MockExam>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the banner list under BANNERS; null removes it, so getBanner then returns null.
     */
    public static void setBanners(List<Banner> banners, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(BANNER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            Gson gson = new Gson();
            if (banners != null) {
                e.putString(BANNERS, gson.toJson(banners));
            }
            else {
                e.remove(BANNERS);
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads and parses the list saved by setBanners; failures are logged and give null.
     */
    public static List<Banner> getBanner(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(BANNER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(BANNERS, null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, new TypeToken<List<Banner>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clears every key in the lesson file, which in this class holds only the per-ID entries
     * written by setLesson, so all cached lessons go at once.
     */
    public static void clearAllLesson(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(LESSON_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.clear();
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each lesson gets its own key String.valueOf(id): id 12 gives key "12", and a null id gives
     * the key "null". A null lesson writes a null string, which SharedPreferences treats as
     * removing that key.
     */
    public static void setLesson(Integer id, Lesson lesson, Context context) {
        try {
            String valueString;
            Gson gson = new Gson();
            if (lesson != null) {
                valueString = gson.toJson(lesson);
            }
            else {
                valueString = null;
            }
            SharedPreferences prefs = context.getSharedPreferences(LESSON_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(String.valueOf(id), valueString);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same String.valueOf(id) key as setLesson, so the id passed here must match the one
     * used when storing.
     */
    public static Lesson getLesson(Integer id, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(LESSON_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(String.valueOf(id), null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, Lesson.class);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same per-ID pattern as setLesson but in the theme file; a null theme removes that ID's
     * entry.
     */
    public static void setTheme(Integer id, Theme theme, Context context) {
        try {
            String valueString;
            Gson gson = new Gson();
            if (theme != null) {
                valueString = gson.toJson(theme);
            }
            else {
                valueString = null;
            }
            SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(String.valueOf(id), valueString);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the theme by String.valueOf(id) and parses it with the Theme class literal,
     * returning null when it is absent or unreadable.
     */
    public static Theme getTheme(Integer id, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(THEME_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(String.valueOf(id), null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, Theme.class);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the highlight sections as one JSON array under HIGHLIGHT; null removes the key, which
     * clearAll uses.
     */
    public static void setHighLight(List<HighlightSection> sections, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(HIGHLIGHT_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            Gson gson = new Gson();
            if (sections != null) {
                e.putString(HIGHLIGHT, gson.toJson(sections));
            }
            else {
                e.remove(HIGHLIGHT);
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The TypeToken rebuilds HighlightSection elements; null is returned for an absent key or a
     * parse failure.
     */
    public static List<HighlightSection> getHighLight(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(HIGHLIGHT_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(HIGHLIGHT, null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, new TypeToken<List<HighlightSection>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null list becomes a null string, which removes NOTIFICATION. The OPEN_NOTIFICATION flag in
     * the same file uses a separate key and is left untouched.
     */
    public static void setNotification(List<Notification> notifications, Context context) {
        try {
            String valueString;
            Gson gson = new Gson();
            if (notifications != null) {
                valueString = gson.toJson(notifications);
            }
            else {
                valueString = null;
            }
            SharedPreferences prefs = context.getSharedPreferences(NOTIFICATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(NOTIFICATION, valueString);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the parsed notification list, or null when none is stored or parsing fails.
     */
    public static List<Notification> getNotification(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(NOTIFICATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(NOTIFICATION, null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, new TypeToken<List<Notification>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Per-ID course cache keyed by String.valueOf(id) in the course file; a null course removes
     * that entry.
     */
    public static void setCourse(Integer id, Course course, Context context) {
        try {
            String valueString;
            Gson gson = new Gson();
            if (course != null) {
                valueString = gson.toJson(course);
            }
            else {
                valueString = null;
            }
            SharedPreferences prefs = context.getSharedPreferences(COURSE_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(String.valueOf(id), valueString);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same key rule as setCourse and parses with the Course class literal.
     */
    public static Course getCourse(Integer id, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(COURSE_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(String.valueOf(id), null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, Course.class);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clears the whole course file, dropping every entry written by setCourse; clearAll calls
     * this.
     */
    public static void clearAllCourse(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(COURSE_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.clear();
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The quiz ID string is used directly as the key; a null JSON removes the entry, while any
     * other value is stored as its toString text.
     */
    public static void setQuizAns(String quizID, JSONObject json, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(QUIZ_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            if (json == null) {
                e.remove(quizID);
            }
            else {
                e.putString(quizID, json.toString());
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The read sits in its own try, so a lookup failure leaves resultString null and falls through
     * to the empty-object case instead of returning early.
     */
    public static JSONObject getQuizAns(String quizID, Context context) {
        String resultString = null;
        try {
            SharedPreferences prefs = context.getSharedPreferences(QUIZ_PREFERENCE_NAME, Context.MODE_PRIVATE);
            resultString = prefs.getString(quizID, null);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
        }
        JSONObject json = null;

        // Absent answers yield a new empty JSONObject, so callers can add entries without a null
        // check. By contrast, stored text that fails to parse leaves json null, which is what gets
        // returned.
        if (resultString == null) {
            json = new JSONObject();
        } else {

            try {
                json = new JSONObject(resultString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;

    }

    /**
     * Clears the entire quiz file, which also holds the answers that setEvalAns writes, so both
     * kinds of answer are removed together.
     */
    public static void clearAllQuizAns(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(QUIZ_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.clear();
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes into the quiz file, the same one setQuizAns uses, so an eval ID equal to a quiz ID
     * shares its key and overwrites it. A null json throws a NullPointerException inside the try,
     * which is printed, and nothing is stored.
     */
    public static void setEvalAns(String evalID, JSONObject json, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(QUIZ_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString(evalID, json.toString());
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same fallbacks as getQuizAns: an empty object when nothing is stored or the read
     * fails, and null when the stored text is not valid JSON.
     */
    public static JSONObject getEvalAns(String evalID, Context context) {
        String resultString = null;
        try {
            SharedPreferences prefs = context.getSharedPreferences(QUIZ_PREFERENCE_NAME, Context.MODE_PRIVATE);
            resultString = prefs.getString(evalID, null);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
        }
        JSONObject json = null;

        if (resultString == null) {
            json = new JSONObject();
        } else {

            try {
                json = new JSONObject(resultString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Stores the value as a long under TIMESTAMP in the user file.
     */
    public static void setUpdateTime(long second, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putLong(TIMESTAMP, second);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getUpdateTime(Context context) {
        // Starts at -1 so both an unset key and a read failure return -1.
        long updateTime = -1;
        try {
            SharedPreferences prefs = context.getSharedPreferences(USER_PREFERENCE_NAME, Context.MODE_PRIVATE);
            updateTime = prefs.getLong(TIMESTAMP, -1);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
        }
        return updateTime;
    }

    /**
     * Clears every stored correctness flag in the question file.
     */
    public static void clearAllQuestion(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(QUESTION_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.clear();
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one boolean per question ID, with the ID string used directly as the key.
     */
    public static void setQuestionCorrect(String questionID, boolean correctness, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(QUESTION_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean(questionID, correctness);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getQuestionCorrect(String questionID, Context context) {
        // Defaults to false, so a question never recorded reads the same as one marked incorrect.
        boolean correct = false;
        try {
            SharedPreferences prefs = context.getSharedPreferences(QUESTION_PREFERENCE_NAME, Context.MODE_PRIVATE);
            correct = prefs.getBoolean(questionID, false);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
        }
        return correct;
    }

    /**
     * Uses a separate file from setQuestionCorrect, so clearAllQuestion does not touch these
     * flags.
     */
    public static void setQuestionMatchChoice(String questionID, boolean correctness, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(QUESTION_MC_MATCH_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean(questionID, correctness);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getQuestionMatchChoice(String questionID, Context context) {
        // false is returned for an unrecorded ID as well as on a read error.
        boolean matched = false;
        try {
            SharedPreferences prefs = context.getSharedPreferences(QUESTION_MC_MATCH_PREFERENCE_NAME, Context.MODE_PRIVATE);
            matched = prefs.getBoolean(questionID, false);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
        }
        return matched;
    }

    /**
     * A flag stored under OPEN_NOTIFICATION in the notification file, independent of the
     * NOTIFICATION list key.
     */
    public static void setOpenNotification(boolean open, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(NOTIFICATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean(OPEN_NOTIFICATION, open);
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getOpenNotification(Context context) {
        // Defaults to false when the flag was never set or the read fails.
        boolean open = false;
        try {
            SharedPreferences prefs = context.getSharedPreferences(NOTIFICATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
            open = prefs.getBoolean(OPEN_NOTIFICATION, false);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
        }
        return open;
    }

    /**
     * The exam file holds four separate lists under EXAMLIST, REGEXAMLIST, CONFIRMEXAMTRAINEESLIST
     * and ASSIGNADMINSLIST; setting or clearing one leaves the others in place.
     */
    public static void setExamList(List<Exam> exam, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(EXAM_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            Gson gson = new Gson();
            if (exam != null) {
                e.putString(EXAMLIST, gson.toJson(exam));
            }
            else {
                e.remove(EXAMLIST);
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the exam list with a TypeToken for List<Exam>, returning null when it is absent or
     * unreadable.
     */
    public static List<Exam> getExamList(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(EXAM_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(EXAMLIST, null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, new TypeToken<List<Exam>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the registration list under REGEXAMLIST in the exam file; null removes it.
     */
    public static void setRegExamList(List<ExamRegistration> exam, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(EXAM_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            Gson gson = new Gson();
            if (exam != null) {
                e.putString(REGEXAMLIST, gson.toJson(exam));
            }
            else {
                e.remove(REGEXAMLIST);
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the parsed registrations, or null for an absent key or a parse failure.
     */
    public static List<ExamRegistration> getRegExamList(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(EXAM_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(REGEXAMLIST, null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, new TypeToken<List<ExamRegistration>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the trainee list under CONFIRMEXAMTRAINEESLIST; null removes it.
     */
    public static void setConfirmExamTraineesList(List<Trainee> trainees, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(EXAM_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            Gson gson = new Gson();
            if (trainees != null) {
                e.putString(CONFIRMEXAMTRAINEESLIST, gson.toJson(trainees));
            }
            else {
                e.remove(CONFIRMEXAMTRAINEESLIST);
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds Trainee elements through the TypeToken; any failure is logged and gives null.
     */
    public static List<Trainee> getConfirmExamTraineesList(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(EXAM_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(CONFIRMEXAMTRAINEESLIST, null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, new TypeToken<List<Trainee>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores User objects as a JSON array under ASSIGNADMINSLIST in the exam file, separate from
     * the single signed-in user kept in the user file.
     */
    public static void setAssignAdminsList(List<User> admins, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(EXAM_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            Gson gson = new Gson();
            if (admins != null) {
                e.putString(ASSIGNADMINSLIST, gson.toJson(admins));
            }
            else {
                e.remove(ASSIGNADMINSLIST);
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the parsed admin list, or null when none is stored or parsing fails.
     */
    public static List<User> getAssignAdminsList(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(EXAM_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(ASSIGNADMINSLIST, null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, new TypeToken<List<User>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the vocabulary list as JSON under VOCABLIST; null removes it.
     */
    public static void setVocabsList(List<Vocab> vocabs, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(VOCAB_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            Gson gson = new Gson();
            if (vocabs != null) {
                e.putString(VOCABLIST, gson.toJson(vocabs));
            }
            else {
                e.remove(VOCABLIST);
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the list saved by setVocabsList with a TypeToken for List<Vocab>.
     */
    public static List<Vocab> getVocabsList(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(VOCAB_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(VOCABLIST, null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, new TypeToken<List<Vocab>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the bookmarked IDs as a JSON number array: [3, 7] is written as the text "[3,7]" and
     * read back by getVocabsBookmarks as a List<Integer> holding 3 and 7.
     */
    public static void setVocabsBookmarks(List<Integer> bookmarkIds, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(VOCAB_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            Gson gson = new Gson();
            if (bookmarkIds != null) {
                e.putString(VOCABLISTBOOKMARK, gson.toJson(bookmarkIds));
            }
            else {
                e.remove(VOCABLISTBOOKMARK);
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The TypeToken for List<Integer> makes Gson produce Integer elements; null comes back for an
     * absent key or a parse failure.
     */
    public static List<Integer> getVocabsBookmarks(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(VOCAB_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(VOCABLISTBOOKMARK, null);
            if (resultString == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(resultString, new TypeToken<List<Integer>>() {
            }.getType());
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the date text as given under VOCABLISTUPDATE, without converting it; null removes the
     * key.
     */
    public static void setVocabsUpdateDate(String date, Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(VOCAB_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            Gson gson = new Gson();
            if (date != null) {
                e.putString(VOCABLISTUPDATE, date);
            }
            else {
                e.remove(VOCABLISTUPDATE);
            }
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored date text, or null when none is stored or reading throws.
     */
    public static String getVocabsUpdateDate(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(VOCAB_PREFERENCE_NAME, Context.MODE_PRIVATE);
            String resultString = prefs.getString(VOCABLISTUPDATE, null);
            return resultString;
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes the stored user, which posts a UserInfoReadyEvent, and then removes the token.
     * Cached courses, lessons and keys stay in place.
     */
    public static void logout(Context context) {
        setUser(null, context);
        setToken(context, null);
    }

    /**
     * Drops the user first, so the UserInfoReadyEvent is posted before the caches below are
     * cleared. It then removes the latest, recommended, ranking and highlight entries and wipes
     * the lesson and course files. The token, keys, subject lists, quiz answers and vocabulary are
     * not touched.
     */
    public static void clearAll(Context context) {
        setUser(null, context);
        setLatest(null, context);
        setRecommend(null, context);
        setRanking(null, context);
        setHighLight(null, context);
        clearAllLesson(context);
        clearAllCourse(context);
    }

}
