/*
 * Builds request parameters for account, address, region, SMS code, coupon, notification, sharing
 * and about-page endpoints, and sends each request asynchronously through the RetrofitApi
 * singleton. Every method follows the same steps: fill a map with RetrofitParam's builder, get a
 * Call from getData or postData for an endpoint path, register it with addApiCall from
 * BaseRepository, then enqueue it. The callback parses the response into the given bean class,
 * either one object or a list, and reports to the caller. Only register, loginByPhone and
 * refreshToken put their own callback in between; it writes the returned token, and for register
 * the user as well, to AccountRepository before passing success on. No method depends on another
 * having run first.
 */
package cn.evmerix.data.data.provider.user;

import cn.evmerix.data.data.RetrofitParam;
import cn.evmerix.data.data.RetrofitParam.Builder;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.bean.ShareCodeBean;
import cn.evmerix.data.data.bean.index.ShareGoodsBean;
import cn.evmerix.data.data.bean.user.AboutUsBean;
import cn.evmerix.data.data.bean.user.AccountRecordBean;
import cn.evmerix.data.data.bean.user.AddressBean;
import cn.evmerix.data.data.bean.user.CouponBean;
import cn.evmerix.data.data.bean.user.InviteBean;
import cn.evmerix.data.data.bean.user.LoginThirdBean;
import cn.evmerix.data.data.bean.user.LowerLevelRecordBean;
import cn.evmerix.data.data.bean.user.MessageListBean;
import cn.evmerix.data.data.bean.user.MessageUserCenterBean;
import cn.evmerix.data.data.bean.user.RegionBean;
import cn.evmerix.data.data.bean.user.TokenBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.provider.BaseRepository;
import cn.evmerix.data.data.provider.commision.CommisionBean;
import cn.evmerix.data.data.provider.user.postBean.UserEditBean;
import cn.evmerix.data.http.api.RetrofitApi;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.callBack.ApiCallBack;
import cn.evmerix.data.http.callBack.ApiListCallBack;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Declares no fields. Every Call it creates is handed to addApiCall before enqueue, so whatever
 * BaseRepository does with registered calls applies to every request started here.
 */
public class UserRepository extends BaseRepository {

    /**
     * Posts mobile, password, vcode and nickname to user/register and parses the reply as a
     * UserBean. The wrapping callback stores the session before the caller hears of success.
     * Errors and completion are forwarded unchanged, so on failure nothing is saved.
     */
    public void register(String phone, String password, String code, String nickName, final DataCallBack<UserBean> callBack) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("mobile", phone);
        builder.addParam("password", password);
        builder.addParam("vcode", code);
        builder.addParam("nickname", nickName);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("user/register", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<UserBean>(UserBean.class, new DataCallBack<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                // The token and the user are saved before callBack.onSuccess runs, so a success
                // handler that reads AccountRepository already sees the new account. Moving the
                // forward above these lines would break that.
                AccountRepository.saveToken(userBean.token);
                AccountRepository.saveUser(userBean);
                callBack.onSuccess(userBean);
            }

            @Override
            public void onError(ApiErrorBean msg) {
                callBack.onError(msg);
            }

            @Override
            public void onComplete() {
                callBack.onComplete();
            }
        }));
    }

    /**
     * Unlike register, this parses the reply as a TokenBean, so only the token is stored. The
     * caller receives a fixed message string instead of any user data; getUserInfo is the method
     * here that fetches the user.
     */
    public void loginByPhone(String phone, String password, final DataCallBack<String> callBack) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("mobile", phone);
        builder.addParam("password", password);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("user/login", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<TokenBean>(TokenBean.class, new DataCallBack<TokenBean>() {
            @Override
            public void onSuccess(TokenBean token) {
                AccountRepository.saveToken(token.token);
                callBack.onSuccess("登录成功");
            }

            @Override
            public void onError(ApiErrorBean msg) {
                callBack.onError(msg);
            }

            @Override
            public void onComplete() {
                callBack.onComplete();
            }
        }));
    }

    /**
     * Sends a GET to user/refreshToken with only what RetrofitParam's builder adds by itself. The
     * returned token replaces the stored one through AccountRepository.saveToken, then the caller
     * gets a fixed English message rather than the token.
     */
    public void refreshToken(final DataCallBack<String> callBack) {
        Builder builder = new RetrofitParam().newBuilder();
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("user/refreshToken", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<TokenBean>(TokenBean.class, new DataCallBack<TokenBean>() {
            @Override
            public void onSuccess(TokenBean token) {
                AccountRepository.saveToken(token.token);
                callBack.onSuccess("refresh token successful");
            }

            @Override
            public void onError(ApiErrorBean msg) {
                callBack.onError(msg);
            }

            @Override
            public void onComplete() {
                callBack.onComplete();
            }
        }));
    }

    /**
     * ApiListCallBack parses the reply into a list of AddressBean and hands it to the
     * DataListCallBack. No parameters are added by this method.
     */
    public void getAddressList(final DataListCallBack<AddressBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("user/addresses", map);
        addApiCall(call);
        call.enqueue(new ApiListCallBack<AddressBean>(AddressBean.class, back));
    }

    /**
     * Posts a new address to user/saveAddress. regin is sent as region_value and defualt as the
     * int is_default. setDefaultAddress sends 1 in that field to make an address the default.
     */
    public void addAddress(String person, String regin, String detail, String phone, int defualt, final DataCallBack<AddressBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("name", person);
        builder.addParam("region_value", regin);
        builder.addParam("address", detail);
        builder.addParam("mobile", phone);
        builder.addParam("is_default", defualt);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("user/saveAddress", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<AddressBean>(AddressBean.class, back));
    }

    /**
     * Sends the same fields as addAddress plus id, but to user/updateAddress, so the id picks
     * which stored address is changed.
     */
    public void editAddress(int addressId, String person, String regin, String detail, String phone, int defualt, final DataCallBack<AddressBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("id", addressId);
        builder.addParam("name", person);
        builder.addParam("region_value", regin);
        builder.addParam("address", detail);
        builder.addParam("mobile", phone);
        builder.addParam("is_default", defualt);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("user/updateAddress", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<AddressBean>(AddressBean.class, back));
    }

    /**
     * Uses the same endpoint as editAddress but sends only id and is_default, which is fixed at 1.
     * Name, region, address and mobile are left out of the request entirely.
     */
    public void setDefaultAddress(int addressId, final DataCallBack<AddressBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("id", addressId);
        builder.addParam("is_default", 1);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("user/updateAddress", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(AddressBean.class, back));
    }

    /**
     * Only the id is posted. A successful reply is parsed as a CommonSuccessBean rather than the
     * removed address.
     */
    public void deleteAddress(int addressId, final DataCallBack<CommonSuccessBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("id", addressId);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("user/deleteAddress", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CommonSuccessBean.class, back));
    }

    /**
     * Unlike register, the fetched UserBean is not written to AccountRepository; it goes only to
     * the caller's callback.
     */
    public void getUserInfo(final DataCallBack<UserBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("user/index", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<UserBean>(UserBean.class, back));
    }

    /**
     * Copies eight fields of UserEditBean into the form for user/save, with isShowAll sent as
     * is_show_all. Every field is added no matter what value it holds, so the caller should fill
     * the whole bean, not only the changed fields.
     */
    public void editUserInfo(UserEditBean bean, final DataCallBack<CommonSuccessBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("avatar", bean.avatar);
        builder.addParam("gender", bean.gender);
        builder.addParam("birthday", bean.birthday);
        builder.addParam("mobile", bean.mobile);
        builder.addParam("qq", bean.qq);
        builder.addParam("brief", bean.brief);
        builder.addParam("nickname", bean.nickname);
        builder.addParam("is_show_all", bean.isShowAll);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("user/save", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<CommonSuccessBean>(CommonSuccessBean.class, back));
    }

    /**
     * parentId is sent as parent_id to region/index, and the reply is parsed as a list of
     * RegionBean.
     */
    public void getRegion(int parentId, final DataListCallBack<RegionBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("parent_id", parentId);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("region/index", map);
        addApiCall(call);
        call.enqueue(new ApiListCallBack<>(RegionBean.class, back));
    }

    /**
     * The three SMS code methods post to sms/vcode with the same mobile field and differ only in
     * the type value. This one sends register.
     */
    public void getRegisterSmsCode(String phone, final DataCallBack<CommonSuccessBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("type", "register");
        builder.addParam("mobile", phone);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("sms/vcode", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CommonSuccessBean.class, back));
    }

    /**
     * Same request as getRegisterSmsCode except that type is resetPassword.
     */
    public void getFindPassWordSmsCode(String phone, final DataCallBack<CommonSuccessBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("type", "resetPassword");
        builder.addParam("mobile", phone);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("sms/vcode", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CommonSuccessBean.class, back));
    }

    /**
     * Same request as getRegisterSmsCode except that type is account.
     */
    public void getThirdPartyLoginSmsCode(String phone, final DataCallBack<CommonSuccessBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("type", "account");
        builder.addParam("mobile", phone);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("sms/vcode", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CommonSuccessBean.class, back));
    }

    /**
     * No check here that password and passwordConfirmation match; both go to user/resetPassword
     * unchanged as password and password_confirmation, together with mobile and vcode.
     */
    public void findPassword(String phone, String code, String password, String passwordConfirmation, final DataCallBack<CommonSuccessBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("mobile", phone);
        builder.addParam("vcode", code);
        builder.addParam("password", password);
        builder.addParam("password_confirmation", passwordConfirmation);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("user/resetPassword", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CommonSuccessBean.class, back));
    }

    /**
     * Posts the profile fields to user/account and parses the reply as a LoginThirdBean. Unlike
     * loginByPhone, nothing is saved to AccountRepository here; the caller gets the bean and
     * decides what to store.
     */
    public void loginByThird(String unionid, String gender, String city, String province, String country, String type, String avatar, String nickName, final DataCallBack<LoginThirdBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("unionid", unionid);
        builder.addParam("gender", gender);
        builder.addParam("city", city);
        builder.addParam("province", province);
        builder.addParam("country", country);
        builder.addParam("type", type);
        builder.addParam("avatar", avatar);
        builder.addParam("nickname", nickName);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("user/account", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack(LoginThirdBean.class, back));
    }

    /**
     * Posts account_id, vcode and mobile to user/bind. The returned TokenBean is passed to the
     * caller as is and is not saved, unlike the token in loginByPhone.
     */
    public void bindPhone(String account_id, String mobile, String vcode, final DataCallBack<TokenBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("account_id", account_id);
        builder.addParam("vcode", vcode);
        builder.addParam("mobile", mobile);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("user/bind", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack(TokenBean.class, back));
    }

    /**
     * Sends type level together with the page number and size set through the builder. The reply
     * from user/pointRecord is parsed as a list of AccountRecordBean.
     */
    public void accountRecordList(int pageNum, int pageSize, final DataListCallBack<AccountRecordBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("type", "level");
        builder.setPageNo(pageNum);
        builder.setPageSize(pageSize);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("user/pointRecord", map);
        addApiCall(call);
        call.enqueue(new ApiListCallBack<>(AccountRecordBean.class, back));
    }

    /**
     * Pages through user/levelPointRecord. This is the only paged method that sends no type, and
     * its rows are parsed as CommisionBean from the commision package.
     */
    public void levelPointRecordList(int pageNum, int pageSize, final DataListCallBack<CommisionBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.setPageNo(pageNum);
        builder.setPageSize(pageSize);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("user/levelPointRecord", map);
        addApiCall(call);
        call.enqueue(new ApiListCallBack<>(CommisionBean.class, back));
    }

    /**
     * Same parameters as accountRecordList, including type level, but read from
     * user/invitedConsumedRecord as LowerLevelRecordBean rows.
     */
    public void lowerLevelRecordList(int pageNum, int pageSize, final DataListCallBack<LowerLevelRecordBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("type", "level");
        builder.setPageNo(pageNum);
        builder.setPageSize(pageSize);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("user/invitedConsumedRecord", map);
        addApiCall(call);
        call.enqueue(new ApiListCallBack<>(LowerLevelRecordBean.class, back));
    }

    /**
     * A parameterless GET to user/sharer, parsed as a single InviteBean.
     */
    public void inviteAwardMessage(final DataCallBack<InviteBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("user/sharer", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(InviteBean.class, back));
    }

    /**
     * A parameterless GET to user/share, parsed as a single ShareCodeBean.
     */
    public void distributionCode(final DataCallBack<ShareCodeBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("user/share", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(ShareCodeBean.class, back));
    }

    /**
     * notUsed picks the type sent to coupon/my: true sends can and false sends no_can.
     * getPossibleCouponList calls the same endpoint with can plus filters.
     */
    public void getCouponList(boolean notUsed, final DataListCallBack<CouponBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("type", notUsed ? "can" : "no_can");
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("coupon/my", map);
        addApiCall(call);
        call.enqueue(new ApiListCallBack<>(CouponBean.class, back));
    }

    /**
     * Pages through comment/my, parsing each row as a ShareGoodsBean.
     */
    public void myShareList(int pageNum, int pageSize, final DataListCallBack<ShareGoodsBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.setPageNo(pageNum);
        builder.setPageSize(pageSize);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("comment/my", map);
        addApiCall(call);
        call.enqueue(new ApiListCallBack<>(ShareGoodsBean.class, back));
    }

    /**
     * The three message list methods page through notification/list and differ only in type. This
     * one sends system.
     */
    public void systemMessageList(int pageNum, int pageSize, final DataListCallBack<MessageListBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.setPageNo(pageNum);
        builder.setPageSize(pageSize);
        builder.addParam("type", "system");
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("notification/list", map);
        addApiCall(call);
        call.enqueue(new ApiListCallBack<>(MessageListBean.class, back));
    }

    /**
     * Same as systemMessageList except that type is trade.
     */
    public void orderMessageList(int pageNum, int pageSize, final DataListCallBack<MessageListBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.setPageNo(pageNum);
        builder.setPageSize(pageSize);
        builder.addParam("type", "trade");
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("notification/list", map);
        addApiCall(call);
        call.enqueue(new ApiListCallBack<>(MessageListBean.class, back));
    }

    /**
     * Same as systemMessageList except that type is custom.
     */
    public void customMessageList(int pageNum, int pageSize, final DataListCallBack<MessageListBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.setPageNo(pageNum);
        builder.setPageSize(pageSize);
        builder.addParam("type", "custom");
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("notification/list", map);
        addApiCall(call);
        call.enqueue(new ApiListCallBack<>(MessageListBean.class, back));
    }

    /**
     * Reads notification/types as one MessageUserCenterBean rather than a list, so the callback is
     * a DataCallBack, not a DataListCallBack.
     */
    public void centralityMessList(DataCallBack<MessageUserCenterBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("notification/types", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(MessageUserCenterBean.class, back));
    }

    /**
     * publishTime is sent under the key created_at, alongside type.
     */
    public void markMessagesRead(String publishTime, String type, final DataCallBack<CommonSuccessBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("created_at", publishTime);
        builder.addParam("type", type);
        Map<String, String> map = builder.build();

        // This marks messages read by created_at and type. markMessageReadById hits the same
        // endpoint but sends an id instead.
        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("notification/markAsRead", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CommonSuccessBean.class, back));
    }

    /**
     * messageId is a String here, while the address ids in this class are ints.
     */
    public void markMessageReadById(String messageId, final DataCallBack<CommonSuccessBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("id", messageId);
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().postData("notification/markAsRead", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(CommonSuccessBean.class, back));
    }

    /**
     * Asks coupon/my for usable coupons (type can), filtered by need_point and by the item ids.
     * The list goes through the same ApiListCallBack path as getCouponList.
     */
    public void getPossibleCouponList(int needPoint, List<Integer> itemIds, final DataListCallBack<CouponBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        builder.addParam("type", "can");
        builder.addParam("need_point", needPoint);

        // A null or empty itemIds list adds no item keys, so the request then carries only type
        // and need_point.
        if (itemIds != null && itemIds.size() > 0) {
            for (int i = 0; i < itemIds.size(); i++) {
                // Each id gets its own indexed key, because a Map<String, String> keeps one value
                // per key and a shared key would keep only the last id. For example, itemIds [7,
                // 9] give items_id[0]=7 and items_id[1]=9.
                builder.addParam(String.format("items_id[%d]", i), String.valueOf(itemIds.get(i)));
            }
        }

        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("coupon/my", map);
        addApiCall(call);
        call.enqueue(new ApiListCallBack<>(CouponBean.class, back));
    }

    /**
     * A parameterless GET to article/about, parsed as one AboutUsBean.
     */
    public void aboutUs(DataCallBack<AboutUsBean> back) {
        Builder builder = new RetrofitParam().newBuilder();
        Map<String, String> map = builder.build();

        Call<ApiResponseBean<JsonObject>> call = RetrofitApi.getInstance().getData("article/about", map);
        addApiCall(call);
        call.enqueue(new ApiCallBack<>(AboutUsBean.class, back));
    }

}
