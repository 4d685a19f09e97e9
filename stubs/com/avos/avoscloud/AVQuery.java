// Stand-in for LeanCloud's AVQuery: in-process store, see README.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A query computed on the store: the conditions are ANDed; an equality on a list field matches
 * when the list holds the value; pointers compare by objectId. Without limit a query answers at
 * most 100 rows, as the server does. Cache policies are accepted and the store answers.
 */
public class AVQuery<T extends AVObject> {
  public enum CachePolicy {
    IGNORE_CACHE, CACHE_ONLY, NETWORK_ONLY, CACHE_ELSE_NETWORK, NETWORK_ELSE_CACHE, CACHE_THEN_NETWORK
  }

  private static final class Condition {
    final String key;
    final String op;
    final Object value;

    Condition(String key, String op, Object value) {
      this.key = key;
      this.op = op;
      this.value = value;
    }
  }

  private final String className;
  private final Class<T> resultClass;
  /** For the follow queries: the key of the relation row whose user is the result. */
  private String fellowKey;
  private final List<Condition> conditions = new ArrayList<>();
  private final List<String> order = new ArrayList<>();
  private final Set<String> includes = new HashSet<>();
  private Set<String> selectKeys;
  private int limit = -1;
  private int skip;

  public AVQuery(String className) {
    this(className, null);
  }

  AVQuery(String className, Class<T> resultClass) {
    this.className = className;
    this.resultClass = resultClass;
  }

  public static <T extends AVObject> AVQuery<T> getQuery(Class<T> clazz) {
    return new AVQuery<T>(Store.classNameOf(clazz), clazz);
  }

  /** A query on _Followee or _Follower whose results are the users held under fellowKey. */
  static <T extends AVUser> AVQuery<T> fellowship(String relation, String fellowKey, String userId, Class<T> clazz) {
    AVQuery<T> q = new AVQuery<T>(relation, clazz);
    q.fellowKey = fellowKey;
    q.conditions.add(new Condition("user", "eq", new Store.Pointer("_User", userId)));
    return q;
  }

  // ---- conditions ---------------------------------------------------------------------------

  public AVQuery<T> whereEqualTo(String key, Object value) {
    return where(key, "eq", value);
  }

  public AVQuery<T> whereNotEqualTo(String key, Object value) {
    return where(key, "ne", value);
  }

  public AVQuery<T> whereLessThanOrEqualTo(String key, Object value) {
    return where(key, "lte", value);
  }

  public AVQuery<T> whereContainedIn(String key, Collection<? extends Object> values) {
    return where(key, "in", new ArrayList<Object>(values));
  }

  private AVQuery<T> where(String key, String op, Object value) {
    try {
      conditions.add(new Condition(key, op, Store.toStore(value, false)));
    } catch (AVException e) {
      throw new IllegalStateException(e);
    }
    return this;
  }

  // ---- order, paging, keys ------------------------------------------------------------------

  public AVQuery<T> orderByAscending(String key) {
    order.clear();
    order.add(key);
    return this;
  }

  public AVQuery<T> orderByDescending(String key) {
    order.clear();
    order.add("-" + key);
    return this;
  }

  public AVQuery<T> addDescendingOrder(String key) {
    order.add("-" + key);
    return this;
  }

  /** A comma list of keys, each descending when it starts with '-'. */
  public AVQuery<T> setOrder(String keys) {
    order.clear();
    for (String k : keys.split(",")) if (!k.trim().isEmpty()) order.add(k.trim());
    return this;
  }

  public AVQuery<T> limit(int limit) {
    this.limit = limit;
    return this;
  }

  public AVQuery<T> setLimit(int limit) {
    return limit(limit);
  }

  public AVQuery<T> skip(int skip) {
    this.skip = skip;
    return this;
  }

  public AVQuery<T> setSkip(int skip) {
    return skip(skip);
  }

  /** Pointer keys (dotted paths too) whose objects come back loaded. */
  public AVQuery<T> include(String key) {
    includes.add(key);
    return this;
  }

  public AVQuery<T> selectKeys(Collection<String> keys) {
    selectKeys = new HashSet<>(keys);
    return this;
  }

  /**
   * The policy is ignored and every query reads the store, while LeanCloud reads or fills its
   * local cache as the policy says.
   */
  public AVQuery<T> setCachePolicy(CachePolicy policy) {
    return this;
  }

  // ---- running ------------------------------------------------------------------------------

  /** Runs now on the calling thread. */
  public List<T> find() throws AVException {
    synchronized (Store.LOCK) {
      return run();
    }
  }

  public void findInBackground(final FindCallback<T> callback) {
    Store.async(new Store.Op<List<T>>() {
      @Override
      public List<T> run() throws AVException {
        return AVQuery.this.run();
      }
    }, new Store.Done<List<T>>() {
      @Override
      public void done(List<T> result, AVException e) {
        callback.done(result, e);
      }
    });
  }

  /** Answers (first match, null), or (null, null) when nothing matches. */
  public void getFirstInBackground(final GetCallback<T> callback) {
    limit = 1;
    Store.async(new Store.Op<T>() {
      @Override
      public T run() throws AVException {
        List<T> list = AVQuery.this.run();
        return list.isEmpty() ? null : list.get(0);
      }
    }, new Store.Done<T>() {
      @Override
      public void done(T result, AVException e) {
        callback.done(result, e);
      }
    });
  }

  private List<T> run() throws AVException {
    if (className == null) throw Store.error(102, "Invalid class name.");
    List<Store.Row> rows = new ArrayList<>();
    for (Store.Row row : Store.rows(className)) if (matches(row)) rows.add(row);
    if (!order.isEmpty()) Collections.sort(rows, comparator());
    // A limit the caller sets has no upper cap here, for example limit(5000) can answer 5000 rows,
    // while the LeanCloud server answers at most 1000 per query.
    int end = limit < 0 ? skip + 100 : skip + limit;
    List<T> result = new ArrayList<>();
    for (int i = Math.max(skip, 0); i < Math.min(end, rows.size()); i++) result.add(toResult(rows.get(i)));
    return result;
  }

  private T toResult(Store.Row row) {
    if (fellowKey == null) {
      T t = Store.newInstance(className, resultClass);
      Store.fill(t, row, includes, selectKeys);
      return t;
    }
    Store.Pointer p = Store.asPointer(row.fields.get(fellowKey));
    T user = Store.newInstance("_User", resultClass);
    user.objectId = p != null ? p.objectId : null;
    Store.Row userRow = Store.get(p);
    if (userRow != null && includes.contains(fellowKey)) {
      Set<String> sub = new HashSet<>();
      for (String inc : includes) if (inc.startsWith(fellowKey + ".")) sub.add(inc.substring(fellowKey.length() + 1));
      Store.fill(user, userRow, sub, selectKeys);
    }
    return user;
  }

  private boolean matches(Store.Row row) {
    for (Condition c : conditions) {
      Object v = row.value(c.key);
      boolean ok;
      switch (c.op) {
        case "eq": ok = equalsOrHolds(v, c.value); break;
        case "ne": ok = !equalsOrHolds(v, c.value); break;
        case "lte": ok = v != null && comparable(v, c.value) && Store.compare(v, c.value) <= 0; break;
        case "in":
          ok = false;
          for (Object x : (List<?>) c.value) ok |= equalsOrHolds(v, x);
          break;
        default: ok = false;
      }
      if (!ok) return false;
    }
    return true;
  }

  private static boolean equalsOrHolds(Object stored, Object value) {
    if (stored instanceof List && !(value instanceof List)) {
      for (Object x : (List<?>) stored) if (Store.valueEquals(x, value)) return true;
      return false;
    }
    return Store.valueEquals(stored, value);
  }

  private static boolean comparable(Object a, Object b) {
    return (a instanceof Number && b instanceof Number) || (b != null && a.getClass() == b.getClass());
  }

  private Comparator<Store.Row> comparator() {
    return new Comparator<Store.Row>() {
      @Override
      public int compare(Store.Row a, Store.Row b) {
        for (String k : order) {
          boolean desc = k.startsWith("-");
          String key = desc ? k.substring(1) : k;
          int c = Store.compare(a.value(key), b.value(key));
          if (c != 0) return desc ? -c : c;
        }
        return 0;
      }
    };
  }
}
