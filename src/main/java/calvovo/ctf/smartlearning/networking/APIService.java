/*
 * Keeps one shared Retrofit object and NetworkService proxy, both built lazily against getHost()
 * with "/api/" appended. The host is a static field that getHost fills from defaultHost when it is
 * empty. setHost replaces it, drops both cached objects so the next get() rebuilds them, and saves
 * the address through SharedPreference.
 */
package calvovo.ctf.smartlearning.networking;

import android.content.Context;

import calvovo.ctf.smartlearning.networking.service.NetworkService;
import calvovo.ctf.smartlearning.util.SharedPreference;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit instance and the API service built from it.
 */
public class APIService {
    public static final String basePRUAddress = "https://api-insurer.example";
    public static final String testbedPRUAddress = "https://api-insurer-uat.example";

    public static final String baseHKAddress = "http://api-beta.example";
    public static final String baseShowCaseAddress = "http://api-showcase.example";

    public static final String baseCNAddress = "http://api-cn.example";
    public static final String baseUMPAddress = "http://api-academy.example";
    public static final String baseBOCAddress = "http://api-uat.example";

    public static final String testbedCTFAddress = "https://api-dev.example";
    public static final String testbedITWAddress = "https://api-uat.example";
    public static final String ProAddress = "https://api-prod.example";

    /**
     * An empty string means no host is chosen yet; getHost replaces it with defaultHost() on first
     * read.
     */
    protected static String baseAddress = "";
    protected static Retrofit retrofit = null;
    protected static NetworkService service = null;

    public static String getHost()
    {
        if (baseAddress.equals(""))
            baseAddress = defaultHost();
        return  baseAddress;
    }

    /**
     * The two literals compared below never match, so this always returns ProAddress.
     */
    public static String defaultHost()
    {
        //测试机
        if ("pro".equals("uat"))
        {
            return testbedITWAddress;
        }
        //生产环境服务器
        return ProAddress;
    }

    public static void setHost(Context c, String addr)
    {
        baseAddress = addr;
        retrofit = null;
        service = null;
        SharedPreference.setServerAddr(c, addr);
    }

    public static NetworkService get()
    {
        if (retrofit == null || service == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(getHost() + "/api/")
                    .client(HTTP.Client())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            service = retrofit.create(NetworkService.class);
        }

        return service;
    }

    public static Retrofit getRetrofit()
    {
        // Builds only the Retrofit object; service stays as it is until get() finds it null.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(getHost() + "/api/")
                    .client(HTTP.Client())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

    public static void setRetrofit(Retrofit tmp)
    {
        // Only retrofit is swapped; while service is non-null, get() keeps returning the service
        // built earlier.
        retrofit = tmp;
    }
}
