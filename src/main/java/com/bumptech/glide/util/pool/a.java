package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/** Factory methods for pools that create missing instances and reset released ones. */
public final class a {
  /**
   * Shared no-op resetter. A single instance serves every element type because it never touches
   * its argument.
   */
  private static final g_2<Object> a = new g_2<Object>() {
    @Override public void a(Object object) {
      // Do nothing.
    }
  };

  /**
   * Returns a size limited pool. Objects implementing {@link f_2} get their
   * {@link StateVerifier} marked as not recycled when acquired and as recycled when released.
   *
   * @param size The maximum number of entries in the pool.
   * @param factory The factory to use to create new instances.
   * @param <T> The type of object that will be stored in the pool.
   */
  public static <T extends f_2> Pools.Pool<T> a(int size, d_2<T> factory) {
    return a(new Pools.SimplePool<T>(size), factory);
  }

  /**
   * Returns a pool of lists holding at most 20 entries.
   *
   * @param <T> The type of entries in the list.
   */
  public static <T> Pools.Pool<List<T>> b() {
    // Uses the default limit of 20 entries.
    return a(20);
  }

  /**
   * Returns a size limited pool of lists. Lists are cleared when released.
   *
   * @param size The maximum number of entries in the pool.
   * @param <T> The type of entries in the list.
   */
  public static <T> Pools.Pool<List<T>> a(int size) {
    return a(new Pools.SimplePool<List<T>>(size), new d_2<List<T>>() {
      @Override
      public List<T> create() {
        return new ArrayList<>();
      }
    }, new g_2<List<T>>() {
      @Override
      public void a(List<T> list) {
        list.clear();
      }
    });
  }

  /**
   * f_2 objects need no reset on release beyond the recycled flag, so they get the shared no-op
   * resetter.
   */
  private static <T extends f_2> Pools.Pool<T> a(
      Pools.Pool<T> pool, d_2<T> factory) {
    return a(pool, factory, a());
  }

  private static <T> Pools.Pool<T> a(
      Pools.Pool<T> pool, d_2<T> factory, g_2<T> resetter) {
    return new e_2<>(pool, factory, resetter);
  }

  // Avoids unchecked cast warnings for callers.
  @SuppressWarnings("unchecked")
  private static <T> g_2<T> a() {
    // The cast is sound because the shared resetter ignores its argument, whatever its type.
    return (g_2<T>) a;
  }

  /**
   * Resets individual objects on release to avoid poisoning the pool with bad state.
   *
   * @param <T> The type of object that will be stored in the pool.
   */
  public interface g_2<T> {
    void a(T object);
  }

  /** An interface that indicates that a class is capable of verifying its own state. */
  public interface f_2 {
    /** Returns the individual {@link StateVerifier}. */
    StateVerifier c();
  }

  /**
   * A factory class that can create new instances of a class to store in a pool.
   *
   * @param <T> The type of object to be created.
   */
  public interface d_2<T> {
    T create();
  }

  /**
   * Wraps a pool so that acquiring falls back to the factory and releasing marks and resets the
   * instance first.
   */
  private static final class e_2<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> c;
    private final d_2<T> a;
    private final g_2<T> b;

    e_2(Pools.Pool<T> pool, d_2<T> factory, g_2<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T acquire() {
      T result = c.acquire();
      // A null from the wrapped pool means nothing was pooled, so a new instance is created
      // instead.
      if (result == null) {
        result = a.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Both pooled and newly created f_2 instances are marked not recycled before being handed
      // out.
      if (result instanceof f_2) {
        ((f_2) result).c().setRecycled(false);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // Marking and resetting happen before the instance reaches the wrapped pool, whose result is
      // returned unchanged.
      if (instance instanceof f_2) {
        ((f_2) instance).c().setRecycled(true);
      }
      b.a(instance);
      return c.release(instance);
    }
  }
}
