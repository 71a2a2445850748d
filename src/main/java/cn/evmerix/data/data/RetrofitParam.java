/*
 * Collects request parameters as key/value string pairs in one list and turns them into a map. A
 * caller gets a Builder from newBuilder(), chains calls that append to this instance's
 * mParamsList, then calls build() to copy the list into an insertion-ordered map. Numeric
 * overloads skip the sentinel -1, and the string overload skips empty values, so optional fields
 * can be passed without checks. sign() sorts the same list in place and hashes it into an
 * uppercase MD5 string.
 */
package cn.evmerix.data.data;

import cn.evmerix.base.util.MD5Util;
import cn.evmerix.base.util.StringUtils;
import cn.evmerix.data.data.provider.user.AccountRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RetrofitParam {
    /**
     * Sentinel meaning "not set". Each numeric addParam overload drops a value equal to -1,
     * compared as -1L, -1.0f or -1.0 through type promotion.
     */
    public static final int Default_Int = -1;
    public static final String Default_String = null;
    /**
     * Shared by every Builder made from this instance, because Builder is an inner class. Two
     * builders from one RetrofitParam add to the same list and build the same map.
     */
    private List<Params> mParamsList = new ArrayList<Params>();

    public Builder newBuilder() {
        return new Builder();
    }

    /**
     * Sorts the pairs by key and joins them as &key=value. It then appends a sign_key pair, drops
     * the leading & with substring(1), and returns the MD5 of that text in upper case. The sort
     * happens in place, so any later getMap also sees the sorted order.
     */
    private String sign() {
        Collections.sort(mParamsList, new Comparator<Params>() {
            @Override
            public int compare(Params lhs, Params rhs) {
                // Keys must be non-empty, because charAt(0) throws on an empty key. Comparison
                // uses UTF-16 char values. For limit against page, 'l' - 'p' = -4, so limit sorts
                // first.
                int diff = lhs.key.charAt(0) - rhs.key.charAt(0);
                if (diff != 0) {
                    return diff;
                } else {
                    diff = 0;
                    int lh = lhs.key.length();
                    int rh = rhs.key.length();
                    for (int i = 1; i < Math.min(lh, rh); i++) {
                        diff = lhs.key.charAt(i) - rhs.key.charAt(i);
                        if (diff != 0) {
                            return diff;
                        }
                    }
                    // Reached only when every shared-prefix char matches. The shorter key then
                    // sorts first: id against ids gives 2 - 3 = -1.
                    if (diff == 0) {
                        diff = lh - rh;
                    }
                    return diff;
                }
            }
        });
        StringBuilder sb = new StringBuilder();
        for (Params params : mParamsList) {
            sb.append("&")
                    .append(params.key)
                    .append("=")
                    .append(params.value);
        }
        return MD5Util.md5(sb.append("&")
                .append("sign_key")
                .append("=")
                .append("").substring(1)).toUpperCase();
    }

    private Map<String, String> getMap() {
        // A repeated key keeps its first position but takes the last value added.
        Map<String, String> map = new LinkedHashMap<>();
        for (Params params : mParamsList) {
            map.put(params.key, params.value);
        }
        return map;
    }

    private class Params {
        String key;
        String value;
    }

    /**
     * Every method appends straight to the enclosing mParamsList and returns this for chaining.
     * The builder holds no state of its own.
     */
    public class Builder {

        /**
         * Unlike addParam, page and limit are added even when the value is -1.
         */
        public Builder setPageNo(int pageNo) {
            Params params = new Params();
            params.key = "page";
            params.value = String.valueOf(pageNo);
            mParamsList.add(params);
            return this;
        }

        public Builder setPageSize(int pageSize) {
            Params params = new Params();
            params.key = "limit";
            params.value = String.valueOf(pageSize);
            mParamsList.add(params);
            return this;
        }

        @Deprecated
        public Builder addToken() {
            // When the user is not logged in, no token pair is added at all.
            if (!AccountRepository.isLogin()) {
                return this;
            }
            Params params = new Params();
            params.key = "token";
            params.value = AccountRepository.getToken();
            mParamsList.add(params);
            return this;
        }

        public Builder addParam(String key, String value) {
            // Values that StringUtils.isEmpty reports as empty are left out, so the key is absent
            // from the map.
            if (StringUtils.isEmpty(value)) {
                return this;
            }
            Params params = new Params();
            params.key = key;
            params.value = value;
            mParamsList.add(params);
            return this;
        }

        public Builder addParam(String key, int value) {
            if (value == Default_Int) {
                return this;
            }
            Params params = new Params();
            params.key = key;
            params.value = String.valueOf(value);
            mParamsList.add(params);
            return this;
        }


        public Builder addParam(String key, float value) {
            // The int constant widens to -1.0f, so only exactly -1.0f is dropped. Other negative
            // values pass through.
            if (value == Default_Int) {
                return this;
            }
            Params params = new Params();
            params.key = key;
            params.value = String.valueOf(value);
            mParamsList.add(params);
            return this;
        }

        public Builder addParam(String key, long value) {
            if (value == Default_Int) {
                return this;
            }
            Params params = new Params();
            params.key = key;
            params.value = String.valueOf(value);
            mParamsList.add(params);
            return this;
        }

        public Builder addParam(String key, double value) {
            if (value == Default_Int) {
                return this;
            }
            Params params = new Params();
            params.key = key;
            params.value = String.valueOf(value);
            mParamsList.add(params);
            return this;
        }


        /**
         * No sentinel here, so both true and false are always added.
         */
        public Builder addParam(String key, boolean value) {
            Params params = new Params();
            params.key = key;
            params.value = String.valueOf(value);
            mParamsList.add(params);
            return this;
        }


        /**
         * Returns a fresh map on each call. Pairs added after build() appear in the map from the
         * next call.
         */
        public Map<String, String> build() {
            return getMap();
        }

    }

}
