/*
 * Tracks whether a pooled object has been released, so throwIfRecycled can fail with
 * IllegalStateException on use after release.
 */
package com.bumptech.glide.util.pool;

public abstract class StateVerifier {
   private StateVerifier() {
   }

   public static StateVerifier create() {
      return new DefaultStateVerifier();
   }

   abstract void setRecycled(boolean isRecycled);

   public abstract void throwIfRecycled();

   private static class DefaultStateVerifier extends StateVerifier {
      /**
       * Volatile, so a flag set on release is seen by checks on other threads.
       */
      private volatile boolean isReleased;

      DefaultStateVerifier() {
         super();
      }

      @Override
      public void setRecycled(boolean isRecycled) {
         this.isReleased = isRecycled;
      }

      @Override
      public void throwIfRecycled() {
         if (this.isReleased) {
            throw new IllegalStateException("Already released");
         }
      }
   }
}
