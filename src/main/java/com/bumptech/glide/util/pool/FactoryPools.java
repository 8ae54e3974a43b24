/*
 * Builds object pools that create a new object through a Factory when empty and run a Resetter as
 * each object goes back in. Every public method wraps an AndroidX Pools pool in FactoryPool. Its
 * acquire takes a pooled object or builds one, and its release resets the object and hands it
 * back. For Poolable objects, the StateVerifier flag is cleared on acquire and set on release, so
 * use after release can be detected. createPool uses an unsynchronized SimplePool, while
 * createThreadSafePool and the list pools use a SynchronizedPool.
 */
package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
   /**
    * Shared by all Poolable pools, which need no reset step beyond the recycled flag.
    */
   private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
      @Override
      public void reset(Object object) {
      }
   };

   @SuppressWarnings("unchecked")
   private static <T> Resetter<T> noOpResetter() {
      // The unchecked cast holds because reset never reads its argument, so one instance serves
      // every T.
      return (Resetter<T>) NO_OP_RESETTER;
   }

   public static <T extends Poolable> Pools.Pool<T> createPool(int size, Factory<T> factory) {
      return addDefaultResetter(new Pools.SimplePool<T>(size), factory);
   }

   public static <T> Pools.Pool<List<T>> createListPool(int size) {
      return createFactoryPool(new Pools.SynchronizedPool<List<T>>(size), new Factory<List<T>>() {
         @Override
         public List<T> create() {
            return new ArrayList<>();
         }
      }, new Resetter<List<T>>() {
         @Override
         public void reset(List<T> list) {
            // Clearing on release means a list from acquire is always empty, whether fresh or
            // reused.
            list.clear();
         }
      });
   }

   private static <T> Pools.Pool<T> createFactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      return new FactoryPool<>(pool, factory, resetter);
   }

   public static <T> Pools.Pool<List<T>> createDefaultListPool() {
      return createListPool(20);
   }

   private static <T extends Poolable> Pools.Pool<T> addDefaultResetter(Pools.Pool<T> pool, Factory<T> factory) {
      return createFactoryPool(pool, factory, FactoryPools.<T>noOpResetter());
   }

   public static <T extends Poolable> Pools.Pool<T> createThreadSafePool(int size, Factory<T> factory) {
      return addDefaultResetter(new Pools.SynchronizedPool<T>(size), factory);
   }

   public interface Factory<T> {
      T create();
   }

   private static final class FactoryPool<T> implements Pools.Pool<T> {
      private final Factory<T> factory;
      private final Pools.Pool<T> pool;
      private final Resetter<T> resetter;

      FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
         this.pool = pool;
         this.factory = factory;
         this.resetter = resetter;
      }

      @Override
      public T acquire() {
         T result = this.pool.acquire();
         // An empty pool returns null, so objects are built on demand; the pool is never
         // pre-filled.
         if (result == null) {
            result = this.factory.create();
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
               Log.v("FactoryPools", "Created new " + result.getClass());
            }
         }

         if (result instanceof FactoryPools.Poolable) {
            ((FactoryPools.Poolable) result).getStateVerifier().setRecycled(false);
         }

         return result;
      }

      @Override
      public boolean release(T instance) {
         if (instance instanceof FactoryPools.Poolable) {
            ((FactoryPools.Poolable) instance).getStateVerifier().setRecycled(true);
         }

         this.resetter.reset(instance);
         // The object is marked recycled and reset before this call, even when a full pool returns
         // false and drops it. SimplePool also throws if the instance is already pooled.
         return this.pool.release(instance);
      }
   }

   public interface Poolable {
      StateVerifier getStateVerifier();
   }

   public interface Resetter<T> {
      void reset(T object);
   }
}
