// Stand-in for LeanCloud's server side: in-process store, see README.
package com.avos.avoscloud;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The server: rows per class name (objectId, createdAt, updatedAt, fields), the class defaults and
 * hooks a server applies on create, value conversion between client objects and stored values,
 * the seed loader and the Parcel format. Stored values are String, Number, Boolean, Date,
 * AVGeoPoint, Pointer, List and Map; never client AVObject instances. All access holds LOCK.
 */
final class Store {
  static final Object LOCK = new Object();

  /** Fields of _User that are never sent back to a client. */
  static final Set<String> HIDDEN = new HashSet<>(Arrays.asList("password", "authData", "sessionToken"));

  static final class Pointer {
    final String className;
    final String objectId;

    Pointer(String className, String objectId) {
      this.className = className;
      this.objectId = objectId;
    }
  }

  static final class Row {
    final String className;
    final String objectId;
    final Date createdAt;
    Date updatedAt;
    final LinkedHashMap<String, Object> fields = new LinkedHashMap<>();

    Row(String className, String objectId, Date createdAt) {
      this.className = className;
      this.objectId = objectId;
      this.createdAt = createdAt;
      this.updatedAt = createdAt;
    }

    /** The value a query condition or order sees for key. */
    Object value(String key) {
      switch (key) {
        case "objectId": return objectId;
        case "createdAt": return createdAt;
        case "updatedAt": return updatedAt;
        default: return fields.get(key);
      }
    }

    int getInt(String key) {
      Object v = fields.get(key);
      return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    void addInt(String key, int delta) {
      fields.put(key, getInt(key) + delta);
      updatedAt = new Date();
    }
  }

  /**
   * Rows are kept only in this process's memory, so unlike the LeanCloud server nothing here
   * outlives the process or is shared between devices; reset clears every table at once.
   */
  private static final Map<String, LinkedHashMap<String, Row>> tables = new HashMap<>();
  private static final Map<String, Class<? extends AVObject>> registry = new HashMap<>();
  static Class<? extends AVUser> userClass;
  private static int nextUserIndex = 10000;

  private Store() {}

  // ---- threading ----------------------------------------------------------------------------

  interface Op<R> {
    R run() throws AVException;
  }

  interface Done<R> {
    void done(R result, AVException e);
  }

  /** Runs op on the main thread, after the caller returns, then answers done there. */
  static <R> void async(final Op<R> op, final Done<R> done) {
    // Unlike the LeanCloud SDK, which does the request off the main thread and only answers there,
    // this stub also runs op itself on the main thread, holding LOCK; it still runs only after the
    // caller has returned.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        R result = null;
        AVException error = null;
        try {
          synchronized (LOCK) {
            result = op.run();
          }
        } catch (AVException e) {
          error = e;
        }
        if (done != null) {
          done.done(result, error);
        }
      }
    });
  }

  static AVException error(int code, String message) {
    return new AVException(code, message);
  }

  /** Cloud-function errors carry a JSON body {"error": ...}, which callers parse. */
  static AVException cloudError(int code, String message) {
    JSONObject body = new JSONObject();
    body.put("error", message);
    return new AVException(code, body.toJSONString());
  }

  // ---- classes and instances ----------------------------------------------------------------

  static void register(Class<? extends AVObject> clazz) {
    registry.put(classNameOf(clazz), clazz);
  }

  static String classNameOf(Class<?> clazz) {
    if (AVUser.class.isAssignableFrom(clazz)) return "_User";
    if (AVInstallation.class.isAssignableFrom(clazz)) return "_Installation";
    for (Class<?> c = clazz; c != null && c != AVObject.class; c = c.getSuperclass()) {
      AVClassName name = c.getAnnotation(AVClassName.class);
      if (name != null) return name.value();
    }
    return null;
  }

  private static Class<? extends AVObject> classFor(String className) {
    if ("_User".equals(className)) return userClass != null ? userClass : AVUser.class;
    if ("_Installation".equals(className)) return AVInstallation.class;
    Class<? extends AVObject> c = registry.get(className);
    return c != null ? c : AVObject.class;
  }

  /** A new empty instance for className: the wanted class if it is specific, else the registered one. */
  static <T extends AVObject> T newInstance(String className, Class<T> wanted) {
    Class<? extends AVObject> c = wanted;
    if (c == null || c == AVObject.class || c == AVUser.class) {
      c = classFor(className);
    }
    try {
      java.lang.reflect.Constructor<? extends AVObject> ctor = c.getDeclaredConstructor();
      ctor.setAccessible(true);
      AVObject o = ctor.newInstance();
      o.className = className;
      @SuppressWarnings("unchecked") T t = (T) o;
      return t;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot build " + c.getName(), e);
    }
  }

  /** Copies the state of one instance into another (same object, other Java class). */
  static void copyState(AVObject from, AVObject to) {
    to.className = from.className;
    to.objectId = from.objectId;
    to.createdAt = from.createdAt;
    to.updatedAt = from.updatedAt;
    to.data.clear();
    to.data.putAll(from.data);
    to.dirty.clear();
    to.dirty.addAll(from.dirty);
  }

  // ---- rows ---------------------------------------------------------------------------------

  static void reset() {
    synchronized (LOCK) {
      tables.clear();
      nextUserIndex = 10000;
    }
  }

  private static LinkedHashMap<String, Row> table(String className) {
    LinkedHashMap<String, Row> t = tables.get(className);
    if (t == null) {
      t = new LinkedHashMap<>();
      tables.put(className, t);
    }
    return t;
  }

  static List<Row> rows(String className) {
    return new ArrayList<>(table(className).values());
  }

  static Row get(String className, String objectId) {
    return objectId == null ? null : table(className).get(objectId);
  }

  static Row get(Pointer p) {
    return p == null ? null : get(p.className, p.objectId);
  }

  static void remove(Row row) {
    table(row.className).remove(row.objectId);
  }

  static String newId() {
    return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
  }

  /** Stores a new row: class defaults first, then the create hooks (counters a server keeps). */
  static Row insert(String className, Map<String, Object> fields, Date createdAt) {
    Row row = new Row(className, newId(), createdAt != null ? createdAt : new Date());
    row.fields.putAll(fields);
    applyDefaults(row);
    table(className).put(row.objectId, row);
    afterCreate(row);
    return row;
  }

  /** What the server's schema gives a new row when the client left a field out. */
  private static void applyDefaults(Row row) {
    switch (row.className) {
      case "_User":
        if (!(row.fields.get("index") instanceof Number)) row.fields.put("index", nextUserIndex++);
        defaults(row, "gold", 0, "level", 0, "followerCount", 0, "followeeCount", 0, "gender", "male");
        lists(row, "promoteCode", "livePhotoUrl");
        break;
      case "Feed":
        defaults(row, "validate", true, "flowerSum", 0, "commentCount", 0, "flowerPrice", 0);
        lists(row, "imgUrls");
        maps(row, "flowers");
        break;
      case "Live":
        defaults(row, "feedCount", 0, "readCount", 0, "fuck", 0, "likeCount", 0, "commentCount", 0, "sexy", 0);
        lists(row, "imgUrls");
        maps(row, "flowers");
        break;
      case "Photo":
        defaults(row, "commentCount", 0, "jumpToVIPCount", 0, "level", 0);
        break;
      case "Album":
        defaults(row, "readCount", 0, "sexy", 0);
        lists(row, "buyers", "collectors");
        break;
      case "Game":
        defaults(row, "downloadCount", 0, "sexy", 0);
        lists(row, "screenshots");
        break;
      case "Ad":
        defaults(row, "sexy", 0);
        break;
      default:
        break;
    }
  }

  private static void defaults(Row row, Object... pairs) {
    for (int i = 0; i < pairs.length; i += 2) {
      if (row.fields.get((String) pairs[i]) == null) row.fields.put((String) pairs[i], pairs[i + 1]);
    }
  }

  private static void lists(Row row, String... keys) {
    for (String k : keys) if (row.fields.get(k) == null) row.fields.put(k, new ArrayList<>());
  }

  private static void maps(Row row, String... keys) {
    for (String k : keys) if (row.fields.get(k) == null) row.fields.put(k, new LinkedHashMap<String, Object>());
  }

  /** Hooks of the server on create: a post updates its live, a comment counts on its target and takes its floor. */
  private static void afterCreate(Row row) {
    if ("Feed".equals(row.className)) {
      Row live = get(asPointer(row.fields.get("live")));
      if (live != null) {
        live.addInt("feedCount", 1);
        live.fields.put("lastFeedAt", row.createdAt);
        if (!(row.fields.get("index") instanceof Number)) row.fields.put("index", live.getInt("feedCount"));
      }
    } else if ("Comment".equals(row.className)) {
      for (String key : new String[] {"feed", "photo"}) {
        Row target = get(asPointer(row.fields.get(key)));
        if (target == null) continue;
        // The comment's floor on its target, counted from 0.
        if (!(row.fields.get("index") instanceof Number)) row.fields.put("index", target.getInt("commentCount"));
        target.addInt("commentCount", 1);
      }
    }
  }

  static Pointer asPointer(Object v) {
    return v instanceof Pointer ? (Pointer) v : null;
  }

  // ---- save and fetch of client objects ------------------------------------------------------

  /** Creates or updates the row of o with its changed keys; o gets id, dates and new defaults. */
  static void save(AVObject o) throws AVException {
    if (o.className == null) throw error(104, "Missing class name.");
    if ("_User".equals(o.className) && o.dirty.contains("username")) {
      checkUsername(o.getString("username"), o.objectId);
    }
    if (o.objectId == null) {
      Map<String, Object> fields = new LinkedHashMap<>();
      for (Map.Entry<String, Object> e : o.data.entrySet()) fields.put(e.getKey(), toStore(e.getValue(), true));
      Row row = insert(o.className, fields, null);
      o.objectId = row.objectId;
      o.createdAt = row.createdAt;
      o.updatedAt = row.updatedAt;
      for (Map.Entry<String, Object> e : row.fields.entrySet()) {
        if (o.data.get(e.getKey()) == null && e.getValue() != null && !HIDDEN.contains(e.getKey())) {
          o.data.put(e.getKey(), fromStore(e.getValue(), null, null));
        }
      }
    } else {
      Row row = get(o.className, o.objectId);
      if (row == null) throw error(101, "Object not found.");
      for (String key : o.dirty) row.fields.put(key, toStore(o.data.get(key), true));
      row.updatedAt = new Date();
      o.updatedAt = row.updatedAt;
    }
    o.dirty.clear();
    o.data.remove("password");
  }

  static void checkUsername(String username, String ownId) throws AVException {
    if (username == null || username.isEmpty()) throw error(200, "Username is missing or empty");
    Row other = findUser("username", username);
    if (other != null && !other.objectId.equals(ownId)) throw error(202, "Username has already been taken.");
  }

  static Row findUser(String key, Object value) {
    for (Row r : rows("_User")) if (value.equals(r.fields.get(key))) return r;
    return null;
  }

  /** Refreshes o in place from its row (pointer keys in includeKeys come back loaded). */
  static void fetch(AVObject o, String includeKeys) throws AVException {
    if (o.objectId == null) throw error(104, "Missing objectId.");
    Row row = get(o.className, o.objectId);
    if (row == null) throw error(101, "Object not found.");
    Set<String> includes = new HashSet<>();
    if (includeKeys != null) {
      for (String k : includeKeys.split(",")) if (!k.trim().isEmpty()) includes.add(k.trim());
    }
    fill(o, row, includes, null);
  }

  /** Sets o to row's content; pointers are loaded where includes names them. */
  static void fill(AVObject o, Row row, Set<String> includes, Set<String> selectKeys) {
    o.className = row.className;
    o.objectId = row.objectId;
    o.createdAt = row.createdAt;
    o.updatedAt = row.updatedAt;
    o.data.clear();
    o.dirty.clear();
    for (Map.Entry<String, Object> e : row.fields.entrySet()) {
      String key = e.getKey();
      if (HIDDEN.contains(key)) continue;
      if (selectKeys != null && !selectKeys.contains(key) && !includes.contains(key)) continue;
      o.data.put(key, fromStore(e.getValue(), includes, key));
    }
  }

  // ---- value conversion ---------------------------------------------------------------------

  /** Client value to stored value; a new AVObject in a field is saved first when cascade. */
  static Object toStore(Object v, boolean cascade) throws AVException {
    if (v == null || v instanceof String || v instanceof Boolean || v instanceof AVGeoPoint) return v;
    if (v instanceof BigDecimal) return ((BigDecimal) v).doubleValue();
    if (v instanceof BigInteger) return ((BigInteger) v).longValue();
    if (v instanceof Short || v instanceof Byte) return ((Number) v).intValue();
    if (v instanceof Number) return v;
    if (v instanceof Date) return new Date(((Date) v).getTime());
    if (v instanceof Pointer) return v;
    if (v instanceof AVObject) {
      AVObject o = (AVObject) v;
      if (o.objectId == null && cascade) save(o);
      return new Pointer(o.className, o.objectId);
    }
    if (v instanceof Map) {
      Map<String, Object> m = new LinkedHashMap<>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(e.getKey()), toStore(e.getValue(), cascade));
      return m;
    }
    if (v instanceof Collection) {
      List<Object> l = new ArrayList<>();
      for (Object x : (Collection<?>) v) l.add(toStore(x, cascade));
      return l;
    }
    return toStore(JSON.toJSON(v), cascade);
  }

  /** Stored value to client value; path is the field path used to match includes. */
  static Object fromStore(Object v, Set<String> includes, String path) {
    if (v instanceof Date) return new Date(((Date) v).getTime());
    if (v instanceof Pointer) {
      Pointer p = (Pointer) v;
      AVObject o = newInstance(p.className, null);
      o.objectId = p.objectId;
      Row row = get(p);
      if (row != null && includes != null && included(includes, path)) {
        Set<String> sub = new HashSet<>();
        for (String inc : includes) if (inc.startsWith(path + ".")) sub.add(inc.substring(path.length() + 1));
        fill(o, row, sub, null);
      }
      return o;
    }
    if (v instanceof Map) {
      Map<String, Object> m = new LinkedHashMap<>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), fromStore(e.getValue(), null, null));
      return m;
    }
    if (v instanceof List) {
      List<Object> l = new ArrayList<>();
      for (Object x : (List<?>) v) l.add(fromStore(x, null, null));
      return l;
    }
    return v;
  }

  private static boolean included(Set<String> includes, String path) {
    if (path == null) return false;
    for (String inc : includes) if (inc.equals(path) || inc.startsWith(path + ".")) return true;
    return false;
  }

  static boolean valueEquals(Object a, Object b) {
    if (a == null || b == null) return a == b;
    if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
    if (a instanceof Pointer && b instanceof Pointer) {
      return ((Pointer) a).objectId != null && ((Pointer) a).objectId.equals(((Pointer) b).objectId);
    }
    return a.equals(b);
  }

  /** Order of stored values: null first, then numbers, dates, strings and booleans by value. */
  @SuppressWarnings("unchecked")
  static int compare(Object a, Object b) {
    if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
    if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable<Object>) a).compareTo(b);
    return 0;
  }

  // ---- seed ---------------------------------------------------------------------------------

  /** Loads /leancloud/seed.json; "leancloud:name" strings become file:// URLs of copies in filesDir. */
  static void seed(Context context) {
    String text;
    try (InputStream in = Store.class.getResourceAsStream("/leancloud/seed.json")) {
      if (in == null) return;
      text = new String(readAll(in), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new IllegalStateException("cannot read the LeanCloud seed", e);
    }
    JSONObject classes = JSON.parseObject(text, Feature.OrderedField).getJSONObject("classes");
    File dir = new File(context.getFilesDir(), "leancloud");
    dir.mkdirs();
    long now = System.currentTimeMillis();
    int n = 0;
    for (String className : classes.keySet()) n += classes.getJSONArray(className).size();
    int i = 0;
    synchronized (LOCK) {
      for (String className : classes.keySet()) {
        for (Object item : classes.getJSONArray(className)) {
          JSONObject json = (JSONObject) item;
          Object created = json.remove("createdAt");
          String id = (String) json.remove("objectId");
          Date createdAt = created != null ? (Date) seedValue(created, dir) : new Date(now - (n - i) * 1000L);
          Row row = new Row(className, id != null ? id : newId(), createdAt);
          for (Map.Entry<String, Object> e : json.entrySet()) row.fields.put(e.getKey(), seedValue(e.getValue(), dir));
          applyDefaults(row);
          table(className).put(row.objectId, row);
          i++;
        }
      }
    }
  }

  private static Object seedValue(Object v, File dir) {
    if (v instanceof String && ((String) v).startsWith("leancloud:")) {
      return seedFile(((String) v).substring("leancloud:".length()), dir);
    }
    if (v instanceof BigDecimal) return ((BigDecimal) v).doubleValue();
    if (v instanceof JSONObject) {
      JSONObject o = (JSONObject) v;
      String type = o.getString("__type");
      if ("Pointer".equals(type)) return new Pointer(o.getString("className"), o.getString("objectId"));
      if ("Date".equals(type)) {
        if (o.containsKey("daysAgo")) return new Date(System.currentTimeMillis() - (long) (o.getDoubleValue("daysAgo") * 86400000L));
        return o.getDate("iso");
      }
      if ("GeoPoint".equals(type)) return new AVGeoPoint(o.getDoubleValue("latitude"), o.getDoubleValue("longitude"));
      Map<String, Object> m = new LinkedHashMap<>();
      for (Map.Entry<String, Object> e : o.entrySet()) m.put(e.getKey(), seedValue(e.getValue(), dir));
      return m;
    }
    if (v instanceof JSONArray) {
      List<Object> l = new ArrayList<>();
      for (Object x : (JSONArray) v) l.add(seedValue(x, dir));
      return l;
    }
    return v;
  }

  /** Copies the resource /leancloud/name into dir (once) and answers its file:// URL. */
  private static String seedFile(String name, File dir) {
    File f = new File(dir, name);
    if (!f.exists()) {
      try (InputStream in = Store.class.getResourceAsStream("/leancloud/" + name)) {
        if (in != null) {
          try (OutputStream out = new FileOutputStream(f)) {
            out.write(readAll(in));
          }
        }
      } catch (IOException e) {
        throw new IllegalStateException("cannot copy " + name, e);
      }
    }
    return Uri.fromFile(f).toString();
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
    return out.toByteArray();
  }

  // ---- Parcel -------------------------------------------------------------------------------

  /** Writes class name, id and the instance's own state (loaded pointers nested, 4 levels deep). */
  static void writeParcel(AVObject o, Parcel dest) {
    dest.writeString(o.className);
    dest.writeString(o.objectId);
    JSONObject state = encodeObject(o, 0);
    state.put("dirty", new JSONArray(new ArrayList<Object>(o.dirty)));
    dest.writeString(state.toJSONString());
  }

  static void readParcel(AVObject o, Parcel in) {
    o.className = in.readString();
    o.objectId = in.readString();
    JSONObject state = JSON.parseObject(in.readString());
    decodeObject(o, state);
    for (Object k : state.getJSONArray("dirty")) o.dirty.add((String) k);
  }

  private static JSONObject encodeObject(AVObject o, int depth) {
    JSONObject j = new JSONObject();
    j.put("__type", "Pointer");
    j.put("className", o.className);
    j.put("objectId", o.objectId);
    if (o.createdAt != null) j.put("createdAt", o.createdAt.getTime());
    if (o.updatedAt != null) j.put("updatedAt", o.updatedAt.getTime());
    if (depth < 4 && !o.data.isEmpty()) {
      JSONObject data = new JSONObject(true);
      for (Map.Entry<String, Object> e : o.data.entrySet()) data.put(e.getKey(), encode(e.getValue(), depth));
      j.put("data", data);
    }
    return j;
  }

  private static Object encode(Object v, int depth) {
    if (v instanceof AVObject) return encodeObject((AVObject) v, depth + 1);
    if (v instanceof Date) {
      JSONObject j = new JSONObject();
      j.put("__type", "Date");
      j.put("ms", ((Date) v).getTime());
      return j;
    }
    if (v instanceof AVGeoPoint) {
      JSONObject j = new JSONObject();
      j.put("__type", "GeoPoint");
      j.put("latitude", ((AVGeoPoint) v).latitude);
      j.put("longitude", ((AVGeoPoint) v).longitude);
      return j;
    }
    if (v instanceof Map) {
      JSONObject j = new JSONObject(true);
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) j.put(String.valueOf(e.getKey()), encode(e.getValue(), depth));
      return j;
    }
    if (v instanceof Collection) {
      JSONArray a = new JSONArray();
      for (Object x : (Collection<?>) v) a.add(encode(x, depth));
      return a;
    }
    return v;
  }

  private static void decodeObject(AVObject o, JSONObject j) {
    o.createdAt = j.containsKey("createdAt") ? new Date(j.getLongValue("createdAt")) : null;
    o.updatedAt = j.containsKey("updatedAt") ? new Date(j.getLongValue("updatedAt")) : null;
    o.data.clear();
    JSONObject data = j.getJSONObject("data");
    if (data != null) {
      for (Map.Entry<String, Object> e : data.entrySet()) o.data.put(e.getKey(), decode(e.getValue()));
    }
  }

  private static Object decode(Object v) {
    if (v instanceof BigDecimal) return ((BigDecimal) v).doubleValue();
    if (v instanceof JSONObject) {
      JSONObject j = (JSONObject) v;
      String type = j.getString("__type");
      if ("Pointer".equals(type)) {
        AVObject o = newInstance(j.getString("className"), null);
        o.objectId = j.getString("objectId");
        decodeObject(o, j);
        return o;
      }
      if ("Date".equals(type)) return new Date(j.getLongValue("ms"));
      if ("GeoPoint".equals(type)) return new AVGeoPoint(j.getDoubleValue("latitude"), j.getDoubleValue("longitude"));
      Map<String, Object> m = new LinkedHashMap<>();
      for (Map.Entry<String, Object> e : j.entrySet()) m.put(e.getKey(), decode(e.getValue()));
      return m;
    }
    if (v instanceof JSONArray) {
      List<Object> l = new ArrayList<>();
      for (Iterator<Object> it = ((JSONArray) v).iterator(); it.hasNext(); ) l.add(decode(it.next()));
      return l;
    }
    return v;
  }
}
