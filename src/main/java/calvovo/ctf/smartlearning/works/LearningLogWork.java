/*
 * Loads learning history for four date ranges and posts each result as a LearningLogEvent tagged
 * with a one-letter code. The ranges are a fixed start date up to today, the current month, the
 * current quarter and the current year, all taken from one Calendar snapshot. The overall request
 * goes first, and the month, quarter and year requests are queued together only once it returns a
 * response, so their events may arrive in any order. A failed overall request, or an exception
 * while building the calls, posts one event with a null response and a null tag.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.LearningLogEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LearningLogWork extends Worker {

    String mode;
    boolean searchMode;

    public LearningLogWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // One snapshot of the current time feeds every range below, so all four requests agree on
        // the same day, month and year.
        Calendar calendar = Calendar.getInstance();
        // Formats the end date of the overall range, today as yyyy-MM-dd.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // Calendar months run 0 to 11, so integer division by 3 gives 0 to 3 before adding 1; for
        // example August is 7, 7 / 3 = 2, giving quarter 3.
        int quarter = (calendar.get(Calendar.MONTH) / 3) + 1; //현재 분기

        SimpleDateFormat formatY = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatYM = new SimpleDateFormat("yyyy-MM");
        // Both bounds start as the bare year and get their month-day suffix from the switch, so
        // quarter 3 yields yyyy-07-01 to yyyy-09-30.
        String qstart = formatY.format(calendar.getTime());
        String qend = formatY.format(calendar.getTime());
        switch (quarter) {
            case 1:
                qstart += "-01-01";
                qend += "-03-31";
            break;
            case 2:
                qstart += "-04-01";
                qend += "-06-30";
                break;
            case 3:
                qstart += "-07-01";
                qend += "-09-30";
                break;
            case 4:
                qstart += "-10-01";
                qend += "-12-31";
                break;
        }

        try {
            // All four calls are built before any is queued, so an exception from the service or
            // header setup is caught below before any request goes out.
            Call<BaseResponse> call_all = APIService.get().LearningHistory(HeaderBuilder.SecureHeader(this.getApplicationContext()), "2016-12-16", format.format(calendar.getTime()));
            // The month range puts fixed day suffixes, -01 and -31, on the current yyyy-MM value.
            Call<BaseResponse> call_m = APIService.get().LearningHistory(HeaderBuilder.SecureHeader(this.getApplicationContext()), formatYM.format(calendar.getTime()) + "-01", formatYM.format(calendar.getTime()) + "-31");
            Call<BaseResponse> call_q = APIService.get().LearningHistory(HeaderBuilder.SecureHeader(this.getApplicationContext()), qstart, qend);
            Call<BaseResponse> call_y = APIService.get().LearningHistory(HeaderBuilder.SecureHeader(this.getApplicationContext()), formatY.format(calendar.getTime()) + "-01-01", formatY.format(calendar.getTime()) + "-12-31");

            // The other three ranges are queued only from this success callback, so they are never
            // sent when the overall request fails.
            call_all.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                    // Tag "a" marks the call_all result; the month, quarter and year results below
                    // carry "m", "q" and "y".
                    EventBus.getDefault().post(new LearningLogEvent(response, "a"));
                    call_m.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                            EventBus.getDefault().post(new LearningLogEvent(response, "m"));
                        }
                        // The month, quarter and year failure callbacks post nothing, so
                        // subscribers receive only the tags whose requests returned.
                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                        }
                    });
                    call_q.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                            EventBus.getDefault().post(new LearningLogEvent(response, "q"));
                        }
                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                        }
                    });
                    call_y.enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                            EventBus.getDefault().post(new LearningLogEvent(response, "y"));
                        }
                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                        }
                    });
                }
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // A null response with a null tag tells subscribers that the whole history
                    // load failed.
                    EventBus.getDefault().post(new LearningLogEvent(null, null));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Posts the same signal as the overall request's failure callback, so subscribers
            // handle both cases alike.
            EventBus.getDefault().post(new LearningLogEvent(null, null));
        }

        // Returned before any callback runs, so the worker's result says nothing about whether the
        // requests succeeded.
        return Result.success();
    }
}
