package cn.evmerix.data.data.provider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Keeps the calls a repository started, so that onDestroy can cancel those still running.
 */
public class BaseRepository {
    private final List<Call<?>> mApiCalls = new ArrayList<>();

    protected void addApiCall(Call<?> call) {
        mApiCalls.add(call);
    }

    public void onDestroy() {
        for (Call<?> call : mApiCalls) {
            call.cancel();
        }
        mApiCalls.clear();
    }
}
