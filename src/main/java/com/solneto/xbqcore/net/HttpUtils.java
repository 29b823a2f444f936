/*
 * Builds one shared Retrofit client from the base_url string, with Gson for bodies and a call
 * adapter that turns each service method into a blocking call. That call returns DataResponse
 * directly, so callers must be on a background thread. It needs PublicUtils.init to have run.
 */
package com.solneto.xbqcore.net;

import com.solneto.xbqcore.R;
import com.solneto.xbqcore.utils.PublicUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtils {

    /**
     * Created lazily on the first getService call and reused for every later service.
     */
    private static Retrofit retrofit;

    /**
     * 服务接口直接返回 DataResponse：调用在当前（后台）线程同步执行，网络错误作为失败返回
     */
    private static final CallAdapter.Factory SYNC_CALL_ADAPTER = new CallAdapter.Factory() {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            return new CallAdapter<DataResponse<?>, DataResponse<?>>() {
                @Override
                public Type responseType() {
                    // Returns the method's full return type, e.g. DataResponse<LoginVO>, so Gson
                    // parses the whole body into it.
                    return returnType;
                }

                @Override
                public DataResponse<?> adapt(Call<DataResponse<?>> call) {
                    try {
                        // execute() blocks the current thread until the reply arrives.
                        return call.execute().body();
                    } catch (IOException e) {
                        // A new response keeps success at its default false, so callers treat an
                        // I/O error like a failure reported by the server and show its message.
                        DataResponse<?> response = new DataResponse<>();
                        response.message = e.getMessage();
                        return response;
                    }
                }
            };
        }
    };

    /**
     * synchronized so two threads calling first at the same time build only one client.
     */
    public static synchronized <T> T getService(Class<T> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(PublicUtils.context.getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(SYNC_CALL_ADAPTER)
                    .build();
        }
        return retrofit.create(service);
    }
}
