package androidx.profileinstaller;

import android.content.Context;

import androidx.arch.core.executor.MultiActionExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProfileInstallRunnable implements Runnable {
   public final int kind;
   public final Context context;

   public ProfileInstallRunnable(Context context, int kind) {
      this.kind = kind;
      this.context = context;
   }

   @Override
   public final void run() {
      // Kind 0 only hands off and returns at once. Any other kind does the install work on the
      // executor's thread.
      switch(this.kind) {
         case 0:
            (new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())).execute(new ProfileInstallRunnable(this.context, 1));
            break;
         default:
            ProfileInstaller.b(this.context, new MultiActionExecutor(5), ProfileInstaller.a, false);
      }

   }
}
