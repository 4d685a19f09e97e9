/*
 * Wraps the backend's user record as a typed object: getters and setters read and write named
 * fields, and the async methods send changes to the server and report back through Callback's
 * success or failure. Most editors follow one pattern: keep the old value, put the new one
 * locally, save in the background, and put the old value back if the save fails, so the local
 * object matches the server after either outcome. Static methods cover sign-up, login, user
 * queries and cloud-function calls, and several assert that someone is logged in through
 * current(). The gold and follow counters are changed locally before the request and undone on
 * error.
 */
package com.garderex.peach.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FollowCallback;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.SignUpCallback;
import com.avos.avoscloud.UpdatePasswordCallback;

import android.content.Context;
import android.content.SharedPreferences;

import com.garderex.peach.common.Config;
import com.garderex.peach.common.PeachApplication;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * User类，注册|账户等
 */
public class User extends AVUser{
    /**
     * Role value with the same text as the literal that isAnchor() compares the "role" field
     * against.
     */
    public static final String USER_ROLE_ANCHOR = "anchor";

    public static final String PROMOTE_CODE_VIP = "vip";

    public static final int USER_LEVEL_POOR = 0;
    public static final int USER_LEVEL_VIP1 = 100;
    public static final int USER_LEVEL_VIP2 = 110;
    public static final int USER_LEVEL_VIP3 = 120;

    public static final String LIVE_PHOTO_URL = "livePhotoUrl";

    /**
     * Field names shared by the getters, the follow counters and the followee query, so each key
     * is spelled in one place.
     */
    public static final class COLUME {
        public static final String FOLLOWER_COUNT = "followerCount";
        public static final String FOLLOWEE_COUNT = "followeeCount";
        /**
         * Field of a followee record that points at the followed user; hasFollow() both filters
         * and includes on it.
         */
        public static final String FOLLOWEE = "followee";

        public static final String PROMOTE_CODE = "promoteCode";
    }

    /**
     * Android finds parcel unpacking through this static CREATOR field; it hands the work to
     * AVObjectCreator.instance, which pairs with the User(Parcel) constructor below.
     */
    public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

    /**
     * Returns the signed-in user typed as User, or null when nobody is logged in, which isLogin()
     * relies on.
     */
    public static User current() {
        return AVUser.getCurrentUser(User.class);
    }


    public static boolean isLogin() {
        return User.current() != null;
    }

    @Override
    public boolean isAnonymous() {
        // A missing username counts as anonymous; otherwise only names starting with "anonymous_"
        // do, so an ordinary name like "anna" gives false.
        return getUsername() == null ? true : getUsername().startsWith("anonymous_");
    }

    private String getRole() {
        return getString("role");
    }

    public boolean isAnchor() {
        // A null or any other role gives false.
        return "anchor".equals(getRole());
    }

    public String getNickname() {
        return getString("nickname");
    }

    public String getImgUrl() {
        return getString("imgUrl");
    }

    public int getLevel() { return getInt("level"); }

    public int getGold() {
        return getInt("gold");
    }

    public List<String> getLivePhotoUrls() {
        return getList(LIVE_PHOTO_URL);
    }

    public void setLivePhotoUrl(List<String> urls) {
        put(LIVE_PHOTO_URL, urls);
    }

    public String getHobby() {
        return getString("hobby");
    }

    public void setHobby(String hobby) {
        put("hobby", hobby);
    }

    public String getSignature() {
        return getString("signature");
    }

    public void setSignature(String signature) {
        put("signature", signature);
    }

    public String getVerifyImgUrl() {
        return getString("verifyImgUrl");
    }

    public String getGender() {
        return getString("gender");
    }

    public void setGender(String gender) {
        put("gender", gender);
    }

    public String getBirthday() {
        return getString("birthday");
    }

    public void setBirthday(String birthday) {
        put("birthday", birthday);
    }

    public String getLivePlace() {
        return getString("livePlace");
    }

    public void setLivePlace(String livePlace) {
        put("livePlace", livePlace);
    }

    public String getNativePlace() {
        return getString("nativePlace");
    }

    public void setNativePlace(String nativePlace) {
        put("nativePlace", nativePlace);
    }

    public String getRealname() {
        return getString("realname");
    }

    public void setRealname(String realname) {
        put("realname", realname);
    }

    /**
     * Kept in step with follow() and unFollow(), which change the followee count locally before
     * the server answers.
     */
    public int getFollowerCount() {
        return getInt(COLUME.FOLLOWER_COUNT);
    }

    public int getFolloweeCount() {
        return getInt(COLUME.FOLLOWEE_COUNT);
    }


    public int getIndex() { return getInt("index"); }

    /**
     * 邀请码列表
     * @return
     */
    public List getPromoteCode() {
        return getList(COLUME.PROMOTE_CODE);
    }

    /**
     * True only for a non-null, non-empty list; null and empty both mean no code.
     */
    public boolean hasPromoteCode() {
        return (getPromoteCode() != null && getPromoteCode().size() > 0);
    }

    /**
     * 领取金币
     * @param number
     * @param callback
     */
    public void incrementGold(final int number, final Callback<User> callback) {
        // Fails fast with an AssertionFailedError when nobody is logged in, before any local
        // change is made.
        Assert.assertNotNull(current());
        // Raises the local gold at once; the server-side change is left to the "setGold" cloud
        // function, which gets the same amount, and this object itself is not saved here.
        increment("gold", number);
        Map<String, Object> map = new HashMap<>();
        map.put("amount", number);
        AVCloud.callFunctionInBackground("setGold", map, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    // Success carries null rather than the user; callers read getGold() for the
                    // new value.
                    callback.success(null);
                } else {
                    // Undoes the local increment, e.g. gold 50 with number 10 went to 60 and comes
                    // back to 50.
                    increment("gold", -number);
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 踢下线检查
     * @param callback
     */
    public void checkStatus(final Callback<User> callback) {
        // Reloads this user's fields from the server before checking the status.
        fetchInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if (e == null) {
                    // A "dead" status is reported as failure code 999 with the kicked-offline
                    // message, apart from request errors, which keep the server's own code.
                    if ("dead".equals(avObject.getString("status"))) {
                        callback.failure(999, "被踢下线");
                    } else {
                        callback.success(null);
                    }
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 修改用户名
     * @param username
     * @param callback
     */
    public void setUsername(String username, final Callback<User> callback) {
        Assert.assertNotNull(username);
        // Old name kept so it can be restored if the save fails.
        final String temp = getUsername();
        // Calls the one-argument setUsername inherited from AVUser, not this method, so there is
        // no recursion.
        setUsername(username);
        saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    callback.success(User.this);
                } else {
                    // Restores the old name by writing the "username" field directly.
                    put("username", temp);
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * No local field is changed here, so nothing needs undoing when the update fails.
     */
    public void setPassword(String oldPassword, String newPassword, final Callback<User> callback) {
        Assert.assertNotNull(oldPassword);
        Assert.assertNotNull(newPassword);
        updatePasswordInBackground(oldPassword, newPassword, new UpdatePasswordCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    callback.success(User.this);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 修改昵称
     * @param nickname
     * @param callback
     */
    public void setNickname(String nickname, final Callback<User> callback) {
        Assert.assertNotNull(nickname);
        // Kept so the previous nickname can be restored when the save fails.
        final String temp = getNickname();
        put("nickname", nickname);
        saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    callback.success(User.this);
                } else {
                    put("nickname", temp);
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Copies every entry of map onto this object and saves them in one request; unlike the
     * single-field setters, a failed save leaves the new values on the local object.
     */
    public void setBatch(Map<String, Object> map, final Callback<User> callback) {
        Assert.assertNotNull(map);
        // Keys go in as given, so a key naming an existing field overwrites it, e.g. {"hobby":
        // "chess"} replaces the hobby.
        for (String key : map.keySet()) {
            put(key, map.get(key));
        }
        saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    callback.success(User.this);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 修改头像
     * @param imgUrl
     * @param callback
     */
    public void setImgUrl(String imgUrl, final Callback<User> callback) {
        Assert.assertNotNull(imgUrl);
        // The previous avatar URL, put back if the save fails.
        final String temp = getImgUrl();
        put("imgUrl", imgUrl);
        saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    callback.success(User.this);
                } else {
                    put("imgUrl", temp);
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }


    /**
     * Stores both coordinates as one geo point under "location" and saves, restoring the previous
     * point on failure.
     */
    public void setLocation(double latitude, double longitude, final Callback<User> callback) {
        AVGeoPoint point = new AVGeoPoint(latitude, longitude);
        final AVGeoPoint temp = getAVGeoPoint("location");
        put("location", point);
        saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    callback.success(User.this);
                } else {
                    put("location", temp);
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }


    /**
     * 设置真实信息
     * @param realname
     * @param livePlace
     * @param nativePlace
     * @param callback
     */
    public void modifySelfIntroduce(String realname, String livePlace, String nativePlace, final Callback callback) {
        // The three setters only change local fields; nothing reaches the server until the save
        // below, and a failed save leaves the new values in place.
        setRealname(realname);
        setLivePlace(livePlace);
        setNativePlace(nativePlace);
        saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    // Success carries null, not the user.
                    callback.success(null);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 注册
     * @param username
     * @param password
     * @param channel
     * @param callback
     */
    public static void signup(final String username, final String password, String channel, final Callback<User> callback) {
        Assert.assertNotNull(username);
        Assert.assertNotNull(password);
        Assert.assertNotNull(channel);
        // A fresh, unsaved object; signUpInBackground creates the server record, and on success
        // this same instance is handed to the callback.
        final User user = new User();
        user.setUsername(username);
        user.setPassword(password);
        // The nickname starts out equal to the username, so getNickname() has a value before the
        // user sets one; channel is stored as given.
        user.put("nickname", username);
        user.put("channel", channel);
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    callback.success(user);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 登录
     * @param username
     * @param password
     * @param callback
     */
    public static void login(String username, String password, final Callback<User> callback) {
        Assert.assertNotNull(username);
        Assert.assertNotNull(password);
        // Passing User.class makes the logged-in user arrive as a User; a null user is treated as
        // failure and its exception supplies the code and message.
        AVUser.logInInBackground(username, password, new LogInCallback<User>() {
            @Override
            public void done(User user, AVException e) {
                if (user != null) {
                    callback.success(user);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        }, User.class);
    }

    /**
     * Logs in through a third-party account; authData must hold "access_token", "expires_at",
     * "snsType" and "userId" as strings, a missing key passes null and a non-string value throws
     * ClassCastException at the cast.
     */
    public static void login(Map<String, Object> authData, final Callback<User> callback) {
        Assert.assertNotNull(authData);
        String access_token = (String) authData.get("access_token");
        String expires_at = (String) authData.get("expires_at");
        String snsType = (String) authData.get("snsType");
        String userId = (String) authData.get("userId");

        AVUser.AVThirdPartyUserAuth auth = new AVUser.AVThirdPartyUserAuth(access_token, expires_at, snsType, userId);
        AVUser.loginWithAuthData(User.class, auth, new LogInCallback<User>() {
            @Override
            public void done(User user, AVException e) {
                if (user != null) {
                    callback.success(user);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }


    /**
     * 登出
     */
    public void logout() {
        // Delegates to AVUser.logOut(), after which current() returns null and isLogin() returns
        // false.
        logOut();
    }

    /**
     * 获得队列
     * @param feed
     * @param callback
     */
    public static void fetch(Feed feed , final Callback<List<User>> callback, Boolean isCachePolicy) {
        Assert.assertNotNull(feed);
        // Map from user objectId to flower count; its keys pick the users and its values set the
        // order.
        final Map<String, Integer> flowers = feed.getFlowers();
        // With no flowers no query is sent and the callback gets an empty list at once.
        if (flowers != null && flowers.size() != 0){
            AVQuery<User> query = AVObject.getQuery(User.class);
            // At most 1000 users come back even if the map holds more ids.
            query.limit(1000);
            query.whereContainedIn("objectId",flowers.keySet());
            // True reads through Config.CACHE_POLICY_CACHE, false goes to the network.
            query.setCachePolicy(isCachePolicy ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);
            query.findInBackground(new FindCallback<User>() {
                @Override
                public void done(List<User> users, AVException e) {
                    if (e == null) {
                        //第一名的位置上排好序;
                        List<User> sortUsers = new LinkedList<User>();
                        int index;
                        // Insertion sort into descending flower count: each user goes before the
                        // first placed user with fewer flowers, else at the end. For A=3, B=5, C=5
                        // in that order: A is placed, B goes before A, C goes after B but before
                        // A, giving B, C, A, so ties keep server order.
                        for (User user : users) {
                            index = sortUsers.size();
                            for (User sortUser : sortUsers){
                                // Both lookups unbox Integer values; every returned id is a key of
                                // flowers because the query filtered on that key set.
                                if (flowers.get(user.getObjectId()) > flowers.get(sortUser.getObjectId())){
                                    // indexOf walks the linked list again to turn the matched
                                    // element into a position.
                                    index = sortUsers.indexOf(sortUser);
                                    break;
                                }
                            }
                            sortUsers.add(index, user);
                        }
                        callback.success(sortUsers);
                    } else {
                        callback.failure(e.getCode(), e.getLocalizedMessage());
                    }
                }
            });
        }else {
            callback.success(new ArrayList<User>());
        }
    }


    /**
     * 获取单个User对象
     * @param id
     * @param callback
     * @param isCachePolicy
     */
    public static void fetch(String id, final Callback<List<User>> callback, boolean isCachePolicy) {
        Assert.assertNotNull(id);
        // Queries the "_User" class directly; limit 1 plus the objectId match yields a list of
        // zero or one users, and an unknown id gives an empty list rather than a failure.
        AVQuery<User> query = new AVQuery<User>("_User");
        query.limit(1);
        query.orderByDescending("createdAt");
        query.whereEqualTo("objectId", id);
        // True reads through Config.CACHE_POLICY_CACHE, false goes to the network.
        query.setCachePolicy(isCachePolicy ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);
        query.findInBackground(new FindCallback<User>() {
            @Override
            public void done(List<User> users, AVException e) {
                if (e == null) {
                    callback.success(users);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 验证邀请码
     * @param promoteCode
     * @param callback
     */
    public static void verifyPromoteCode(int promoteCode, final Callback<List<User>> callback) {
        Assert.assertNotNull(promoteCode);
        // Requires a logged-in user before any query is sent.
        Assert.assertNotNull(current());
        AVQuery<User> query = new AVQuery<>("_User");
        query.limit(1);
        query.orderByDescending("createdAt");
        // A promote code is matched against users' "index" field (see getIndex()), so the list
        // holds the owning user or is empty when no user has that index.
        query.whereEqualTo("index", promoteCode);
        // Always read from the network, so a code is never checked against cached results.
        query.setCachePolicy(Config.CACHE_POLICY_NETWORK);
        query.findInBackground(new FindCallback<User>() {
            @Override
            public void done(List<User> users, AVException e) {
                if (e == null) {
                    callback.success(users);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }


    /**
     * 轮流获取其他用户的昵称
     * @param callback
     */
    public static void liar(final Callback<String> callback) {
        AVQuery<User> query = AVObject.getQuery(User.class);
        // The first 100 users by creation time are skipped and up to 1000 of the rest are fetched,
        // with only the nickname loaded.
        query.skip(100);
        if (User.current() != null) {
            // Excludes users sharing the current user's nickname; with nobody logged in every user
            // is eligible.
            query.whereNotEqualTo("nickname", current().getNickname());
        }
        List<String> selectKeys = new ArrayList<>();
        selectKeys.add("nickname");
        query.selectKeys(selectKeys);
        query.limit(1000);
        query.orderByAscending("createdAt");
        query.setCachePolicy(Config.CACHE_POLICY_CACHE);
        query.findInBackground(new FindCallback<User>() {
            @Override
            public void done(List<User> users, AVException e) {
                if (e == null && users.isEmpty()) {
                    // No other user past the skipped ones: fails as the server's "not found" (101).
                    callback.failure(101, "no other user");
                } else if (e == null) {
                    SharedPreferences sharedPreferences = PeachApplication.getInstance().getApplicationContext().getSharedPreferences("LIAR", Context.MODE_PRIVATE);
                    // The stored position survives restarts in the "LIAR" preferences file, so
                    // successive calls walk through the list.
                    int index = sharedPreferences.getInt("index", 0);
                    index++;
                    // The position advances before use and wraps to 0 past the end: with 3 users a
                    // stored 0 gives 1, and a stored 2 gives 3, which wraps to 0; with one user
                    // every call returns index 0.
                    index = index <= users.size() - 1 ? index : 0;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("index", index);
                    // apply() writes asynchronously, so the next position is recorded without
                    // blocking this callback.
                    editor.apply();
                    User user = users.get(index);
                    callback.success(user.getNickname());
                }else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 查询自己关注的followee中是否有user
     * @param user
     * @param callback
     */
    public void hasFollow(User user, final Callback<Boolean> callback) {
        // Lists the users this user follows, narrowed to the given user; any match means already
        // following.
        AVQuery<User> query = AVUser.followeeQuery(this.getObjectId(), User.class);
        query.whereEqualTo(User.COLUME.FOLLOWEE, user);
        query.setCachePolicy(Config.CACHE_POLICY_NETWORK);
        query.setSkip(0);
        // Up to 12 rows are fetched, but only whether the list is non-empty is used.
        query.setLimit(12);
        query.orderByDescending("createdAt");
        query.include(User.COLUME.FOLLOWEE);
        query.findInBackground(new FindCallback<User>() {
            @Override
            public void done(List<User> list, AVException e) {
                if (e == null) {
                    // A null list counts as not following.
                    callback.success(list != null && list.size() > 0);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 关注
     * @param objectId
     * @param callback
     */
    public void follow(String objectId, final Callback<Boolean> callback) {
        Assert.assertNotNull(objectId);
        // The local followee count is raised before the request and lowered again by one if it
        // fails.
        increment(User.COLUME.FOLLOWEE_COUNT);
        followInBackground(objectId, new FollowCallback() {
            @Override
            public void done(AVObject object, AVException e) {
                if (e == null) {
                    // Only after the follow succeeds is the raised count saved; this save has no
                    // callback, so its outcome is not reported.
                    User.this.saveInBackground();
                    callback.success(true);
                } else {
                    User.this.increment(User.COLUME.FOLLOWEE_COUNT, -1);
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }
    /**
     * 解除关注
     * @param objectId
     * @param callback
     */
    public void unFollow(String objectId, final Callback<Boolean> callback) {
        Assert.assertNotNull(objectId);
        increment(User.COLUME.FOLLOWEE_COUNT, -1);
        unfollowInBackground(objectId, new FollowCallback() {
            @Override
            public void done(AVObject object, AVException e) {
                if (e == null) {
                    User.this.saveInBackground();
                    // Success reports false, the new state after unfollowing, matching follow(),
                    // which reports true.
                    callback.success(false);
                } else {
                    User.this.increment(User.COLUME.FOLLOWEE_COUNT, 1);
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 关注切换
     * @param isFollow
     * @param objectId
     * @param callback
     */
    public void toggleFollow(boolean isFollow, String objectId, Callback<Boolean> callback) {
        Assert.assertNotNull(objectId);
        // isFollow is the current state: true unfollows, false follows, and the callback receives
        // the resulting state.
        if (isFollow) {
            unFollow(objectId, callback);
        }else {
            follow(objectId, callback);
        }
    }

    /**
     * 添加邀请码
     * @param objectId
     * @param promoteCode
     * @param callback
     */
    public static void addPromoteCode(String objectId, PromoteCode promoteCode, Callback callback) {
        Assert.assertNotNull(objectId);
        Assert.assertNotNull(promoteCode);
        // Both arguments go to the "addPromoteCode" cloud function as "toPersonId" and
        // "promoteCode"; the function's own return value is passed to success.
        Map<String, Object> map = new HashMap<>();
        map.put("toPersonId", objectId);
        map.put("promoteCode", promoteCode);
        AVCloud.callFunctionInBackground("addPromoteCode", map, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    callback.success(o);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * 清理邀请码
     * @param objectId
     * @param callback
     */
    public static void clearPromoteCode(String objectId, Callback<Boolean> callback) {
        Assert.assertNotNull(objectId);
        Map<String, Object> map = new HashMap<>();
        map.put("objectId", objectId);
        // The id is sent under "objectId" to the "remotePromoteCode" cloud function; success
        // always reports true.
        AVCloud.callFunctionInBackground("remotePromoteCode", map, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    callback.success(true);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Orders keys of base so that larger mapped values come first; both keys must be present in
     * base, since their values are unboxed.
     */
    static class ValueComparator implements Comparator {
        Map<String, Integer> base;

        public ValueComparator(Map base) {
            this.base = base;
        }
        @Override
        public int compare(Object a, Object b) {
            return base.get(a) >= base.get(b) ? -1 : 1;
        }
    }

    /**
     * Rebuilds a user from a parcel through AVUser's constructor, for use by CREATOR.
     */
    public User(Parcel in) {
        super(in);
    }

    /**
     * No-argument constructor, used by signup() to build a new unsaved user.
     */
    public User() {

    }
}
