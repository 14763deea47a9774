package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/** Factory methods for pools that create missing instances and reset released ones. */
public final class PoolFactory {
  /**
   * Shared no-op resetter. A single instance serves every element type because it never touches
   * its argument.
   */
  private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
    @Override public void reset(Object object) {
      // Do nothing.
    }
  };

  /**
   * Returns a size limited pool. Objects implementing {@link Poolable} get their
   * {@link StateVerifier} marked as not recycled when acquired and as recycled when released.
   *
   * @param size The maximum number of entries in the pool.
   * @param factory The factory to use to create new instances.
   * @param <T> The type of object that will be stored in the pool.
   */
  public static <T extends Poolable> Pools.Pool<T> simple(int size, Factory<T> factory) {
    return build(new Pools.SimplePool<T>(size), factory);
  }

  /**
   * Returns a pool of lists holding at most 20 entries.
   *
   * @param <T> The type of entries in the list.
   */
  public static <T> Pools.Pool<List<T>> simpleList() {
    // Uses the default limit of 20 entries.
    return simpleList(20);
  }

  /**
   * Returns a size limited pool of lists. Lists are cleared when released.
   *
   * @param size The maximum number of entries in the pool.
   * @param <T> The type of entries in the list.
   */
  public static <T> Pools.Pool<List<T>> simpleList(int size) {
    return build(new Pools.SimplePool<List<T>>(size), new Factory<List<T>>() {
      @Override
      public List<T> create() {
        return new ArrayList<>();
      }
    }, new Resetter<List<T>>() {
      @Override
      public void reset(List<T> list) {
        list.clear();
      }
    });
  }

  /**
   * Poolable objects need no reset on release beyond the recycled flag, so they get the shared no-op
   * resetter.
   */
  private static <T extends Poolable> Pools.Pool<T> build(
      Pools.Pool<T> pool, Factory<T> factory) {
    return build(pool, factory, emptyResetter());
  }

  private static <T> Pools.Pool<T> build(
      Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  // Avoids unchecked cast warnings for callers.
  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> emptyResetter() {
    // The cast is sound because the shared resetter ignores its argument, whatever its type.
    return (Resetter<T>) EMPTY_RESETTER;
  }

  /**
   * Resets individual objects on release to avoid poisoning the pool with bad state.
   *
   * @param <T> The type of object that will be stored in the pool.
   */
  public interface Resetter<T> {
    void reset(T object);
  }

  /** An interface that indicates that a class is capable of verifying its own state. */
  public interface Poolable {
    /** Returns the individual {@link StateVerifier}. */
    StateVerifier getVerifier();
  }

  /**
   * A factory class that can create new instances of a class to store in a pool.
   *
   * @param <T> The type of object to be created.
   */
  public interface Factory<T> {
    T create();
  }

  /**
   * Wraps a pool so that acquiring falls back to the factory and releasing marks and resets the
   * instance first.
   */
  private static final class FactoryPool<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      T result = pool.acquire();
      // A null from the wrapped pool means nothing was pooled, so a new instance is created
      // instead.
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Both pooled and newly created Poolable instances are marked not recycled before being handed
      // out.
      if (result instanceof Poolable) {
        ((Poolable) result).getVerifier().setRecycled(false);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // Marking and resetting happen before the instance reaches the wrapped pool, whose result is
      // returned unchanged.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().setRecycled(true);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
