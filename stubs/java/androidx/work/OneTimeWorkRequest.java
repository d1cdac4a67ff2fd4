// Stand-in for AndroidX WorkManager: OneTimeWorkRequest, a worker class with its input and delay.
package androidx.work;

import java.util.concurrent.TimeUnit;

public final class OneTimeWorkRequest {
    final Class<?> workerClass;
    final Data inputData;
    final long initialDelayMillis;

    OneTimeWorkRequest(Builder builder) {
        this.workerClass = builder.workerClass;
        this.inputData = builder.inputData;
        this.initialDelayMillis = builder.initialDelayMillis;
    }

    public static final class Builder {
        private final Class<?> workerClass;
        private Data inputData = new Data.Builder().build();
        private long initialDelayMillis;

        /**
         * Any class is accepted here; WorkManager's builder takes only a ListenableWorker
         * subclass.
         */
        public Builder(Class<?> workerClass) {
            this.workerClass = workerClass;
        }

        public Builder setInputData(Data inputData) {
            this.inputData = inputData;
            return this;
        }

        public Builder setInitialDelay(long duration, TimeUnit unit) {
            this.initialDelayMillis = unit.toMillis(duration);
            return this;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(this);
        }
    }
}
