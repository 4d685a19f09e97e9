// Stand-in for LeanCloud's AVObject: in-process store, see README.
package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One object of a server class. Local changes (put, increment, addAllUnique, removeAll) are seen
 * by the getters at once and written by save; fetch refreshes this same instance in place. A field
 * holding another AVObject is stored as a pointer and comes back as the registered subclass,
 * loaded when the query or fetch included it, else holding only its objectId.
 */
public class AVObject implements Parcelable {
  public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

  String className;
  String objectId;
  Date createdAt;
  Date updatedAt;
  final Map<String, Object> data = new LinkedHashMap<>();
  final Set<String> dirty = new LinkedHashSet<>();

  public AVObject() {
    className = Store.classNameOf(getClass());
  }

  public AVObject(String className) {
    this.className = className;
  }

  public AVObject(Parcel in) {
    this();
    Store.readParcel(this, in);
  }

  // ---- identity -----------------------------------------------------------------------------

  public String getObjectId() {
    return objectId;
  }

  public Date getCreatedAt() {
    return createdAt;
  }

  // ---- getters ------------------------------------------------------------------------------

  public String getString(String key) {
    Object v = data.get(key);
    return v instanceof String ? (String) v : null;
  }

  public int getInt(String key) {
    Object v = data.get(key);
    return v instanceof Number ? ((Number) v).intValue() : 0;
  }

  public double getDouble(String key) {
    Object v = data.get(key);
    return v instanceof Number ? ((Number) v).doubleValue() : 0;
  }

  public boolean getBoolean(String key) {
    Object v = data.get(key);
    return v instanceof Boolean && (Boolean) v;
  }

  public Date getDate(String key) {
    Object v = data.get(key);
    return v instanceof Date ? (Date) v : null;
  }

  public List getList(String key) {
    Object v = data.get(key);
    return v instanceof List ? (List) v : null;
  }

  @SuppressWarnings("unchecked")
  public <V> Map<String, V> getMap(String key) {
    Object v = data.get(key);
    return v instanceof Map ? (Map<String, V>) v : null;
  }

  public AVGeoPoint getAVGeoPoint(String key) {
    Object v = data.get(key);
    return v instanceof AVGeoPoint ? (AVGeoPoint) v : null;
  }

  @SuppressWarnings("unchecked")
  public <T extends AVObject> T getAVObject(String key) {
    Object v = data.get(key);
    return v instanceof AVObject ? (T) v : null;
  }

  /** The pointed-to object as clazz (the same instance when it already is one). */
  public <T extends AVObject> T getAVObject(String key, Class<T> clazz) {
    Object v = data.get(key);
    if (!(v instanceof AVObject)) return null;
    if (clazz.isInstance(v)) return clazz.cast(v);
    T t = Store.newInstance(((AVObject) v).className, clazz);
    Store.copyState((AVObject) v, t);
    data.put(key, t);
    return t;
  }

  // ---- local changes ------------------------------------------------------------------------

  public void put(String key, Object value) {
    data.put(key, value);
    dirty.add(key);
  }

  public void increment(String key) {
    increment(key, 1);
  }

  public void increment(String key, Number amount) {
    Object old = data.get(key);
    Number base = old instanceof Number ? (Number) old : 0;
    Number sum;
    if (isIntegral(base) && isIntegral(amount)) {
      long s = base.longValue() + amount.longValue();
      boolean fitsInt = s == (int) s && !(base instanceof Long) && !(amount instanceof Long);
      sum = fitsInt ? Integer.valueOf((int) s) : (Number) Long.valueOf(s);
    } else {
      sum = base.doubleValue() + amount.doubleValue();
    }
    put(key, sum);
  }

  private static boolean isIntegral(Number n) {
    return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
  }

  /** Adds each value not yet in the list (set semantics). */
  public void addAllUnique(String key, Collection<?> values) {
    List<Object> list = copyOfList(key);
    for (Object v : values) if (!list.contains(v)) list.add(v);
    put(key, list);
  }

  /** Removes every occurrence of each value from the list. */
  public void removeAll(String key, Collection<?> values) {
    List<Object> list = copyOfList(key);
    list.removeAll(values);
    put(key, list);
  }

  private List<Object> copyOfList(String key) {
    Object v = data.get(key);
    return v instanceof List ? new ArrayList<Object>((List<?>) v) : new ArrayList<Object>();
  }

  // ---- save and fetch -----------------------------------------------------------------------

  /** Saves now on the calling thread. */
  public void save() throws AVException {
    synchronized (Store.LOCK) {
      Store.save(this);
    }
  }

  public void saveInBackground() {
    saveInBackground(null);
  }

  public void saveInBackground(final SaveCallback callback) {
    Store.async(new Store.Op<Void>() {
      @Override
      public Void run() throws AVException {
        Store.save(AVObject.this);
        return null;
      }
    }, new Store.Done<Void>() {
      @Override
      public void done(Void result, AVException e) {
        if (callback != null) callback.done(e);
      }
    });
  }

  /** Refreshes this instance from the store now, on the calling thread. */
  public void fetch() throws AVException {
    synchronized (Store.LOCK) {
      Store.fetch(this, null);
    }
  }

  public void fetchInBackground(GetCallback<AVObject> callback) {
    fetchInBackground(null, callback);
  }

  /** Refreshes this instance in place; includeKeys is a comma list of pointer keys to load. */
  public void fetchInBackground(final String includeKeys, final GetCallback<AVObject> callback) {
    Store.async(new Store.Op<AVObject>() {
      @Override
      public AVObject run() throws AVException {
        Store.fetch(AVObject.this, includeKeys);
        return AVObject.this;
      }
    }, new Store.Done<AVObject>() {
      @Override
      public void done(AVObject result, AVException e) {
        if (callback != null) callback.done(result, e);
      }
    });
  }

  // ---- classes ------------------------------------------------------------------------------

  public static <T extends AVObject> AVQuery<T> getQuery(Class<T> clazz) {
    return AVQuery.getQuery(clazz);
  }

  /** An instance holding only the objectId, to be used as a pointer. */
  public static <T extends AVObject> T createWithoutData(Class<T> clazz, String objectId) throws AVException {
    T t = Store.newInstance(Store.classNameOf(clazz), clazz);
    t.objectId = objectId;
    return t;
  }

  public static void registerSubclass(Class<? extends AVObject> clazz) {
    Store.register(clazz);
  }

  // ---- Parcelable ---------------------------------------------------------------------------

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    Store.writeParcel(this, dest);
  }

  /** Rebuilds the registered subclass for the class name written in the parcel. */
  public static class AVObjectCreator implements Parcelable.Creator<AVObject> {
    public static AVObjectCreator instance = new AVObjectCreator();

    @Override
    public AVObject createFromParcel(Parcel in) {
      int start = in.dataPosition();
      String className = in.readString();
      in.setDataPosition(start);
      AVObject o = Store.newInstance(className, null);
      Store.readParcel(o, in);
      return o;
    }

    @Override
    public AVObject[] newArray(int size) {
      return new AVObject[size];
    }
  }
}
