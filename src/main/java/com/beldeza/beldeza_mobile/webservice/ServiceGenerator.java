package com.beldeza.beldeza_mobile.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beldeza.beldeza_mobile.R;

import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Shared Retrofit clients for the app's service and the TV guide service. Their base URLs are the
 * settings service_base_url and tv_guide_base_url. Every callback runs on the main thread.
 */
public class ServiceGenerator {

    /**
     * One call per collection. Each answers a JSON array of the model's objects.
     */
    public interface ServiceClient {
        @GET("channels")
        Call<ResponseBody> getChannels();

        @GET("packages")
        Call<ResponseBody> getPackages();

        @GET("vods")
        Call<ResponseBody> getVods();

        @GET("svods")
        Call<ResponseBody> getSvods();
    }

    public interface TvGuideClient {
        /**
         * One channel's programmes of one day; date is yyyyMMdd.
         */
        @GET("schedule")
        Call<ResponseBody> getSchedule(@Query("api_key") String apiKey, @Query("channel") String tvGuideId, @Query("date") String date);
    }

    private static String sServiceBaseUrl;
    private static String sTvGuideBaseUrl;

    private static ServiceClient sSharedClient;
    private static TvGuideClient sSharedTvGuideClient;

    /**
     * Reads the base URLs from the settings. MainApplication calls it when the app starts.
     */
    public static void init(Context context) {
        sServiceBaseUrl = context.getString(R.string.service_base_url);
        sTvGuideBaseUrl = context.getString(R.string.tv_guide_base_url);
    }

    public static synchronized ServiceClient getSharedClient() {
        if (sSharedClient == null) {
            sSharedClient = createService(sServiceBaseUrl, ServiceClient.class);
        }
        return sSharedClient;
    }

    public static synchronized TvGuideClient getSharedTvGuideClient() {
        if (sSharedTvGuideClient == null) {
            sSharedTvGuideClient = createService(sTvGuideBaseUrl, TvGuideClient.class);
        }
        return sSharedTvGuideClient;
    }

    private static <S> S createService(String baseUrl, Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
        return retrofit.create(serviceClass);
    }
}
