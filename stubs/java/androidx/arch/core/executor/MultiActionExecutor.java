// Stand-in for an R8-merged executor class that the code names under androidx.arch.core.executor: runs each task at once on the calling thread (the caller is already in the background).
package androidx.arch.core.executor;

import java.util.concurrent.Executor;

public final class MultiActionExecutor implements Executor {
    public MultiActionExecutor(int kind) {
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
