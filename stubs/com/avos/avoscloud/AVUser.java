// Stand-in for LeanCloud's AVUser: in-process store, see README.
package com.avos.avoscloud;

import android.os.Parcel;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * A row of _User. Sign-up, log-in (checked password; 202 username taken, 210 wrong password, 211
 * no such user), third-party log-in (the same authData finds the same user), the current user
 * (one instance, refreshed in place by fetch), password change and follow relations, whose
 * followee and follower counts the server keeps.
 */
public class AVUser extends AVObject {
  /**
   * The current user lives only in this field and is cleared by each initialize, so a log-in does
   * not last across app restarts, while LeanCloud stores it on the device and restores it on the
   * next launch.
   */
  private static volatile AVUser currentUser;

  public AVUser() {
    super();
  }

  public AVUser(Parcel in) {
    super(in);
  }

  // ---- fields -------------------------------------------------------------------------------

  public String getUsername() {
    return getString("username");
  }

  public void setUsername(String username) {
    put("username", username);
  }

  public void setPassword(String password) {
    put("password", password);
  }

  public String getEmail() {
    return getString("email");
  }

  public void setEmail(String email) {
    put("email", email);
  }

  public void setMobilePhoneNumber(String mobilePhoneNumber) {
    put("mobilePhoneNumber", mobilePhoneNumber);
  }

  /** No anonymous log-in exists in this stand-in. */
  public boolean isAnonymous() {
    return false;
  }

  // ---- current user -------------------------------------------------------------------------

  public static AVUser getCurrentUser() {
    return currentUser;
  }

  /** The current user as clazz; always the same instance until the next log-in or log-out. */
  public static <T extends AVUser> T getCurrentUser(Class<T> clazz) {
    if (currentUser == null) return null;
    if (!clazz.isInstance(currentUser)) {
      T t = Store.newInstance("_User", clazz);
      Store.copyState(currentUser, t);
      currentUser = t;
    }
    return clazz.cast(currentUser);
  }

  public static void alwaysUseSubUserClass(Class<? extends AVUser> clazz) {
    Store.userClass = clazz;
  }

  public static void logOut() {
    currentUser = null;
  }

  /** Forgets the current user; AVOSCloud.initialize calls it when it re-seeds the store. */
  static void reset() {
    currentUser = null;
  }

  // ---- sign-up and log-in -------------------------------------------------------------------

  public void signUpInBackground(final SignUpCallback callback) {
    Store.async(new Store.Op<Void>() {
      @Override
      public Void run() throws AVException {
        if (objectId != null) throw Store.error(206, "The user is already signed up.");
        String password = getString("password");
        if (password == null || password.isEmpty()) throw Store.error(201, "Password is missing or empty");
        Store.checkUsername(getUsername(), null);
        Store.save(AVUser.this);
        currentUser = AVUser.this;
        return null;
      }
    }, new Store.Done<Void>() {
      @Override
      public void done(Void result, AVException e) {
        callback.done(e);
      }
    });
  }

  public static <T extends AVUser> void logInInBackground(
      final String username, final String password, final LogInCallback<T> callback, final Class<T> clazz) {
    Store.async(new Store.Op<T>() {
      @Override
      public T run() throws AVException {
        Store.Row row = username == null ? null : Store.findUser("username", username);
        if (row == null) throw Store.error(211, "Could not find user.");
        if (password == null || !password.equals(row.fields.get("password"))) {
          throw Store.error(210, "The username and password mismatch.");
        }
        return becomeCurrent(row, clazz);
      }
    }, new Store.Done<T>() {
      @Override
      public void done(T user, AVException e) {
        callback.done(user, e);
      }
    });
  }

  /** Logs in the user whose authData holds this platform's user id, creating it on first use. */
  public static <T extends AVUser> void loginWithAuthData(
      final Class<T> clazz, final AVThirdPartyUserAuth auth, final LogInCallback<T> callback) {
    Store.async(new Store.Op<T>() {
      @Override
      public T run() throws AVException {
        if (auth == null || auth.snsType == null || auth.userId == null) throw Store.error(1, "Invalid auth data.");
        Map<String, Object> platformData = new LinkedHashMap<>();
        platformData.put("uid", auth.userId);
        platformData.put("access_token", auth.accessToken);
        platformData.put("expires_at", auth.expiredAt);
        Store.Row found = null;
        for (Store.Row r : Store.rows("_User")) {
          Object authData = r.fields.get("authData");
          if (authData instanceof Map && ((Map<?, ?>) authData).get(auth.snsType) instanceof Map
              && auth.userId.equals(((Map<?, ?>) ((Map<?, ?>) authData).get(auth.snsType)).get("uid"))) {
            found = r;
          }
        }
        if (found == null) {
          Map<String, Object> authData = new LinkedHashMap<>();
          authData.put(auth.snsType, platformData);
          Map<String, Object> fields = new LinkedHashMap<>();
          fields.put("username", randomName());
          fields.put("authData", authData);
          found = Store.insert("_User", fields, null);
        } else {
          @SuppressWarnings("unchecked") Map<String, Object> authData = (Map<String, Object>) found.fields.get("authData");
          authData.put(auth.snsType, platformData);
        }
        return becomeCurrent(found, clazz);
      }
    }, new Store.Done<T>() {
      @Override
      public void done(T user, AVException e) {
        callback.done(user, e);
      }
    });
  }

  private static String randomName() {
    String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
    Random random = new Random();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < 25; i++) b.append(chars.charAt(random.nextInt(chars.length())));
    return b.toString();
  }

  private static <T extends AVUser> T becomeCurrent(Store.Row row, Class<T> clazz) {
    T user = Store.newInstance("_User", clazz);
    Store.fill(user, row, new HashSet<String>(), null);
    currentUser = user;
    return user;
  }

  /** Checks oldPassword against the stored one (210 when wrong), then stores newPassword. */
  public void updatePasswordInBackground(
      final String oldPassword, final String newPassword, final UpdatePasswordCallback callback) {
    Store.async(new Store.Op<Void>() {
      @Override
      public Void run() throws AVException {
        Store.Row row = Store.get("_User", objectId);
        if (row == null) throw Store.error(206, "The user must be logged in.");
        if (oldPassword == null || !oldPassword.equals(row.fields.get("password"))) {
          throw Store.error(210, "The old password is incorrect.");
        }
        if (newPassword == null || newPassword.isEmpty()) throw Store.error(201, "Password is missing or empty");
        row.fields.put("password", newPassword);
        return null;
      }
    }, new Store.Done<Void>() {
      @Override
      public void done(Void result, AVException e) {
        callback.done(e);
      }
    });
  }

  // ---- follow -------------------------------------------------------------------------------

  /** This user follows userObjectId: _Followee and _Follower rows, both counts kept. */
  public void followInBackground(final String userObjectId, final FollowCallback callback) {
    follow(userObjectId, true, callback);
  }

  public void unfollowInBackground(final String userObjectId, final FollowCallback callback) {
    follow(userObjectId, false, callback);
  }

  private void follow(final String targetId, final boolean on, final FollowCallback callback) {
    Store.async(new Store.Op<Void>() {
      @Override
      public Void run() throws AVException {
        Store.Row me = Store.get("_User", objectId);
        if (me == null) throw Store.error(206, "The user must be logged in.");
        Store.Row target = Store.get("_User", targetId);
        if (target == null) throw Store.error(211, "Could not find user.");
        Store.Row followee = relation("_Followee", "followee", me, target);
        Store.Row follower = relation("_Follower", "follower", target, me);
        if (on && followee == null) {
          Store.insert("_Followee", pair("user", me, "followee", target), null);
          Store.insert("_Follower", pair("user", target, "follower", me), null);
          me.addInt("followeeCount", 1);
          target.addInt("followerCount", 1);
        } else if (!on && followee != null) {
          Store.remove(followee);
          if (follower != null) Store.remove(follower);
          me.addInt("followeeCount", me.getInt("followeeCount") > 0 ? -1 : 0);
          target.addInt("followerCount", target.getInt("followerCount") > 0 ? -1 : 0);
        }
        return null;
      }
    }, new Store.Done<Void>() {
      @Override
      public void done(Void result, AVException e) {
        callback.done(null, e);
      }
    });
  }

  private static Store.Row relation(String className, String key, Store.Row user, Store.Row other) {
    for (Store.Row r : Store.rows(className)) {
      Store.Pointer u = Store.asPointer(r.fields.get("user"));
      Store.Pointer o = Store.asPointer(r.fields.get(key));
      if (u != null && o != null && user.objectId.equals(u.objectId) && other.objectId.equals(o.objectId)) return r;
    }
    return null;
  }

  private static Map<String, Object> pair(String k1, Store.Row v1, String k2, Store.Row v2) {
    Map<String, Object> m = new LinkedHashMap<>();
    m.put(k1, new Store.Pointer("_User", v1.objectId));
    m.put(k2, new Store.Pointer("_User", v2.objectId));
    return m;
  }

  /** The users that userObjectId follows, as clazz (loaded when the query includes "followee"). */
  public static <T extends AVUser> AVQuery<T> followeeQuery(String userObjectId, Class<T> clazz) {
    return AVQuery.fellowship("_Followee", "followee", userObjectId, clazz);
  }

  /** The users that follow userObjectId, as clazz (loaded when the query includes "follower"). */
  public static <T extends AVUser> AVQuery<T> followerQuery(String userObjectId, Class<T> clazz) {
    return AVQuery.fellowship("_Follower", "follower", userObjectId, clazz);
  }

  // ---- third-party auth ---------------------------------------------------------------------

  /** A platform's login result: token, expiry, platform name ("weixin", "weibo", "qq") and user id. */
  public static class AVThirdPartyUserAuth {
    final String accessToken;
    final String expiredAt;
    final String snsType;
    final String userId;

    public AVThirdPartyUserAuth(String accessToken, String expiredAt, String snsType, String userId) {
      this.accessToken = accessToken;
      this.expiredAt = expiredAt;
      this.snsType = snsType;
      this.userId = userId;
    }
  }
}
