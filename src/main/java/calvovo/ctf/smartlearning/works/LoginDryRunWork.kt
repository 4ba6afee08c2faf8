/*
 * Runs a login dry run in the background and reports the outcome through EventBus, not through its
 * WorkManager result. It reads external_id and an encrypted password from its input data and
 * decrypts the password. It then encrypts the whole JSON payload with KeyTools, adds the device
 * key and posts it with secure headers. The request is enqueued asynchronously, so doWork returns
 * before any reply; LoginDryRunEvent subscribers receive the result later.
 */
package calvovo.ctf.smartlearning.works

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import calvovo.ctf.smartlearning.data.BaseResponse
import calvovo.ctf.smartlearning.events.LoginDryRunEvent
import calvovo.ctf.smartlearning.networking.APIService
import calvovo.ctf.smartlearning.networking.HeaderBuilder
import calvovo.ctf.smartlearning.util.Convert
import calvovo.ctf.smartlearning.util.KeyTools
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginDryRunWork(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        try {
            val keyTools = KeyTools.getInstance(applicationContext)
            val data = JSONObject()
            try {
                data.put("external_id", inputData.getString("external_id"))
                // The password arrives encrypted in the input data and is decrypted here before
                // going into the plain payload.
                data.put("password", keyTools!!.decryptStr(inputData.getString("password"), applicationContext))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The whole payload is encrypted as one string; device_key is then added beside the
            // encrypted fields in the returned map.
            val rawBody = keyTools!!.encrypt(data.toString())
            rawBody.put("device_key", keyTools.publicKey)
            val body = Convert.mapToBody(rawBody)
            val headers = HeaderBuilder.SecureHeader(applicationContext)
            val call =
                APIService.get()
                    .LoginDryRun(
                        headers,
                        body
                    )
            call.enqueue(object : Callback<BaseResponse> {
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    // Retrofit calls this for any HTTP reply, error statuses included, so true
                    // only means a response arrived; subscribers must check it.
                    EventBus.getDefault().post(LoginDryRunEvent(true, response))
                }
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    // Network or conversion failures post false with no response.
                    EventBus.getDefault().post(LoginDryRunEvent(false, null))
                }
            })
        } catch (throwable: Exception) {

            throwable.printStackTrace()
        }
        // Success is returned even if setup threw, so WorkManager never retries this work.
        return Result.success()
    }

}
